/*
 * A GridLayoutManager that refuses vertical scrolling, so a RecyclerView inside a scrolling parent
 * leaves scrolling to that parent and shows all rows.
 */
package com.bellavel.platform.tianyuan.common;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在滚动视图中的网格布局：不自己滚动，全部展开
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
