package com.bellavel.platform.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 常用工具
 */
public class SimpleUtils {

    /** 按钮倒计时：期间不可点，显示剩余秒数，结束后恢复 text */
    public static void startTimer(final WeakReference<TextView> button, final String text, int seconds, int step) {
        TextView view = button.get();
        if (view == null) return;
        view.setEnabled(false);
        new CountDownTimer(seconds * 1000L, step * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                TextView view = button.get();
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
}
