/*
 * Shows a server-rendered page for one item inside a WebView. The item id comes from the fragment
 * arguments, normally set through getInstance, and is appended to the query string. JavaScript is
 * on and file access is off, and links followed inside the page load in the same WebView.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.tencent.rtmp.TXLog;

public class YaojiFragment extends BaseFragment {
    private WebView webView;
    private String id;

    /**
     * Callers must put a String under "id" in the bundle, since initView reads it from the
     * arguments.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment fragment = new YaojiFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        id = getArguments().getString("id");
        String url = "http://api.farmdata.example/illness_medicament?id=" + id;
        TXLog.i("yoajiURl","url===="+url);
        webView = find(R.id.yaojiweb);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new webViewClient());
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this view and returning true keeps navigation inside this WebView
            // instead of handing it off to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int setLayout() {
        return R.layout.ty_fragment_yaoji;
    }
}
