/*
 * A FrameLayout with no added behaviour, inflated from layout XML through the two-argument
 * constructor.
 */
package com.bellavel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 列表头部的轮播区
 */
public class SlideshowView extends FrameLayout {
    public SlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
