/*
 * Shows one farm-supply shop: the opening intent supplies address, distance and shop id as string
 * extras, the first two go straight into text views, and the id selects the shop page loaded into
 * an embedded WebView. Only initView does work; the other lifecycle hooks are empty.
 */
package com.bellavel.platform.tianyuan.main.nongzi;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;

/**
 * 农资店详情：地址、距离与店铺网页
 */
public class TyNongziDeaActivity extends BaseActivity {

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(false);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_nongzi_dea;
    }

    @Override
    public void initView(View view) {
        // The title bar's return action simply closes this screen.
        TYActivityTitle back = $(R.id.dea_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) $(R.id.dea_address)).setText(getIntent().getStringExtra("address"));
        ((TextView) $(R.id.dea_juli)).setText(getIntent().getStringExtra("juli"));
        WebView webView = $(R.id.dea_web);
        // Scripting is switched on so the shop page's scripts can run inside the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links on the page open in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        // Uri.encode escapes the id, so characters such as & or spaces cannot break the query
        // string.
        webView.loadUrl("http://admin.farm-portal.example/shop?id=" + Uri.encode(getIntent().getStringExtra("shopid")) + "&type=shop_id");
    }

    /**
     * BaseActivity requires these hooks; this screen has nothing to do in them.
     */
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
