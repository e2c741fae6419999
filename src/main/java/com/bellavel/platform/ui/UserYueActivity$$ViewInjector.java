/*
 * Binds the wallet screen's views and click handlers to a UserYueActivity. inject looks up each
 * required view in the source by its id, casts it to the target field's type and assigns it. It
 * then routes taps on the cash button and the common-problem link to the activity's single
 * onClick, which branches on the view id. reset sets the same view fields back to null so the
 * activity stops referencing them.
 */
package com.bellavel.platform.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bellavel.platform.R;

public class UserYueActivity$$ViewInjector<T extends com.bellavel.platform.ui.UserYueActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the view is missing from the
    // layout, so every id here must exist in the activity's layout or injection fails.
    view = finder.findRequiredView(source, R.id.tv_votes, "field 'mVotes'");
    target.mVotes = finder.castView(view, R.id.tv_votes, "field 'mVotes'");
    view = finder.findRequiredView(source, R.id.tv_profit_canwithdraw, "field 'mCanwithDraw'");
    target.mCanwithDraw = finder.castView(view, R.id.tv_profit_canwithdraw, "field 'mCanwithDraw'");
    view = finder.findRequiredView(source, R.id.tv_profit_withdraw, "field 'mWithDraw'");
    target.mWithDraw = finder.castView(view, R.id.tv_profit_withdraw, "field 'mWithDraw'");
    view = finder.findRequiredView(source, R.id.tv_profit_fencheng, "field 'mFencheng'");
    target.mFencheng = finder.castView(view, R.id.tv_profit_fencheng, "field 'mFencheng'");
    view = finder.findRequiredView(source, R.id.view_title, "field 'mActivityTitle'");
    target.mActivityTitle = finder.castView(view, R.id.view_title, "field 'mActivityTitle'");
    view = finder.findRequiredView(source, R.id.yue_no, "field 'no_tian'");
    target.no_tian = finder.castView(view, R.id.yue_no, "field 'no_tian'");
    view = finder.findRequiredView(source, R.id.yue_tixian, "field 'tian'");
    target.tian = finder.castView(view, R.id.yue_tixian, "field 'tian'");
    view = finder.findRequiredView(source, R.id.btn_profit_cash, "method 'onClick'");
    // The debouncing listener ignores a tap that arrives before the previous one has been handled.
    // A quick double tap on the cash button therefore opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_common_problem, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mVotes = null;
    target.mCanwithDraw = null;
    target.mWithDraw = null;
    target.mFencheng = null;
    target.mActivityTitle = null;
    target.no_tian = null;
    target.tian = null;
  }
}
