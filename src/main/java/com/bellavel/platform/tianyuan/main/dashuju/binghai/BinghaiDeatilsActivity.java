/*
 * Shows the details page for one illness entry: the id from the launching Intent is read, a web
 * view loads the server page for that id, and the title bar's more action opens
 * BinghaiJiejueActivity with the same id. The tab strip and pager are still filled with the two
 * comment fragments, but they stay hidden on this screen. initData uses the id field that initView
 * stores, so initView must run first.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gxz.PagerSlidingTabStrip;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.newbase.MyFrPagerAdapter;
import com.bellavel.platform.newbase.ViewPagerAdapter;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;

import java.util.ArrayList;

public class BinghaiDeatilsActivity extends BaseActivity  {

    private WebView webView;
    private String id;
    private ProgressBar progressBar;
    private TYActivityTitle back;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_binghai_details;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initView(final View view) {
        // getStringExtra returns null when no "id" extra was sent, and that null is then joined
        // into the page URL as the text "null" and copied into each fragment Bundle.
        id=getIntent().getStringExtra("id");
        webView=$(R.id.message_web);
        back=$(R.id.message_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // Passes the same id on, so the solutions screen shows tabs for the same entry.
        back.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BinghaiDeatilsActivity.this, BinghaiJiejueActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        // The id is appended as is, so an id of 42 ends the query with id=42.
        String url = "http://admin.farmdata.example/illness_ones?id="+id;
        // Looks up the same view that initView already stored in webView.
        webView=findViewById(R.id.message_web);
        WebSettings webSettings=webView.getSettings();
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new webViewClient ());
        tabs =$(R.id.tabs);
        viewPager =$(R.id.pager);
        tabs.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        // ViewPager treats a limit below 1 as 1, so one neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        titles.clear();
        titles.add("最新药剂");
        titles.add("我有妙招");
        fragments.clear();
        // Both lists are cleared first, so a repeated call still gives exactly two tabs.
        viewPager.removeAllViews();
        for (String title : titles) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            if ("最新药剂".equals(title)) {
                // getInstance is static, so calling it through the never-assigned fragment1 field
                // is resolved by type and does not read the null field.
                fragments.add(fragment1.getInstance(bundle));
            } else {
                fragments.add(fragment2.getInstance(bundle));
            }
        }
        viewPager.setAdapter(new MyFrPagerAdapter(getSupportFragmentManager(), titles, fragments));
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);



    }
    private ViewPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    private YaojiFragment fragment1;
    private MiaozhaoFragment fragment2;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private class webViewClient extends WebViewClient {//链接在当前webView内打开
        /**
         * Returning true marks the URL as handled by this code, so the page is never handed to an
         * outside browser.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);//通过webView显示载入网页
            return true;
        }
    }

}
