/*
 * Runs phone-number registration: the user requests an SMS code and fills in the form. After a
 * successful registration the app logs in with the same phone and password, then routes to phone
 * binding or to the main screen. initView wires the send-code and back buttons, onClick validates
 * through prepareForReg and posts the registration, and the callback field chains into
 * callbackLogin. mUserName and mUserPass are the state shared between these steps: onClick writes
 * them before sending, and callback reads them when the reply arrives to make the login call.
 */
package com.bellavel.platform.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hyphenate.util.NetUtils;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.bean.UserBean;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.login.TYBangdingActivity;
import com.bellavel.platform.utils.DialogHelp;
import com.bellavel.platform.utils.SimpleUtils;
import com.bellavel.platform.utils.TDevice;
import com.bellavel.platform.utils.UIHelper;
import com.bellavel.platform.widget.BlackEditText;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class PhoneRegActivity extends ToolBarBaseActivity {


    @InjectView(R.id.et_loginnickname)
    BlackEditText mEtUserNickName;
    @InjectView(R.id.et_loginphone)
    BlackEditText mEtUserPhone;
    @InjectView(R.id.et_logincode)
    BlackEditText mEtCode;
    @InjectView(R.id.btn_phone_login_send_code)
    TextView mBtnSendCode;
    @InjectView(R.id.et_password)
    BlackEditText mEtUserPassword;
    @InjectView(R.id.et_secondPassword)
    BlackEditText mEtSecondPassword;
    @InjectView(R.id.view_title)
    TYActivityTitle mActivityTitle;
    @InjectView(R.id.et_upper)
    BlackEditText mEtUserUpper;

    @Override
    public void initView() {
        mBtnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        mActivityTitle.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Accepts only a non-empty 11-character phone number; anything else, such as a 10-digit entry,
     * shows the check-your-number toast and sends nothing. It also stores the number in mUserName,
     * which onClick overwrites before registering.
     */
    private void sendCode() {
        mUserName = mEtUserPhone.getText().toString();
        if (!mUserName.equals("") && mUserName.length() == 11) {
            if (!NetUtils.hasNetwork(this)) {
                showToast3("请检查网络设置", Toast.LENGTH_SHORT);
                return;
            }
            PhoneLiveApi.getMessageCode(mUserName, "Login.getCode", new StringCallback() {
                @Override
                public void onResponse(String response, int id) {
                    Log.i("验证码", "res---" + response);
                    JSONArray array = ApiUtils.checkIsSuccess(response);
                    if (array != null) {
                        showToast3(getString(R.string.codehasbeensend), Toast.LENGTH_SHORT);
                        // The countdown holds the button through a weak reference, so a timer
                        // still running after the screen closes does not keep the button alive.
                        SimpleUtils.startTimer(new WeakReference<TextView>(mBtnSendCode), "发送验证码", 60, 1);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                }
            });
        } else {
            showToast3(getString(R.string.plase_check_you_num_is_correct), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void initData() {
        setActionBarTitle("用户注册");
    }

    @Override
    @OnClick(R.id.btn_doReg)
    public void onClick(View v) {

        // Only btn_doReg is handled here; the send-code button is wired in initView instead.
        switch (v.getId()) {
            case R.id.btn_doReg:
                // prepareForReg returns true when a check fails, meaning stop here; the failing
                // field already shows its error.
                if (prepareForReg())
                    return;
                mUserName = mEtUserPhone.getText().toString();
                String code = mEtCode.getText().toString();
                String pass1 = mEtUserPassword.getText().toString();
                // The login that follows registration uses the confirmation field, which
                // prepareForReg has already required to equal pass1.
                mUserPass = mEtSecondPassword.getText().toString();
                String upper = mEtUserUpper.getText().toString(); //推荐人
                Log.i("推荐人", "uppser----" + upper);
                // The wait dialog stays up until callback's onResponse or onError hides it.
                showWaitDialog(R.string.loading);
                PhoneLiveApi.reg(mUserName, mEtUserNickName.getText().toString(), pass1, mUserPass, code, upper, callback);
                break;
            default:
                break;
        }
    }

    private String mUserName = "";
    private String mUserPass = "";
    /**
     * Handles the registration reply. Only when ApiUtils.checkIsSuccess returns a non-null array
     * does it log in, reusing the mUserName and mUserPass captured in onClick, with callbackLogin
     * taking the result. Any other reply just closes the dialog.
     */
    private final StringCallback callback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            hideWaitDialog();
            AppContext.showToast("网络请求出错!");
        }

        @Override
        public void onResponse(String response, int id) {
            Log.i("注册", "sss--" + response);
            hideWaitDialog();
            JSONArray array = ApiUtils.checkIsSuccess(response);
            if (array != null) {
                showToast3("注册成功", Toast.LENGTH_SHORT);
                PhoneLiveApi.login(mUserName, mUserPass, callbackLogin);
            }
        }
    };
    /**
     * Handles the login reply, where the first array element is the user JSON that gets parsed
     * into UserBean.
     */
    private final StringCallback callbackLogin = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            hideWaitDialog();
            AppContext.showToast("网络请求出错!");
        }

        @Override
        public void onResponse(String response, int id) {
            hideWaitDialog();
            JSONArray jsonArray = ApiUtils.checkIsSuccess(response);
            if (jsonArray != null) {
                //获得对象
                Gson gson = new Gson();
                try {
                    UserBean user = gson.fromJson(jsonArray.getString(0), UserBean.class);
                    Log.i("登录", "sss-" + user.id);
                    // A status of "0" opens the binding screen with the raw user JSON and the id,
                    // without saving the user. Any other value saves the user and opens the main
                    // screen.
                    if (user.bandPhoneStatus.equals("0")) {//手机是否绑定 0为未绑定
                        Intent intent = new Intent(PhoneRegActivity.this, TYBangdingActivity.class);
                        intent.putExtra("json", jsonArray.getString(0));
                        intent.putExtra("id", user.id + "");
                        startActivity(intent);
                    } else {
                        AppContext.getInstance().saveUserInfo(user);
                        UIHelper.showTyMainActivity(PhoneRegActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 前期程序的检查
     */
    private boolean prepareForReg() {
        // The checks run in order and stop at the first failure, returning true; false means every
        // check passed. Network comes first, then the four fields must be non-empty in screen
        // order, then the two passwords must match.
        if (!TDevice.hasInternet()) {
            DialogHelp.getMessageDialog(this, getResources().getString(R.string.tip_no_internet)).create().show();
            return true;
        }

        if (mEtUserNickName.length() == 0) {
            mEtUserNickName.setError("请输入用户名");
            mEtUserNickName.requestFocus();
            return true;
        }
        if (mEtUserPhone.length() == 0) {
            mEtUserPhone.setError("请输入手机号码");
            mEtUserPhone.requestFocus();
            return true;
        }
        if (mEtCode.length() == 0) {
            mEtCode.setError("请输入验证码");
            mEtCode.requestFocus();
            return true;
        }
        if (mEtUserPassword.length() == 0) {
            mEtUserPassword.setError("请输入密码");
            mEtUserPassword.requestFocus();
            return true;
        }
        // On a mismatch the confirmation field is emptied so the user retypes it from scratch.
        if (!mEtSecondPassword.getText().toString().equals(mEtUserPassword.getText().toString())) {
            mEtSecondPassword.setText("");
            mEtSecondPassword.setError("密码不一致，请重新输入");
            mEtSecondPassword.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reg;
    }
}
