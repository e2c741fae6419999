/*
 * Runs the login screen: phone login with an SMS code, and third-party login through ShareSDK for
 * whichever platforms the server lists. Phone login goes sendCode, then the login tap through
 * prepareForLogin to userLoginreg with callbackNew, which on inner code "0" calls userLogins with
 * callbackNew2. A third-party icon tap sets type and calls otherLogin; ShareSDK answers through
 * onComplete, onError or onCancel, and onComplete sends type and the platform's stored data to the
 * server with callback. callback and callbackNew2 both read the first data item as a UserBean,
 * then either open the phone-binding screen or save the user and open the main screen.
 */
package com.bellavel.platform.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.hyphenate.util.NetUtils;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.YisiActivity;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.bean.UserBean;
import com.bellavel.platform.tianyuan.login.TYBangdingActivity;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.bellavel.platform.utils.SimpleUtils;
import com.bellavel.platform.utils.TDevice;
import com.bellavel.platform.utils.UIHelper;
import com.bellavel.platform.widget.BlackEditText;
import com.mob.MobSDK;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends ToolBarBaseActivity implements
        PlatformActionListener {
    @InjectView(R.id.view_title)
    ActivityTitle mActivityTitle;
    @InjectView(R.id.et_loginphone)
    BlackEditText mEtUserPhone;
    @InjectView(R.id.et_password)
    BlackEditText mEtUserPassword;
    @InjectView(R.id.et_tuijian)
    BlackEditText mEtTuiJian;
    @InjectView(R.id.btn_phone_login_send_code)
    TextView mBtnSendCode;
    @InjectView(R.id.ll_other_login)
    LinearLayout mLlOtherLogin;
    @InjectView(R.id.ll_login_type)
    LinearLayout mLvLoginType;
    @InjectView(R.id.tv_login_clause)
    TextView mTvLoginClause;
    /**
     * Set by sendCode and by the login tap; callbackNew reuses it for its second request, so it
     * must still hold the number when that reply arrives.
     */
    private String mUserName;
    /**
     * Login type names from the server, set in initData; each one is also used as a drawable
     * resource name.
     */
    JSONArray loginTypes;
    UserBean user;
    private String[] names = {QQ.NAME, Wechat.NAME, SinaWeibo.NAME};

    /**
     * Handles a login reply whose data array's first item is the user JSON; used by the debug test
     * login and by onComplete after third-party authorization.
     */
    private final StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            hideWaitDialog();
            AppContext.showToast("网络请求出错!");
        }

        @Override
        public void onResponse(String response, int id) {
            hideWaitDialog();

            // A null result ends handling here, with the dialog closed and no message shown.
            JSONArray jsonArray = ApiUtils.checkIsSuccess(response);
            if (jsonArray != null) {
                Gson gson = new Gson();
                try {
                    UserBean userBean = gson.fromJson(jsonArray.getString(0), UserBean.class);
                    Log.i("登录", "sss-" + userBean.id);
                    // "0": authorized but no phone number bound yet
                    if (userBean.bandPhoneStatus.equals("0")) {
                        // The raw user JSON and the id go to TYBangdingActivity; the user is not
                        // saved in this branch.
                        Intent intent = new Intent(PhoneLoginActivity.this, TYBangdingActivity.class);
                        intent.putExtra("json", jsonArray.getString(0));
                        intent.putExtra("id", userBean.id + "");
                        startActivity(intent);
                    } else {
                        // The user is saved before the main screen opens; this activity is not
                        // finished here.
                        AppContext.getInstance().saveUserInfo(userBean);
                        UIHelper.showTyMainActivity(PhoneLoginActivity.this);

                    }

                } catch (JSONException e) {
                    // A malformed first item is only logged; the user sees no message and stays on
                    // this screen.
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * First step of phone login. It reads ret as a numeric string and then data.code: "0" chains
     * to userLogins with callbackNew2, while "700" and every other code show two different toasts,
     * and any ret other than 200 shows a failure toast.
     */
    private final StringCallback callbackNew = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            hideWaitDialog();
            AppContext.showToast("网络请求出错!");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // The dialog closes before parsing, so no wait dialog is shown while userLogins
                // runs.
                hideWaitDialog();
                JSONObject object = new JSONObject(response);
                int code = Integer.parseInt(object.getString("ret"));
                if (code == 200) {
                    JSONObject data = object.getJSONObject("data");
                    String dataCode = data.getString("code");
                    if (dataCode.equals("700")) {
                        Toast.makeText(AppContext.getInstance(), "请求超时，请稍后再试", Toast.LENGTH_LONG).show();
                    } else if (dataCode.equals("0")) {
                        PhoneLiveApi.userLogins(mUserName, callbackNew2);
                    } else {
                        Toast.makeText(AppContext.getInstance(), "请求出错，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(AppContext.getInstance(), "请求失败，请稍后再试", Toast.LENGTH_LONG).show();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same outcome handling as callback, inside an extra catch-all; it never closes the wait
     * dialog on success because callbackNew already did.
     */
    private final StringCallback callbackNew2 = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            hideWaitDialog();
            AppContext.showToast("网络请求出错!");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONArray jsonArray = ApiUtils.checkIsSuccess(response);
                if (jsonArray != null) {
                    Gson gson = new Gson();
                    try {
                        UserBean userBean = gson.fromJson(jsonArray.getString(0), UserBean.class);
                        Log.i("登录", "sss-" + userBean.id);
                        if (userBean.bandPhoneStatus.equals("0")) {
                            Intent intent = new Intent(PhoneLoginActivity.this, TYBangdingActivity.class);
                            intent.putExtra("json", jsonArray.getString(0));
                            intent.putExtra("id", userBean.id + "");
                            startActivity(intent);
                        } else {
                            AppContext.getInstance().saveUserInfo(userBean);
                            UIHelper.showTyMainActivity(PhoneLoginActivity.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void initView() {
        // Debuggable builds get a quick test login on the title bar
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            mActivityTitle.setMoreText("testlogin");
            mActivityTitle.setMoreListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs in with a fixed number through PhoneLiveApi.login and callback,
                    // skipping the code step.
                    PhoneLiveApi.login("13000000000", "YOUR_TEST_PASSWORD", callback);
                }
            });
        }
        // A View holds a single click listener, so this replaces whatever was set before; onClick
        // has no case for this id, and taps here go to sendCode.
        mBtnSendCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        // Replaces any earlier click listener on the clause text, as above; the tap opens
        // YisiActivity.
        mTvLoginClause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PhoneLoginActivity.this, YisiActivity.class);
                startActivity(intent);
            }
        });

        // Runtime permissions apply from API 23; at the first missing permission, both are
        // requested together with request code 101, and the loop stops.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
            for (String permission : permissions) {
                if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(permissions, 101);
                    return;
                }
            }
        }
    }

    @Override
    public void initData() {
        // Adds one icon per server-listed login type to mLvLoginType. A failed reply or an empty
        // list hides the third-party area. Network errors are ignored, which leaves the area as
        // laid out.
        PhoneLiveApi.requestOtherLoginStatus(new StringCallback() {
            @SuppressLint("ResourceType")
            @Override
            public void onResponse(String response, int id) {
                Log.i("登录", "sdasd--" + response);
                JSONArray jsonArray = ApiUtils.checkIsSuccess(response);
                if (jsonArray != null) {
                    JSONObject object = null;
                    try {
                        object = jsonArray.getJSONObject(0);
                        // loginTypes is replaced on every response. The click listeners read it at
                        // click time, not at build time.
                        loginTypes = object.getJSONArray("login_type");
                        for (int i = 0; i < loginTypes.length(); i++) {
                            ImageView imageView = new ImageView(PhoneLoginActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The first icon has no left margin and each later one sits 25dp after
                            // the previous; three types give margins of 0, 25dp and 25dp.
                            params.setMargins(i == 0 ? 0 : (int) TDevice.dpToPixel(25), 0, 0, 0);
                            imageView.setLayoutParams(params);
                            // Each type string is looked up as a drawable name in the app package;
                            // getIdentifier returns 0 when no drawable of that name exists.
                            imageView.setImageResource(getResources().getIdentifier(loginTypes.getString(i), "drawable",
                                    "com.bellavel.platform"));
                            mLvLoginType.addView(imageView);
                            final int index = i;
                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The name is stored in type because onComplete sends it
                                        // to the server later; only "wx" and "qq" start a login,
                                        // and any other name does nothing.
                                        type = loginTypes.getString(index);
                                        if (type.equals("wx")) {
                                            otherLogin(Wechat.NAME);
                                        } else if (type.equals("qq")) {
                                            otherLogin(QQ.NAME);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        if (loginTypes.length() == 0) {
                            mLlOtherLogin.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mLlOtherLogin.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Requests an SMS code with action "Login.getCode" once the number and network checks pass. On
     * success it shows a toast and starts SimpleUtils.startTimer on the button with its label, 60
     * and 1. The WeakReference keeps the timer from holding the button alive.
     */
    private void sendCode() {
        mUserName = mEtUserPhone.getText().toString();

        // Only length is checked, so eleven non-digit characters pass; the empty test is already
        // covered by the length test.
        if (mUserName.equals("") || mUserName.length() != 11) {
            showToast3(getString(R.string.plase_check_you_num_is_correct), Toast.LENGTH_SHORT);
            return;
        }
        if (!NetUtils.hasNetwork(this)) {
            showToast3("请检查网络设置", Toast.LENGTH_SHORT);
            return;
        }
        PhoneLiveApi.getMessageCode(mUserName, "Login.getCode", new StringCallback() {
            // Network errors here show no toast.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("验证码", "res---" + response);
                JSONArray jsonArray = ApiUtils.checkIsSuccess(response);
                if (jsonArray != null) {
                    showToast3(getString(R.string.codehasbeensend), Toast.LENGTH_SHORT);
                    SimpleUtils.startTimer(new WeakReference<>(mBtnSendCode), "发送验证码", 60, 1);
                }
            }
        });
    }

    /**
     * Only btn_dologin, btn_doReg and tv_findPass have cases; taps on the other two bound ids fall
     * through the switch with no effect.
     */
    @OnClick({R.id.btn_dologin, R.id.btn_doReg, R.id.tv_findPass, R.id.btn_phone_login_send_code, R.id.tv_login_clause})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dologin: {
                // prepareForLogin returns true when a check failed, so true means stop here.
                if (prepareForLogin())
                    return;
                mUserName = mEtUserPhone.getText().toString();
                String password = mEtUserPassword.getText().toString();
                String inviteCode = mEtTuiJian.getText().toString();
                // The dialog stays up until callbackNew closes it, on either outcome.
                showWaitDialog(R.string.loading);
                // mEtUserPassword holds the SMS code, as its error text asks, and the invite code
                // may be empty.
                PhoneLiveApi.userLoginreg(mUserName, password, inviteCode, callbackNew);
            }
            break;
            case R.id.btn_doReg:
                UIHelper.showMobileRegLogin(this);
                break;
            case R.id.tv_findPass:
                UIHelper.showUserFindPass(this);
                break;
        }
    }

    /**
     * platformName is a ShareSDK platform name. The wait dialog opened here is closed only in
     * onComplete, onError or onCancel.
     */
    private void otherLogin(String platformName) {
        MobSDK.init(this);
        showWaitDialog("正在授权登录...", false);
        Platform plat = ShareSDK.getPlatform(platformName);
        plat.showUser(null);
        plat.SSOSetting(false);  //SSO授权，传false默认是客户端授权
        plat.setPlatformActionListener(this);
        plat.removeAccount(true);
    }

    /**
     * Set by an icon tap and read later in onComplete; it holds the server's type name ("wx" or
     * "qq"), not the ShareSDK platform name.
     */
    private String type;

    /**
     * Checks, in order: connectivity, an empty phone field, a phone length other than 11, and an
     * empty code field. The first failure shows an error, focuses the field where one applies, and
     * returns true; false means every check passed.
     */
    private boolean prepareForLogin() {
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tip_no_internet);
            return true;
        }
        if (mEtUserPhone.length() == 0) {
            mEtUserPhone.setError("请输入手机号码");
            mEtUserPhone.requestFocus();
            return true;
        }
        if (mEtUserPhone.length() != 11) {
            mEtUserPhone.setError("请输入11位的手机号码");
            mEtUserPhone.requestFocus();
            return true;
        }
        if (mEtUserPassword.length() == 0) {
            mEtUserPassword.setError("请输入验证码");
            mEtUserPassword.requestFocus();
            return true;
        }

        return false;
    }


    private long exitTime = 0;

    @Override
    public void onComplete(Platform plat, final int action, HashMap<String, Object> hashMap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaitDialog();
                showToast3("授权成功正在登录....", Toast.LENGTH_SHORT);

            }
        });
        // Only action 8 sends the login; any other action only closes the dialog and shows the
        // toast. callback does not reopen the dialog while the server login runs.
        if (action == 8) {
            PlatformDb db = plat.getDb();
            PhoneLiveApi.otherLogin(type, db, callback);
        }

    }

    @Override
    public void onError(Platform plat, int action, Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaitDialog();
                showToast3("授权登录失败", Toast.LENGTH_SHORT);
            }
        });

    }

    @Override
    public void onCancel(Platform plat, int action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideWaitDialog();
                showToast3("授权已取消", Toast.LENGTH_SHORT);
            }
        });

    }
}
