/*
 * Converts dp to whole pixels using the screen density, rounding to the nearest value: 3dp at
 * density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.bellavel.platform.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DpOrSp2PxUtil {

    public static int dp2pxConvertInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
