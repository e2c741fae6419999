/*
 * Reads device state through the AppContext singleton. dpToPixel scales by density without
 * rounding, so 10dp at density 2 is 20.0. hasInternet is false when there is no active network,
 * since the active network info is then null.
 */
package com.bellavel.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bellavel.platform.AppContext;

/**
 * 设备信息
 */
public class TDevice {

    public static float dpToPixel(float dp) {
        return dp * AppContext.getInstance().getResources().getDisplayMetrics().density;
    }

    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
