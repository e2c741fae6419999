// Stand-in for the SiberiaDante toast library (only the members this app calls): one toast at a
// time, replaced by the next.
package com.siberiadante.toastutils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;
    private static Toast toast;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void showSingletonShort(String msg) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
