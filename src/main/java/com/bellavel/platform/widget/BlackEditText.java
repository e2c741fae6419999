/*
 * An EditText whose text colour is set to black after super, which overrides any text colour given
 * in the layout XML.
 */
package com.bellavel.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 黑色文字的输入框
 */
public class BlackEditText extends EditText {
    public BlackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.BLACK);
    }
}
