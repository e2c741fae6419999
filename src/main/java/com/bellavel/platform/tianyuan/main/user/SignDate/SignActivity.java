/*
 * Shows the logged-in user's sign-in calendar and lets them sign in. During setup it fetches the
 * user's sign records, marks each returned day on the SignDate view with setStatus, then calls
 * refreshDate. The sign button posts a sign request, and when the server answers with code 200 it
 * fetches the records again so the new day shows. Both requests go through VolleyRequestUtil, and
 * their callbacks run when the response arrives.
 */
package com.bellavel.platform.tianyuan.main.user.SignDate;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.siberiadante.toastutils.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity {
    private SignDate signDate;
    private TYActivityTitle back;
    private Type mType;
    private Gson mGson;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main_sign;
    }

    @Override
    public void initView(View view) {
        signDate = $(R.id.signDate);
        signDate.setOnSignedSuccess(new OnSignedSuccess() {
            @Override
            public void OnSignedSuccess() {
                Log.e("SignTag", "Success");
            }
        });
        back = findViewById(R.id.fabu_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mType = new TypeToken<List<String>>() {
        }.getType();
        mGson = new Gson();
        $(R.id.qiandao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qiandao();
            }
        });
        // Issued after mGson is created, because the success callback parses with it.
        getSignDate();//获取签到的数据
    }

    @Override
    public void initData() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Posts uid to the sign-record endpoint. On code 200 each returned date marks its day of the
     * month as signed, then the calendar redraws. Any other code leaves the calendar as it was and
     * shows no message.
     */
    private void getSignDate() {
        String uid = AppContext.getInstance().getLoginUid();
        final Map<String, String> params = new HashMap<>();//创建Map 存放请求的参数
        params.put("uid", uid);//用户id
        VolleyListenerInterface volleyListener = new VolleyListenerInterface(SignActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String responseObj) {
                try {
                    SignDateBean mUserInfo = mGson.fromJson(responseObj, SignDateBean.class);
                    if (mUserInfo.code == 200) {
                        for (int i = 0; i < mUserInfo.data.size(); i++) {
                            String date = mUserInfo.data.get(i).date;
                            // Keeps the text after the last '-', so a date ending in -07 gives 7.
                            // A date with no '-' is parsed whole. A non-numeric tail throws
                            // NumberFormatException, which the catch below does not list.
                            int day = Integer.parseInt(date.substring((date.lastIndexOf('-') + 1)));//xxxx-04-04 取出最后的有效数字
                            signDate.setStatus(day, true);
                        }
                        // Called once, after all days are marked, so the view redraws a single
                        // time.
                        signDate.refreshDate();
                    }
                } catch (NullPointerException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        };
        VolleyRequestUtil.RequestPost(SignActivity.this, "http://admin.farm-sample.example/sign_records", "tag", params, volleyListener);
    }

    /**
     * Sends the login uid under the key users_id, while getSignDate sends it as uid.
     */
    private void qiandao() {
        String uid = AppContext.getInstance().getLoginUid();
        final Map<String, String> params = new HashMap<>();//创建Map 存放请求的参数
        params.put("users_id", uid);//用户id
        VolleyListenerInterface volleyListener = new VolleyListenerInterface(SignActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String responseObj) {
                try {
                    JSONObject jsonObject = new JSONObject(responseObj);
                    // optInt gives 0 when code is missing or not numeric, so only an explicit 200
                    // reloads the calendar.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        // Refetches instead of marking today locally, so the calendar shows what
                        // the server recorded.
                        getSignDate();//签到成功时候，重新刷新下日历
                    }
                    // Shown whether or not the sign-in succeeded.
                    ToastUtil.showSingletonShort(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        };
        VolleyRequestUtil.RequestPost(SignActivity.this, "http://admin.farm-sample.example/login_sign", "tags", params, volleyListener);
    }
}
