/*
 * An ImageView with no added behaviour, inflated from layout XML through the two-argument
 * constructor.
 */
package com.bellavel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像
 */
public class AvatarView extends ImageView {
    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
