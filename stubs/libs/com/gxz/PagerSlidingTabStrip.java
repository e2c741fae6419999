// Stand-in for the PagerSlidingTabStrip library: a row of tabs titled from a ViewPager's adapter,
// with a bar under the current page's tab; tapping a tab shows its page (only the members this app calls).
package com.gxz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends LinearLayout {
    private final Paint paint = new Paint();
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xFF4CAF50);
    }

    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int pad = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View tab = pager == null ? null : getChildAt(pager.getCurrentItem());
        // The bar jumps only when a page is selected; the library's indicator slides along with
        // the pager's scroll offset.
        if (tab != null) canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(), paint);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
