// Stand-in for the ConvenientBanner library: a ViewPager banner with a dot indicator that turns
// pages on a timer (only the members this app calls).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner extends RelativeLayout {
    private final ViewPager pager;
    private final LinearLayout dots;
    private int[] indicator;
    private List<?> data = new ArrayList<>();
    private OnItemClickListener clickListener;
    private boolean manualPageable = true;
    private long interval;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            // The timer keeps turning while the user's finger is on the pager; ConvenientBanner
            // pauses turning on touch down and resumes it on release.
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                return manualPageable && super.onInterceptTouchEvent(e);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return manualPageable && super.onTouchEvent(e);
            }
        };
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(dots, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /** indicator[0] draws the other pages' dots, indicator[1] the current page's. */
    public void setPageIndicator(int[] indicator) {
        this.indicator = indicator;
        showDots();
    }

    public void setManualPageable(boolean manualPageable) {
        this.manualPageable = manualPageable;
    }

    public void startTurning(long ms) {
        interval = ms;
        removeCallbacks(turn);
        postDelayed(turn, ms);
    }

    /** The page shown now. */
    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setPages(final CBViewHolderCreator creator, List datas) {
        data = datas;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                Holder<Object> holder = (Holder<Object>) creator.createHolder();
                View page = holder.createView(container.getContext());
                holder.UpdateUI(container.getContext(), position, data.get(position));
                page.setOnClickListener(v -> {
                    if (clickListener != null) clickListener.onItemClick(position);
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object o) {
                container.removeView((View) o);
            }
        });
        showDots();
    }

    private void showDots() {
        dots.removeAllViews();
        if (indicator == null) return;
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, pad, pad, pad);
            dot.setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
            dots.addView(dot);
        }
    }
}
