/*
 * Shows the privacy policy in a WebView under a titled bar. Screen rotation is turned off in
 * initParms before the layout is bound.
 */
package com.bellavel.platform;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.ui.customviews.ActivityTitle;

/**
 * 隐私政策
 */
public class YisiActivity extends BaseActivity {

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
        title.setTitle("隐私政策");
        // The title's return button reports to this activity, so its clicks reach widgetClick.
        title.setReturnListener(this);
        WebView webView = $(R.id.message_web);
        webView.loadUrl("http://admin.farmplatform.example/privacy.html");
    }

    @Override
    public void initData() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        // Every click delivered here closes the screen, whichever view sent it.
        finish();
    }
}
