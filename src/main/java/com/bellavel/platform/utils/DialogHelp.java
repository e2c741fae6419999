/*
 * Returns an AlertDialog builder that is not yet shown, holding the message and a confirm button
 * whose null listener only dismisses the dialog; callers must call show().
 */
package com.bellavel.platform.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框
 */
public class DialogHelp {

    public static AlertDialog.Builder getMessageDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null);
    }
}
