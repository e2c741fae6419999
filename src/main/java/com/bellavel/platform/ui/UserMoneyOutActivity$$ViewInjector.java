/*
 * Binds the view with id view_title to the activity's mActivityTitle field through ButterKnife,
 * which fails if the view is absent or has the wrong type, and sets that field back to null on
 * reset.
 */
package com.bellavel.platform.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bellavel.platform.R;
import com.bellavel.platform.ui.customviews.ActivityTitle;

public class UserMoneyOutActivity$$ViewInjector<T extends com.bellavel.platform.ui.UserMoneyOutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'mActivityTitle'");
    target.mActivityTitle = (ActivityTitle) finder.castView(view, R.id.view_title, "field 'mActivityTitle'");
  }

  @Override public void reset(T target) {
    target.mActivityTitle = null;
  }
}
