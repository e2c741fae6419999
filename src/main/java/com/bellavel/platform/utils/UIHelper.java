package com.bellavel.platform.utils;

import android.content.Context;
import android.content.Intent;

import com.bellavel.platform.tianyuan.main.MainActivity;

/**
 * 界面跳转
 */
public class UIHelper {

    /** 主界面 */
    public static void showTyMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
