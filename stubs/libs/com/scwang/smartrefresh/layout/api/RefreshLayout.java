// Stand-in for the SmartRefreshLayout library: the refresh container as callers see it (only the members this app calls).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /** The header shown while refreshing (a ClassicsHeader). */
    View getRefreshHeader();

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Shows the header and calls the OnRefreshListener straight away. */
    void autoRefresh();

    void finishRefresh();

    void finishLoadmore();
}
