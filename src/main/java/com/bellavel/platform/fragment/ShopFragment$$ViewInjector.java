/*
 * Binds four ShopFragment fields. inject looks up each required view by its ID in source, casts it
 * to the field's type and assigns it, and the quoted field name goes into the error raised when a
 * view is missing. reset sets the same fields back to null.
 */
package com.bellavel.platform.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bellavel.platform.R;
import com.bellavel.platform.widget.HeaderGridView;
import com.bellavel.platform.widget.WPSwipeRefreshLayout;

public class ShopFragment$$ViewInjector<T extends ShopFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_live_room, "field 'mListUserRoom'");
    target.mListUserRoom = (HeaderGridView) finder.castView(view, R.id.lv_live_room, "field 'mListUserRoom'");
    view = finder.findRequiredView(source, R.id.fensi, "field 'mLlFensi'");
    target.mLlFensi = (LinearLayout) finder.castView(view, R.id.fensi, "field 'mLlFensi'");
    view = finder.findRequiredView(source, R.id.load, "field 'mLoad'");
    target.mLoad = (LinearLayout) finder.castView(view, R.id.load, "field 'mLoad'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (WPSwipeRefreshLayout) finder.castView(view, R.id.refreshLayout, "field 'mSwipeRefreshLayout'");
  }

  /**
   * Every field that inject assigns must also be cleared here, so the two lists have to change
   * together.
   */
  @Override public void reset(T target) {
    target.mListUserRoom = null;
    target.mLlFensi = null;
    target.mLoad = null;
    target.mSwipeRefreshLayout = null;
  }
}
