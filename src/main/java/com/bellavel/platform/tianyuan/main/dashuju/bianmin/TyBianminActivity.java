/*
 * Shows the convenience-services web page for the data centre in a WebView at a fixed address,
 * with a back control that finishes the activity.
 */
package com.bellavel.platform.tianyuan.main.dashuju.bianmin;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.ui.customviews.ActivityTitle;

/**
 * 便民服务：数据中心的一格，显示后台的便民服务网页
 */
public class TyBianminActivity extends BaseActivity {

    @Override
    public void initParms(Bundle parms) {
        // Unlike the other screens here, this passes true to setScreenRoate.
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView(View view) {
        ActivityTitle back = $(R.id.view_title);
        back.setTitle("便民服务");
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = $(R.id.webView);
        // JavaScript is enabled so the page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://admin.farm-platform.example/bianmin.html");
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
}
