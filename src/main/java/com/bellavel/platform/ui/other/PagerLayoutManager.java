/*
 * Vertical LinearLayoutManager that attaches a PagerSnapHelper when its RecyclerView attaches, so
 * scrolling stops one page at a time, and reports page events. The first child attaching signals
 * that the first page is ready. A detaching child is reported as released, with the direction of
 * the last scroll. Each return to idle reports the snapped page and whether it is the last one.
 */
package com.bellavel.platform.ui.other;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 整页翻动的竖向布局：每次停在一页上；第一页出现、离开一页、停在新的一页时回调
 */
public class PagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnPageChangedListener mListener;
    /**
     * Latest scroll delta; onPageRelease reads only its sign.
     */
    private int mDrift;

    public interface OnPageChangedListener {
        void onPageInitComplete();

        void onPageRelease(int position, boolean isNext);

        void onPageSelected(int position, boolean isBottom);
    }

    public PagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // A child count of one here means the first page has just attached.
                if (mListener != null && getChildCount() == 1) {
                    mListener.onPageInitComplete();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                if (mListener != null) {
                    // mDrift >= 0 counts as moving forward, with zero included.
                    mListener.onPageRelease(getPosition(child), mDrift >= 0);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && mListener != null) {
            // findSnapView returns the page the helper settled on; null means no child is laid
            // out.
            View page = mSnapHelper.findSnapView(this);
            if (page != null) {
                int position = getPosition(page);
                // With 10 items, stopping on position 9 sends isBottom true.
                mListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before scrolling, so the sign is already set when children detach during this
        // scroll.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
