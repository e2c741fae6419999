/*
 * Binds the five ShopDealitsActivity view fields to their views by resource id, and clears them
 * again. inject looks up each view with findRequiredView, which fails with an error naming the
 * field if the id is absent, then casts it to the field's type. reset sets every field back to
 * null.
 */
package com.bellavel.platform.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bellavel.platform.R;

public class ShopDealitsActivity$$ViewInjector<T extends ShopDealitsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shop_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.shop_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.shop_name, "field 'name'");
    target.name = finder.castView(view, R.id.shop_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.shop_des, "field 'des'");
    target.des = finder.castView(view, R.id.shop_des, "field 'des'");
    view = finder.findRequiredView(source, R.id.shop_title, "field 'back'");
    target.back = finder.castView(view, R.id.shop_title, "field 'back'");
    view = finder.findRequiredView(source, R.id.shop_buy, "field 'buy'");
    target.buy = finder.castView(view, R.id.shop_buy, "field 'buy'");
  }

  /**
   * Drops the view references so the activity no longer holds them after unbinding.
   */
  @Override public void reset(T target) {
    target.imageView = null;
    target.name = null;
    target.des = null;
    target.back = null;
    target.buy = null;
  }
}
