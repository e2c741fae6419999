/*
 * Binds the view with id view_title from the activity's layout into
 * UserCashOutActivity.mActivityTitle through ButterKnife. ButterKnife throws if that view is
 * missing or is not an ActivityTitle; reset clears the field.
 */
package com.bellavel.platform.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bellavel.platform.R;
import com.bellavel.platform.ui.customviews.ActivityTitle;

public class UserCashOutActivity$$ViewInjector<T extends UserCashOutActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'mActivityTitle'");
    target.mActivityTitle = (ActivityTitle) finder.castView(view, R.id.view_title, "field 'mActivityTitle'");
  }

  @Override public void reset(T target) {
    target.mActivityTitle = null;
  }
}
