/*
 * A SwipeRefreshLayout with no added behaviour, inflated from layout XML through the two-argument
 * constructor.
 */
package com.bellavel.platform.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器
 */
public class WPSwipeRefreshLayout extends SwipeRefreshLayout {
    public WPSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
