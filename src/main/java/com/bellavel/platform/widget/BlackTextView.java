/*
 * A TextView whose text colour is set to black after super, which overrides any text colour given
 * in the layout XML.
 */
package com.bellavel.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 黑色文字的TextView
 */
public class BlackTextView extends TextView {
    public BlackTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.BLACK);
    }
}
