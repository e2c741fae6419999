package com.bellavel.platform.tianyuan.main.ketang;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bellavel.platform.R;
import com.bellavel.platform.widget.HeaderGridView;
import com.bellavel.platform.widget.WPSwipeRefreshLayout;

public class ZhiboKeTangFragment$$ViewInjector<T extends ZhiboKeTangFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_live_room, "field 'mListUserRoom'");
        target.mListUserRoom = (HeaderGridView) finder.castView(view, R.id.lv_live_room, "field 'mListUserRoom'");
        view = finder.findRequiredView(source, R.id.fensi, "field 'mLlFensi'");
        target.mLlFensi = (LinearLayout) finder.castView(view, R.id.fensi, "field 'mLlFensi'");
        view = finder.findRequiredView(source, R.id.load, "field 'mLoad'");
        target.mLoad = (LinearLayout) finder.castView(view, R.id.load, "field 'mLoad'");
        view = finder.findRequiredView(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (WPSwipeRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.search, "field 'search'");
        target.search = (ImageView) finder.castView(view, R.id.search, "field 'search'");
    }

    @Override public void reset(T target) {
        target.mListUserRoom = null;
        target.mLlFensi = null;
        target.mLoad = null;
        target.mSwipeRefreshLayout = null;
        target.search = null;
    }
}
