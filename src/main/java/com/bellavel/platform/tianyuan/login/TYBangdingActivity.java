/*
 * Binds a phone number after a third-party login. The send button requests a verification code and
 * starts a countdown on itself. Submit sends the number, the code and the user id from the id
 * extra, and on success stores the returned user, opens the main screen and closes this one.
 */
package com.bellavel.platform.tianyuan.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.bean.UserBean;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.utils.SimpleUtils;
import com.bellavel.platform.utils.UIHelper;
import com.google.gson.Gson;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.ref.WeakReference;

import okhttp3.Call;

/**
 * 第三方登录后绑定手机号：extras id（用户id）与 json（用户信息）
 */
public class TYBangdingActivity extends BaseActivity {
    private EditText phone;
    private EditText code;
    private TextView send;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(false);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_bangding;
    }

    @Override
    public void initView(View view) {
        TYActivityTitle back = $(R.id.bangding_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phone = $(R.id.bangding_phone);
        code = $(R.id.bangding_code);
        send = $(R.id.bangding_send);
        // The activity itself is the click listener for both buttons, and their clicks are handled
        // in widgetClick.
        send.setOnClickListener(this);
        $(R.id.bangding_submit).setOnClickListener(this);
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
        // Checked before either action, so both need an 11-character number; only the length is
        // tested, so a 10-character entry is rejected but non-digits are not.
        if (mobile.length() != 11) {
            ToastUtil.showSingletonShort(getString(R.string.plase_check_you_num_is_correct));
            return;
        }
        if (v.getId() == R.id.bangding_send) {
            PhoneLiveApi.getMessageCode(mobile, "Login.getCode", new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showSingletonShort("网络请求出错!");
                }

                @Override
                public void onResponse(String response, int id) {
                    // A null result means the request failed, so no toast or countdown follows.
                    if (ApiUtils.checkIsSuccess(response) != null) {
                        ToastUtil.showSingletonShort(getString(R.string.codehasbeensend));
                        // The button is held only weakly, so the countdown does not keep the view
                        // alive after the activity is gone.
                        SimpleUtils.startTimer(new WeakReference<>(send), "获取验证码", 60, 1);
                    }
                }
            });
        } else if (v.getId() == R.id.bangding_submit) {
            // length() on the EditText is its text length, so an empty code is caught before any
            // request.
            if (code.length() == 0) {
                ToastUtil.showSingletonShort("请输入验证码");
                return;
            }
            PhoneLiveApi.bindPhone(getIntent().getStringExtra("id"), mobile, code.getText().toString(), new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showSingletonShort("网络请求出错!");
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONArray info = ApiUtils.checkIsSuccess(response);
                    if (info != null) {
                        try {
                            // The first element of info is parsed as a UserBean and saved; the
                            // main screen opens and this activity finishes only if that parsing
                            // succeeds.
                            AppContext.getInstance().saveUserInfo(new Gson().fromJson(info.getString(0), UserBean.class));
                            UIHelper.showTyMainActivity(TYBangdingActivity.this);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
