/*
 * Butter Knife injector for UserMoneyListActivity: inject looks up the required view_title view in
 * the source, casts it to ActivityTitle and stores it in the target's mActivityTitle field.
 */
package com.bellavel.platform.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bellavel.platform.R;
import com.bellavel.platform.ui.customviews.ActivityTitle;

public class UserMoneyListActivity$$ViewInjector<T extends UserMoneyListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.view_title, "field 'mActivityTitle'");
        target.mActivityTitle = (ActivityTitle) finder.castView(view, R.id.view_title, "field 'mActivityTitle'");
    }

    /**
     * Clears the injected reference so the activity stops holding the view.
     */
    @Override public void reset(T target) {
        target.mActivityTitle = null;
    }
}
