/*
 * A SeekBar with no added behaviour, inflated from layout XML through the two-argument
 * constructor.
 */
package com.bellavel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 直播间的进度条（伴奏音量）
 */
public class LiveSeekBar extends SeekBar {
    public LiveSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
