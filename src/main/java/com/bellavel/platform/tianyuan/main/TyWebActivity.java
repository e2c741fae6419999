/*
 * Loads the page named by the intent's "url" extra in a WebView and shows a progress bar while it
 * loads. An optional button jumps to a related question or diagnosis screen. The "msg_type" extra
 * decides whether that button appears and which activity it starts, and "datas" supplies the id
 * passed along. The return button and the back key both close the screen with result code 1.
 */
package com.bellavel.platform.tianyuan.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.main.user.my.TiwenDetailsActivity;
import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanMessageActivity;
import com.bellavel.platform.ui.customviews.ActivityTitle;

public class TyWebActivity extends BaseActivity {
    private ActivityTitle back;
    private WebView webView;
    private ProgressBar pg1;
    /**
     * Taken from the extras "url", "datas" and "msg_type". The last can be null when the caller
     * did not send it.
     */
    private String url, wentiid, wentitype;
    private Button jumptoanswer;
    private Dialog dialog;

    @Override
    public int bindLayout() {
        return R.layout.activity_web_message;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        wentiid = intent.getStringExtra("datas");
        wentitype = intent.getStringExtra("msg_type");
        back = $(R.id.message_back);
        pg1 = $(R.id.progressBar1);
        jumptoanswer = $(R.id.jumptoanswer);
        // The button shows only for a non-empty msg_type. It can therefore be clicked only when
        // wentitype is non-null, which the equals calls below depend on.
        if (wentitype != null && wentitype.length() > 0) {
            jumptoanswer.setVisibility(View.VISIBLE);
        } else {
            jumptoanswer.setVisibility(View.GONE);
        }
        jumptoanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These three types go unchanged to TiwenDetailsActivity. "tiwenzhuanjia" opens
                // the same screen as "my_consults". Every other type opens
                // ZhenduanMessageActivity, with the id sent as "flag".
                if (wentitype.equals("my_consults")||wentitype.equals("all_answers")||wentitype.equals("all_consults")) {
                    Intent intent = new Intent(TyWebActivity.this, TiwenDetailsActivity.class);
                    intent.putExtra("id", wentiid);
                    intent.putExtra("type", wentitype);
                    startActivity(intent);
                } else if (wentitype.equals("tiwenzhuanjia")) {
                    Intent intent = new Intent(TyWebActivity.this, TiwenDetailsActivity.class);
                    intent.putExtra("id", wentiid);
                    intent.putExtra("type", "my_consults");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TyWebActivity.this, ZhenduanMessageActivity.class);
                    intent.putExtra("flag", wentiid);
                    intent.putExtra("msg_type", wentitype);
                    // "guoshu" adds both showSave and guoshu as "1", and "wenti" adds only
                    // showSave. "lagua", "zhenduan", "myfabu" and any other type add no extras.
                    if (wentitype.equals("guoshu")) {//系统果树
                        intent.putExtra("showSave", "1");
                        intent.putExtra("guoshu", "1");
                    } else if (wentitype.equals("wenti")) {
                        intent.putExtra("showSave", "1");
                    } else if (wentitype.equals("lagua") || wentitype.equals("zhenduan")) {
                    } else if (wentitype.equals("myfabu")) {
                    }

                    startActivity(intent);
                }
            }
        });
        // 启用JavaScript等WebView设置
        webView = findViewById(R.id.message_web);
        WebSettings setting = webView.getSettings();
        // JavaScript and DOM storage are on. File access, and cross-origin access from file URLs,
        // are off.
        setting.setJavaScriptEnabled(true);
        setting.setAllowFileAccess(false);
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        setting.setBuiltInZoomControls(true);// 用于设置webview放大
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setDomStorageEnabled(true);
        setting.setSupportMultipleWindows(true);
        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("youku:")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
        // 设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar when loading reaches 100 and shows it with the current value below
                // that.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFinish();
            }
        });
    }

    @Override public void doBusiness(Context mContext) {

    }

    /**
     * Consumes every key press. Back closes through MyFinish with result code 1, and other keys
     * are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MyFinish();
                break;
        }
        return true;
    }

    @Override
    public void widgetClick(View v) {
    }


    /**
     * Sets result code 1 with an empty intent before finishing, from both the return button and
     * the back key.
     */
    private void MyFinish() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }


}
