package com.bellavel.platform.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.bellavel.platform.R;
import com.bellavel.platform.ui.customviews.ActivityTitle;

public class OrderWebViewActivity$$ViewInjector<T extends OrderWebViewActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    target.mWebView = ((WebView)finder.castView((View)finder.findRequiredView(source, R.id.order_wv, "field 'mWebView'"), R.id.order_wv, "field 'mWebView'"));
    target.mLlWeekView = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_week, "field 'mLlWeekView'"), R.id.ll_week, "field 'mLlWeekView'"));
    target.mLlAllView = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_all, "field 'mLlAllView'"), R.id.ll_all, "field 'mLlAllView'"));
    target.mViewAll = ((View)finder.findRequiredView(source, R.id.view_all, "field 'mViewAll'"));
    target.mViewWeek = ((View)finder.findRequiredView(source, R.id.view_week, "field 'mViewWeek'"));
    target.mActivityTitle = ((ActivityTitle)finder.castView((View)finder.findRequiredView(source, R.id.view_title, "field 'mActivityTitle'"), R.id.view_title, "field 'mActivityTitle'"));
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
