// Stand-in for the SmartRefreshLayout library: a vertical container that puts a ClassicsHeader above its
// content. autoRefresh() or a pull-down while the content is at its top starts a refresh; a pull-up while the
// content is at its end, or scrolling a RecyclerView child to its end, asks for the next page (only the members
// this app calls).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Date;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final ClassicsHeader header;
    private final int slop;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ClassicsHeader(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    if (dy > 0 && !view.canScrollVertically(1)) loadmore();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pull(e) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int pull = pull(e);
            // A release past the touch slop is enough to refresh in this stub, while the library
            // needs the header dragged past its trigger height and springs back if it is not.
            if (pull > 0) autoRefresh();
            else if (pull < 0) loadmore();
        }
        return true;
    }

    /** 1 for a pull down while the content is at its top, -1 for a pull up while it is at its end, else 0. */
    private int pull(MotionEvent e) {
        float dy = e.getY() - downY;
        View content = getChildAt(getChildCount() - 1);
        if (dy > slop && !content.canScrollVertically(-1)) return 1;
        if (dy < -slop && !content.canScrollVertically(1)) return -1;
        return 0;
    }

    private void loadmore() {
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    @Override
    public View getRefreshHeader() {
        return header;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void autoRefresh() {
        header.setVisibility(VISIBLE);
        // The listener runs at once here, while the library first animates the header open and
        // calls it once the header reaches its refreshing position.
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    @Override
    public void finishRefresh() {
        header.setVisibility(GONE);
        header.setLastUpdateTime(new Date());
    }

    /** Load-more shows no footer, so there is nothing to hide. */
    @Override
    public void finishLoadmore() {
    }
}
