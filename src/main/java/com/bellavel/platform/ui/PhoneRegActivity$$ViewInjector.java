/*
 * Binds the registration screen's views to PhoneRegActivity's fields and wires its register
 * button. The activity can use those fields only after inject runs, and should not use them after
 * reset. inject looks up each id in the given source, casts the view to the field's type and
 * assigns it. reset clears the same eight fields.
 */
package com.bellavel.platform.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bellavel.platform.R;

public class PhoneRegActivity$$ViewInjector<T extends com.bellavel.platform.ui.PhoneRegActivity> implements ButterKnife.Injector<T> {
  /**
   * Every lookup uses findRequiredView, so a missing id fails injection with a message naming the
   * field. The cast then gives the field's declared type, for example TYActivityTitle for
   * view_title.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.mEtUserNickName = finder.castView(finder.findRequiredView(source, R.id.et_loginnickname, "field 'mEtUserNickName'"), R.id.et_loginnickname, "field 'mEtUserNickName'");
    target.mEtUserPhone = finder.castView(finder.findRequiredView(source, R.id.et_loginphone, "field 'mEtUserPhone'"), R.id.et_loginphone, "field 'mEtUserPhone'");
    target.mEtCode = finder.castView(finder.findRequiredView(source, R.id.et_logincode, "field 'mEtCode'"), R.id.et_logincode, "field 'mEtCode'");
    target.mBtnSendCode = finder.castView(finder.findRequiredView(source, R.id.btn_phone_login_send_code, "field 'mBtnSendCode'"), R.id.btn_phone_login_send_code, "field 'mBtnSendCode'");
    target.mEtUserPassword = finder.castView(finder.findRequiredView(source, R.id.et_password, "field 'mEtUserPassword'"), R.id.et_password, "field 'mEtUserPassword'");
    target.mEtSecondPassword = finder.castView(finder.findRequiredView(source, R.id.et_secondPassword, "field 'mEtSecondPassword'"), R.id.et_secondPassword, "field 'mEtSecondPassword'");
    target.mActivityTitle = finder.castView(finder.findRequiredView(source, R.id.view_title, "field 'mActivityTitle'"), R.id.view_title, "field 'mActivityTitle'");
    target.mEtUserUpper = finder.castView(finder.findRequiredView(source, R.id.et_upper, "field 'mEtUserUpper'"), R.id.et_upper, "field 'mEtUserUpper'");
    View view;
    // Only the register button gets a listener here. The debouncing wrapper drops a click that
    // follows another too closely, so one tap does not send two registrations.
    view = finder.findRequiredView(source, R.id.btn_doReg, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mEtUserNickName = null;
    target.mEtUserPhone = null;
    target.mEtCode = null;
    target.mBtnSendCode = null;
    target.mEtUserPassword = null;
    target.mEtSecondPassword = null;
    target.mActivityTitle = null;
    target.mEtUserUpper = null;
  }
}
