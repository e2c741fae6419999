/*
 * Binds the four views that ShopLIstActivity uses, by resource id. inject finds each required view
 * in the source, casts it to the field's type and stores it in the target; reset sets the same
 * four fields back to null, so the target keeps no views after reset.
 */
package com.bellavel.platform.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bellavel.platform.R;

public class ShopLIstActivity$$ViewInjector<T extends com.bellavel.platform.ui.ShopLIstActivity> implements ButterKnife.Injector<T> {
                    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
                    View view;
                            // The quoted text names the target field in the error raised when the
                            // id is missing or the view has the wrong type.
                            view = finder.findRequiredView(source, R.id.shop_title, "field 'title'");
        target.title = finder.castView(view, R.id.shop_title, "field 'title'");
            view = finder.findRequiredView(source, R.id.shop_start, "field 'start'");
        target.start = finder.castView(view, R.id.shop_start, "field 'start'");
            view = finder.findRequiredView(source, R.id.zixun_recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.zixun_recycler_view, "field 'mRecyclerView'");
            view = finder.findRequiredView(source, R.id.refreshLayout, "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.refreshLayout, "field 'mRefreshLayout'");
          }

                    @Override public void reset(T target) {
            target.title = null;
            target.start = null;
            target.mRecyclerView = null;
            target.mRefreshLayout = null;
          }
        }
