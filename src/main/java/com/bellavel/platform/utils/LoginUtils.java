/*
 * Logs the user out by clearing the login info kept by the AppContext singleton.
 */
package com.bellavel.platform.utils;

import android.content.Context;

import com.bellavel.platform.AppContext;

/**
 * 登录相关
 */
public class LoginUtils {

    /** 退出登录 */
    public static void outLogin(Context context) {
        AppContext.getInstance().cleanLoginInfo();
    }
}
