/*
 * An ImageView with no added behaviour, inflated from layout XML; any image loading is done by
 * callers.
 */
package com.bellavel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示网络图片的ImageView（由 SimpleUtils.loadImageForView 加载）
 */
public class LoadUrlImageView extends ImageView {
    public LoadUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
