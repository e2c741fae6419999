/*
 * Shows a web page whose address and title arrive as the url and title extras; the back control
 * closes the activity.
 */
package com.bellavel.platform.tianyuan.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.ui.customviews.ActivityTitle;

/**
 * 网页：extras url 与 title
 */
public class GuyuActivity extends BaseActivity {

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_web_message;
    }

    @Override
    public void initView(View view) {
        ActivityTitle title = $(R.id.message_back);
        title.setTitle(getIntent().getStringExtra("title"));
        // The activity is the listener, and widgetClick finishes on any click.
        title.setReturnListener(this);
        WebView webView = $(R.id.message_web);
        // JavaScript is enabled; no WebViewClient is set, so link handling is left to WebView's
        // default.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initData() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        finish();
    }
}
