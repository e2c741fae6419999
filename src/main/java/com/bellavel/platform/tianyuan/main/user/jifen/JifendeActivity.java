/*
 * Shows a points-mall product page in a WebView, loading the URL from the launching Intent and
 * keeping the product's id, price and flag extras for later. The title bar's "兑换" button first
 * checks the flag, then compares the points balance cached in AppContext with the price. It opens
 * JifendeInputActivity with the product id only when both checks pass, and shows a toast
 * otherwise. Links tapped in the page reload in this same WebView, and a progress bar follows each
 * load.
 */
package com.bellavel.platform.tianyuan.main.user.jifen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.siberiadante.toastutils.ToastUtil;

public class JifendeActivity extends BaseActivity {

    private ProgressBar pg1;
    private WebView webView;

    private ActivityTitle back;

    private String url;
    private String id;
    private String price;
    private String flag;

    private Dialog dialog;

    public void initParms(Bundle parms) {
        // Only turns on screen rotation; the Bundle itself is never read.
        setScreenRoate(true);  //屏幕旋转
    }

    @Override
    public void widgetClick(View v) {

    }
    public void initView(View view) {

        Intent intent = getIntent();
        // The extras are kept in fields because the exchange listener below reads flag, price and
        // id on each tap, long after initView has returned.
        url=intent.getStringExtra("url");
        id=intent.getStringExtra("id");
        price=intent.getStringExtra("price");
        flag=intent.getStringExtra("flag");

        pg1 = $(R.id.progressBar1);
        webView = findViewById(R.id.message_web);
        WebSettings webSettings = webView.getSettings();

        back=$(R.id.message_back);

        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setMoreText("兑换");
        back.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a flag of exactly "49" goes on to the points check; every other value gets
                // the contact-customer-service toast.
                if(flag.equals("49"))//普通商品
                {
                    // The price is parsed as a whole number of points on each tap and compared
                    // with the balance TySopActivity last stored in AppContext. For example, a
                    // balance of 500 against price "300" opens the form, while against "800" it
                    // shows the insufficient-points toast.
                    if(AppContext.getInstance().getJifen()>= Integer.parseInt(price))
                    {
                        ShowInput();
                    }
                    else
                    {
                        ToastUtil.showSingletonShort("您的积分不足,请先充值再兑换,谢谢!");
                    }
                }
                else
                {
                    ToastUtil.showSingletonShort("推广商品兑换请联系客服!");
                }
            }
        });

        webSettings.setJavaScriptEnabled(true); //启用js
        webSettings.setAllowFileAccess(true); //允许访问文件

        webSettings.setBuiltInZoomControls(true); //启用内置缩放

        webSettings.setPluginState(WebSettings.PluginState.ON); //启用插件

        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        //define webview client
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("youku:")) {
                    //youku: 链接不加载
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the app has handled the navigation itself, so
                // "youku:" links go nowhere and every other link is reloaded into this same view.
                return true;
            }
        });
        //载入webview chrome client
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again with that value, so a
                // new page load brings the bar back.
                if(newProgress == 100){
                    pg1.setVisibility(View.GONE);//加载完网页进度条消失
                }
                else{
                    pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pg1.setProgress(newProgress);//设置进度值
                }
            }
        });

        //在java代码里载入网页网址
        webView.loadUrl(url);
    }

    public void initData() {
    }

    public void doBusiness(Context mContext) {

    }

    public int bindLayout() {
        return R.layout.activity_web_message;
    }

    public void alertShow2() {

        // The single button's item listener is empty, so the alert carries its message only.
        new AlertView("提示","请联系官方客服进行兑换" , null, new String[]{"确定"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object o,int position) {
            }
        }).show();

    }

    public void ShowInput()
    {
        // Only the product id is forwarded; price and flag stay in this activity.
        Intent intent = new Intent(JifendeActivity.this,JifendeInputActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
}
