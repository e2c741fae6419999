/*
 * Shows one expert's detail page in a WebView, loaded from a server URL built with the "userid"
 * extra. Links in that page open inside the same WebView. The consult button passes the same id on
 * to HeZhuanjiaActivity, and the title's back control closes the screen.
 */
package com.bellavel.platform.tianyuan.main.zhuanjia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.main.user.zhuajia.HeZhuanjiaActivity;

public class ZhuanjiamessageActivity extends BaseActivity{
    private TYActivityTitle back;
    private WebView webView;
    private Button xianhua;
    private Button zixun;
    private String id;//点击item传来的id

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_zhuanjia_details;
    }

    @Override
    public void initView(View view) {

        //获取点击item传来的id
        Intent intent = getIntent();
        // If the extra is absent, id is null and the URL ends in "users_id=null".
        id = intent.getStringExtra("userid");

        //获取webivew url
        String url = "http://admin.farm-platform.example/get_expert?users_id=" + id;

        //获取控件
        back = $(R.id.message_back);
        xianhua = $(R.id.zhuajia_xianhua);
        zixun = $(R.id.zhuanjia_zixun);
        webView = findViewById(R.id.message_web);

        //设置webview配置
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //不允许网页访问本地文件
        webSettings.setAllowFileAccess(false);
        // Pages loaded from file URLs also cannot read other files or reach other origins through
        // JavaScript.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        //加载需要显示的网页
        webView.loadUrl(url);
        //设置Web视图
        webView.setWebViewClient(new webViewClient());

        // widgetClick has a case only for the consult button, so the xianhua button does nothing
        // here.
        xianhua.setOnClickListener(this);
        zixun.setOnClickListener(this);


    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.zhuanjia_zixun:
                // Forwards the id received in this activity's "userid" extra, under the same key.
                Intent intent = new Intent(ZhuanjiamessageActivity.this, HeZhuanjiaActivity.class);
                intent.putExtra("userid",id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returning true after loadUrl keeps every clicked link inside this WebView instead of passing
     * it to another app.
     */
    private class webViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //使用WebView加载显示url
            view.loadUrl(url);
            //返回true
            return true;
        }
    }

}
