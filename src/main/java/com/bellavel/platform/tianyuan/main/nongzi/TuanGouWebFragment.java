/*
 * Hosts the group-buying web page in a WebView and links it to the app through a JavaScript bridge
 * named "Android". The page reads the user id, location and a stored parameter string, and can
 * start sharing or a group order payment; orderPay asks the backend for a prepay order and
 * callback hands the reply to WXPayUtils. The payment outcome returns later as a sticky EventBus
 * event, which PayCallBack forwards into the page as window.PayCallBack. The hosting MainActivity
 * drives back navigation by calling isCanBack, whose answer goes to its fragment3.
 */
package com.bellavel.platform.tianyuan.main.nongzi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.event.Event;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.newbase.WXPayUtils;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.user.bean.New_Pay_bean;
import com.bellavel.platform.utils.ShareUtils;
import com.bellavel.platform.utils.StringUtils;
import com.bellavel.platform.utils.UIHelper;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanGouWebFragment extends BaseFragment {
    private WebView webView;
    /**
     * Login uid captured once in initView; getUID returns this copy, while orderPay and shareTo
     * read the current login on each call.
     */
    private String id;
    /**
     * Free-form string the page stores with setParaString and reads back with getParaString; it
     * lives only as long as this fragment instance.
     */
    private String parastr;
    private Gson gson = new Gson();
    private New_Pay_bean pay_bean;

    public static Fragment getInstance(Bundle bundle) {
        TuanGouWebFragment fragment = new TuanGouWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // Unregistering first keeps a repeated initView from registering twice, which EventBus
        // rejects with an exception.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        id = AppContext.getInstance().getLoginUid();
        webView = find(R.id.yaojiweb);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        // Exposes WebAppInterface to the page as window.Android; its methods run on the WebView's
        // bridge thread, not the main thread.
        webView.addJavascriptInterface(new WebAppInterface(), "Android");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new webViewClient());
        webView.loadUrl("https://admin.shop-host.example//group/#/");
    }

    @Override
    protected void initData() {

    }

    /**
     * Asks the page through window.vueIsback() whether it may be left; the JSON-encoded result
     * goes to MainActivity's fragment3.webCallBack, so the host must be a MainActivity.
     */
    public void isCanBack() {
        webView.evaluateJavascript("window.vueIsback()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                ((MainActivity) getActivity()).fragment3.webCallBack(value);
            }
        });
    }

    /**
     * Receives the backend reply to orderPay. A network error or a code other than 200 only shows
     * a toast; a 200 reply is mapped to New_Pay_bean and its fields are passed as strings to the
     * WXPay builder, which opens the payment.
     */
    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int i) {
            ToastUtil.showSingletonShort("网络错误，支付失败");
        }

        @Override
        public void onResponse(String response, int i) {
            try {
                JSONObject object = new JSONObject(response);
                // getInt throws JSONException when code is missing or not numeric, and the catch
                // below only logs it.
                if (object.getInt("code") != 200) {
                    ToastUtil.showSingletonShort("网络错误，请稍后重试");
                } else {
                    pay_bean = gson.fromJson(response, New_Pay_bean.class);
                    new WXPayUtils.WXPayBuilder().setAppId(pay_bean.getData().getAppid() + "")
                            .setPartnerId(pay_bean.getData().getPartnerid() + "").setPrepayId(pay_bean.getData().getPrepayid() + "")
                            .setPackageValue("Sign=WXPay") //固定传 Sign=WXPay
                            .setNonceStr(pay_bean.getData().getNoncestr() + "").setTimeStamp(pay_bean.getData().getTimestamp() + "").setSign(pay_bean.getData().getSign() + "")
                            .build().toWXPayNotSign(getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pushes a payment result number into the page by running window.PayCallBack(i); the script's
     * return value is not used.
     */
    public void PayCallBack(int i) {
        String jscript = "window.PayCallBack(" + String.valueOf(i) + ")";
        webView.evaluateJavascript(jscript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                //此处为 js 返回的结果
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a payment result posted before this fragment registered is still delivered on
     * register. Actions 20, 21 and 22 become page codes 0, -2 and -1; any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(Event.CommonEvent commonEvent) {
        if (commonEvent.action == 20) {
            PayCallBack(0);
        } else if (commonEvent.action == 21) {
            PayCallBack(-2);
        } else if (commonEvent.action == 22) {
            PayCallBack(-1);
        }
    }

    public class WebAppInterface {
        @JavascriptInterface
        public String getUID() {
            return id;
        }
        @JavascriptInterface
        public String getParaString() {
            return parastr;
        }
        @JavascriptInterface
        public void setParaString(String paras) {
            parastr = paras;
        }
        @JavascriptInterface
        public void orderPay(String order_id, String good_id) {
            // StringUtils.toInt giving 0 means no usable login uid, so the user is sent to login
            // and no order request is made.
            if (StringUtils.toInt(AppContext.getInstance().getLoginUid()) == 0) {
                ToastUtil.showSingletonShort("请先登录");
                UIHelper.showLoginSelectActivity(getActivity());
                return;
            }
            PhoneLiveApi.buyshopwebgroup(order_id, good_id, callback);
        }
        @JavascriptInterface
        public String getLng() {
            return AppContext.lng;
        }
        @JavascriptInterface
        public String getLat() {
            return AppContext.lat;
        }
        @JavascriptInterface
        public void shareTo(String type, String title, String content) {
            // Same login gate as orderPay, checked on every share request.
            if (StringUtils.toInt(AppContext.getInstance().getLoginUid()) == 0) {
                ToastUtil.showSingletonShort("请先登录");
                UIHelper.showLoginSelectActivity(getActivity());
                return;
            }
            // type must be a decimal integer string, since Integer.parseInt throws otherwise.
            ShareUtils.shareBuy(getActivity(), Integer.parseInt(type), AppContext.getInstance().getLoginUser(), title, content);
        }
        @JavascriptInterface
        public void backToApp() {
        }
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the backend's own pages over https stay in this view, where the page can call
            // the "Android" bridge; any other link opens in another app.
            if (url.startsWith("https://admin.shop-host.example/")) {
                view.loadUrl(url);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Returning true in both branches means the WebView never navigates on its own; this
            // method decides every link.
            return true;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.ty_fragment_yaoji;
    }

    @Override
    public void onClick(View v) {

    }
}
