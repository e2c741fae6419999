/*
 * Two UI helpers: a countdown that disables a button and shows the seconds left, and a Glide image
 * load with an optional placeholder.
 */
package com.bellavel.platform.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavel.platform.GlideApp;

import java.lang.ref.WeakReference;

/**
 * 常用工具
 */
public class SimpleUtils {

    /** 按钮倒计时：期间不可点，显示剩余秒数，结束后恢复 text */
    public static void startTimer(final WeakReference<TextView> button, final String text, int seconds, int step) {
        TextView view = button.get();
        // If the view is already gone, no timer starts, so nothing will re-enable it later.
        if (view == null) return;
        view.setEnabled(false);
        // Seconds become milliseconds as long values, so 60 with step 1 runs for 60 000 ms and
        // ticks every 1000 ms.
        new CountDownTimer(seconds * 1000L, step * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView view = button.get();
                // Integer division truncates, so 59 400 ms left shows 59s. The weak reference lets
                // the screen be collected mid-countdown; after that, ticks and finish do nothing.
                if (view != null) view.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                TextView view = button.get();
                if (view != null) {
                    view.setText(text);
                    view.setEnabled(true);
                }
            }
        }.start();
    }

    /** 加载网络图片到 view，defResId 非 0 时为占位图 */
    public static void loadImageForView(Context context, ImageView view, String url, int defResId) {
        // A resource id of 0 is never a valid resource, so 0 here means no placeholder and no
        // error image.
        if (defResId != 0) {
            GlideApp.with(context).load(url).placeholder(defResId).error(defResId).into(view);
        } else {
            GlideApp.with(context).load(url).into(view);
        }
    }
}
