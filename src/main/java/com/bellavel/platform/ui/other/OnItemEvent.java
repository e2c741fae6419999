/*
 * Item click listener that passes a click to singleClick only when at least mInterval ms have
 * passed since the last accepted click.
 */
package com.bellavel.platform.ui.other;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 列表项点击：间隔不足 interval 毫秒的再次点击被忽略
 */
public abstract class OnItemEvent implements AdapterView.OnItemClickListener {
    private final int mInterval;
    private long mLastClick;
    private boolean mClicked;

    public OnItemEvent(int interval) {
        mInterval = interval;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // mClicked lets the first click through. With 500 ms, a click 300 ms after an accepted one
        // is dropped and doesn't reset the timer.
        if (mClicked && now - mLastClick < mInterval) return;
        mClicked = true;
        mLastClick = now;
        singleClick(view, position);
    }

    public abstract void singleClick(View view, int position);
}
