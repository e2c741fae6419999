/*
 * Title bar for the live-stream screens; it adds nothing to TYActivityTitle and behaves the same.
 */
package com.bellavel.platform.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.bellavel.platform.tianyuan.common.TYActivityTitle;

/**
 * 直播模块的标题栏，同 TYActivityTitle
 */
public class ActivityTitle extends TYActivityTitle {
    public ActivityTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
