/*
 * Starts the app's screens from any caller holding a Context. None of these intents adds
 * FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context. The find-password and
 * change-password screens share PhoneFindPassActivity and differ only in the title extra, and the
 * web page screen receives url and title extras.
 */
package com.bellavel.platform.utils;

import android.content.Context;
import android.content.Intent;

import com.bellavel.platform.tianyuan.main.GuyuActivity;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.ui.PhoneFindPassActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;
import com.bellavel.platform.ui.PhoneRegActivity;

/**
 * 界面跳转
 */
public class UIHelper {

    /** 主界面 */
    public static void showTyMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes the screens above an existing MainActivity in the task instead of
        // piling a new one on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /** 登录 */
    public static void showLoginSelectActivity(Context context) {
        context.startActivity(new Intent(context, PhoneLoginActivity.class));
    }

    /** 注册 */
    public static void showMobileRegLogin(Context context) {
        context.startActivity(new Intent(context, PhoneRegActivity.class));
    }

    /** 找回密码 */
    public static void showUserFindPass(Context context) {
        // The "title" extra is the only thing that tells this screen apart from the
        // change-password one below.
        context.startActivity(new Intent(context, PhoneFindPassActivity.class).putExtra("title", "找回密码"));
    }

    /** 修改密码 */
    public static void showPhoneChangePassActivity(Context context) {
        context.startActivity(new Intent(context, PhoneFindPassActivity.class).putExtra("title", "修改密码"));
    }

    /** 网页 */
    public static void showWebView(Context context, String url, String title) {
        context.startActivity(new Intent(context, GuyuActivity.class).putExtra("url", url).putExtra("title", title));
    }
}
