/*
 * Binds the activity's annotated view fields to views in its inflated layout, and clears them
 * again. inject looks up each id through the finder, fails if that view is missing, and casts it
 * to the field's type. reset sets the same fields to null so the activity no longer holds those
 * views.
 */
package com.bellavel.platform.ui;

import butterknife.ButterKnife;

import com.bellavel.platform.R;

public class OrderWebViewActivity$$ViewInjector<T extends OrderWebViewActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    target.mWebView = finder.castView(finder.findRequiredView(source, R.id.order_wv, "field 'mWebView'"), R.id.order_wv, "field 'mWebView'");
    target.mLlWeekView = finder.castView(finder.findRequiredView(source, R.id.ll_week, "field 'mLlWeekView'"), R.id.ll_week, "field 'mLlWeekView'");
    target.mLlAllView = finder.castView(finder.findRequiredView(source, R.id.ll_all, "field 'mLlAllView'"), R.id.ll_all, "field 'mLlAllView'");
    // mViewAll and mViewWeek are declared as plain View, so they need no cast.
    target.mViewAll = finder.findRequiredView(source, R.id.view_all, "field 'mViewAll'");
    target.mViewWeek = finder.findRequiredView(source, R.id.view_week, "field 'mViewWeek'");
    target.mActivityTitle = finder.castView(finder.findRequiredView(source, R.id.view_title, "field 'mActivityTitle'"), R.id.view_title, "field 'mActivityTitle'");
  }

  @Override
  public void reset(T target)
  {
    target.mWebView = null;
    target.mLlWeekView = null;
    target.mLlAllView = null;
    target.mViewAll = null;
    target.mViewWeek = null;
    target.mActivityTitle = null;
  }
}
