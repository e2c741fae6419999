/*
 * Password reset screen: the user enters an 11-character phone number, requests a verification
 * code, then submits the code with a new password typed twice. Both buttons go through
 * widgetClick, which checks the phone length first. It then either calls getMessageCode and starts
 * a 60-second countdown on the send button, or checks the code and password fields before calling
 * findPass and closing on success. The screen title comes from the title extra.
 */
package com.bellavel.platform.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.utils.SimpleUtils;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;

import okhttp3.Call;

/**
 * 找回密码 / 修改密码：手机号、验证码、新密码；extra title 为标题
 */
public class PhoneFindPassActivity extends BaseActivity {
    private EditText phone;
    private EditText code;
    private EditText pass;
    private EditText pass2;
    private TextView send;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_findpass;
    }

    @Override
    public void initView(View view) {
        TYActivityTitle title = $(R.id.view_title);
        title.setTitle(getIntent().getStringExtra("title"));
        title.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phone = $(R.id.et_loginphone);
        code = $(R.id.et_logincode);
        pass = $(R.id.et_password);
        pass2 = $(R.id.et_secondPassword);
        send = $(R.id.btn_phone_login_send_code);
        send.setOnClickListener(this);
        $(R.id.btn_dofind).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        String mobile = phone.getText().toString();
        // This is only a length check: any 11 characters pass, and both buttons stay blocked until
        // it holds.
        if (mobile.length() != 11) {
            ToastUtil.showSingletonShort(getString(R.string.plase_check_you_num_is_correct));
            return;
        }
        if (v.getId() == R.id.btn_phone_login_send_code) {
            PhoneLiveApi.getMessageCode(mobile, "Login.getCode", new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showSingletonShort("网络请求出错!");
                }

                @Override
                public void onResponse(String response, int id) {
                    // A null from checkIsSuccess counts as failure, and nothing further happens.
                    if (ApiUtils.checkIsSuccess(response) != null) {
                        ToastUtil.showSingletonShort(getString(R.string.codehasbeensend));
                        // Passed as a WeakReference, so the timer holds the button only weakly.
                        SimpleUtils.startTimer(new WeakReference<>(send), "获取验证码", 60, 1);
                    }
                }
            });
        } else if (v.getId() == R.id.btn_dofind) {
            // EditText.length() is the text length, so an empty code or password stops here; the
            // second password is covered by the equality test below.
            if (code.length() == 0 || pass.length() == 0) {
                ToastUtil.showSingletonShort("请输入验证码和新密码");
                return;
            }
            // An empty second password fails here, because the first one is already non-empty.
            if (!pass.getText().toString().equals(pass2.getText().toString())) {
                ToastUtil.showSingletonShort("密码不一致，请重新输入");
                return;
            }
            // Both password fields are sent, and they are equal at this point.
            PhoneLiveApi.findPass(mobile, pass.getText().toString(), pass2.getText().toString(),
                    code.getText().toString(), new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.showSingletonShort("网络请求出错!");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (ApiUtils.checkIsSuccess(response) != null) {
                                ToastUtil.showSingletonShort("密码已修改");
                                // Closes only after a successful reply; on failure the user stays
                                // on the screen to retry.
                                finish();
                            }
                        }
                    });
        }
    }
}
