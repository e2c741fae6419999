/*
 * Horizontal row of centered text tabs built by setTitles, each with equal weight.
 * setVisibleChildCount sets the weight sum, so that many tabs fill the width. setChangeSize
 * switches all tab text between 18 and 16 sp.
 */
package com.bellavel.platform.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签标题栏：一排标题，每个占宽度的 1/visibleChildCount；changeSize 时标题字号放大
 */
public class ViewPagerIndicator extends LinearLayout {
    private boolean mChangeSize;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setVisibleChildCount(int count) {
        // With weight sum 4 and six tabs of weight 1, each tab takes a quarter of the width, and
        // two fall outside.
        setWeightSum(count);
    }

    public void setChangeSize(boolean changeSize) {
        mChangeSize = changeSize;
        // Every child is cast to TextView, so only tabs from setTitles may be added.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(mChangeSize ? 18 : 16);
        }
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(mChangeSize ? 18 : 16);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
