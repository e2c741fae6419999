/*
 * Returns the display's width in pixels, read from the context's resource display metrics.
 */
package com.bellavel.platform.tianyuan.util;

import android.content.Context;

/**
 * 工具
 */
public class Utils {

    /** 屏幕宽度 */
    public static int getWindowsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
