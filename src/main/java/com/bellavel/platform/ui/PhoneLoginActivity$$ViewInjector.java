/*
 * Binds the login screen's views to the activity's fields and routes their taps to its onClick.
 * inject finds each view by id in source, casts it to the field's type and stores it on target.
 * Five views get a debounced listener that forwards to target.onClick, and three of those have no
 * field at all. reset nulls the eight view fields so the activity lets go of its views, but leaves
 * the listeners attached.
 */
package com.bellavel.platform.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bellavel.platform.R;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.bellavel.platform.widget.BlackEditText;

public class PhoneLoginActivity$$ViewInjector<T extends com.bellavel.platform.ui.PhoneLoginActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws, quoting the given description, when an id is absent from source, and
   * castView throws when the view has another type, so every id here must exist in the inflated
   * layout with a matching type.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_title, "field 'mActivityTitle'");
    target.mActivityTitle = (ActivityTitle) finder.castView(view, R.id.view_title, "field 'mActivityTitle'");
    view = finder.findRequiredView(source, R.id.et_loginphone, "field 'mEtUserPhone'");
    target.mEtUserPhone = (BlackEditText) finder.castView(view, R.id.et_loginphone, "field 'mEtUserPhone'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtUserPassword'");
    target.mEtUserPassword = (BlackEditText) finder.castView(view, R.id.et_password, "field 'mEtUserPassword'");
    view = finder.findRequiredView(source, R.id.et_tuijian, "field 'mEtTuiJian'");
    target.mEtTuiJian = (BlackEditText) finder.castView(view, R.id.et_tuijian, "field 'mEtTuiJian'");
    view = finder.findRequiredView(source, R.id.btn_phone_login_send_code, "field 'mBtnSendCode' and method 'onClick'");
    target.mBtnSendCode = (TextView) finder.castView(view, R.id.btn_phone_login_send_code, "field 'mBtnSendCode'");
    // DebouncingOnClickListener ignores further taps until it re-enables itself on the main
    // thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_other_login, "field 'mLlOtherLogin'");
    target.mLlOtherLogin = (LinearLayout) finder.castView(view, R.id.ll_other_login, "field 'mLlOtherLogin'");
    view = finder.findRequiredView(source, R.id.ll_login_type, "field 'mLvLoginType'");
    target.mLvLoginType = (LinearLayout) finder.castView(view, R.id.ll_login_type, "field 'mLvLoginType'");
    view = finder.findRequiredView(source, R.id.tv_login_clause, "field 'mTvLoginClause' and method 'onClick'");
    target.mTvLoginClause = (TextView) finder.castView(view, R.id.tv_login_clause, "field 'mTvLoginClause'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // btn_dologin, btn_doReg and tv_findPass get no field, only a listener; onClick tells all five
    // apart by view id.
    view = finder.findRequiredView(source, R.id.btn_dologin, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_doReg, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_findPass, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.mActivityTitle = null;
    target.mEtUserPhone = null;
    target.mEtUserPassword = null;
    target.mEtTuiJian = null;
    target.mBtnSendCode = null;
    target.mLlOtherLogin = null;
    target.mLvLoginType = null;
    target.mTvLoginClause = null;
  }
}
