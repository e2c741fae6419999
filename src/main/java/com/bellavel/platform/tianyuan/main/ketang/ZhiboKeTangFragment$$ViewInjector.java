/*
 * Binds the five view fields of ZhiboKeTangFragment to views found by id in the given source, and
 * nulls them again in reset so the fragment drops its view references. Each lookup is required, so
 * a missing id makes the Finder fail with the field name in its message.
 */
package com.bellavel.platform.tianyuan.main.ketang;

import android.view.View;

import butterknife.ButterKnife;

import com.bellavel.platform.R;

public class ZhiboKeTangFragment$$ViewInjector<T extends ZhiboKeTangFragment> implements ButterKnife.Injector<T> {
    /**
     * Called once per inflated layout. Every field passes through castView, so a view whose type
     * does not match its field fails here rather than at first use.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_live_room, "field 'mListUserRoom'");
        target.mListUserRoom = finder.castView(view, R.id.lv_live_room, "field 'mListUserRoom'");
        view = finder.findRequiredView(source, R.id.fensi, "field 'mLlFensi'");
        target.mLlFensi = finder.castView(view, R.id.fensi, "field 'mLlFensi'");
        view = finder.findRequiredView(source, R.id.load, "field 'mLoad'");
        target.mLoad = finder.castView(view, R.id.load, "field 'mLoad'");
        view = finder.findRequiredView(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.search, "field 'search'");
        target.search = finder.castView(view, R.id.search, "field 'search'");
    }

    @Override public void reset(T target) {
        target.mListUserRoom = null;
        target.mLlFensi = null;
        target.mLoad = null;
        target.mSwipeRefreshLayout = null;
        target.search = null;
    }
}
