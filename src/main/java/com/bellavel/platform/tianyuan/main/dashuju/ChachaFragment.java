/*
 * Embeds the same fixed web search page as a fragment without a title bar, so the host screen
 * supplies any navigation around it. initView finds the WebView, enables JavaScript and zoom,
 * blocks file access, installs a client that keeps http and https links inside this view, and
 * starts the load.
 */
package com.bellavel.platform.tianyuan.main.dashuju;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.ui.customviews.ActivityTitle;

/**
 * 查查
 */

public class ChachaFragment extends BaseFragment {

    private ActivityTitle back;
    private WebView webView;

    @Override
    public int setLayout() {
        return R.layout.activity_webview2;
    }

    @Override
    public void initView() {
        // Only the WebView is looked up here; the layout provides no title handling.
        webView = find(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setBuiltInZoomControls(true);//设置是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用，默认是false，不使用内置变焦。
        webView.setWebViewClient(new webViewClient());
        // Loading starts as soon as the view is built, before initData runs.
        webView.loadUrl("http://cha.191.cn/home/search");
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Every URL returns true, so only http and https links navigate (reloaded in this view); links
     * with any other scheme are silently discarded.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {

            // 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
            String scheme = Uri.parse(url).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                webview.loadUrl(url);
            }

            //  消息交给 WebView 处理
            return true;
        }
    }

}
