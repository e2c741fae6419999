/*
 * Shows a user's shop as a web page and adds a button that opens the phone dialer with the shop's
 * number. initView builds the page URL from the "userid" argument and starts a request for the
 * shop phone; the request's callback stores the number in s_phone. It then loads the page with
 * JavaScript on and file access off. The button reads s_phone only when tapped, so it dials
 * whatever number has arrived by then.
 */
package com.bellavel.platform.tianyuan.main.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.tencent.rtmp.TXLog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HeNongziFragment extends BaseFragment {
    private WebView webView;
    private String url;
    private ActivityTitle back;
    private String titles;
    private String userid;
    private String id;

    private StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(String response, int id) {
            JsonParser parser = new JsonParser();
            JsonObject object = (JsonObject) parser.parse(response);
            // Runs asynchronously after initView and takes the number from data.shop_phone.
            // onError above does nothing, so a failed request leaves s_phone unset.
            s_phone = object.get("data").getAsJsonObject().get("shop_phone").getAsString() + "";
        }
    };


    private Button phone;
    private String s_phone;

    @Override
    protected int setLayout() {
        return R.layout.activity_web_message;
    }

    @Override
    protected void initView() {
        userid = getArguments().getString("userid");
        // Uri.encode escapes the id so that it stays a single query value. For example, an id
        // containing "&" becomes "%26".
        url = "http://admin.farm-portal.example/shop?id=" + Uri.encode(userid) + "&type=users_id";
        back = find(R.id.message_back);
        phone = find(R.id.nongzi_phone);
        phone.setVisibility(View.VISIBLE);
        //电话
        PhoneLiveApi.phone("users_id", userid, callback);
        webView = find(R.id.message_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //不允许WebView使用File协议
        webSettings.setAllowFileAccess(false);
        //设置是否支持变焦
        webSettings.setBuiltInZoomControls(true);

        webView.loadUrl(url);
        // The client keeps every later link inside this WebView instead of passing it to another
        // app.
        webView.setWebViewClient(new webViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titles = title;
                TXLog.e("网页", "onReceivedTitle = " + title);

            }
        });
        // The layout's own back control is hidden; the hosting activity's title bar provides the
        // return action.
        back.setVisibility(View.GONE);

        phone.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the URL here tells the WebView that the navigation has
            // already been handled.
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nongzi_phone) {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call itself.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + s_phone);
            intent.setData(data);
            startActivity(intent);
        }
    }
}
