/*
 * Shows one user's orders in a WebView, with three tabs that pick a day, week or all-time range.
 * startOrderWebView puts the uid in the launching intent, and initData reads it and opens the all
 * tab first. Each tab click calls showData, which shows only that tab's indicator and loads a URL
 * ending in the encoded uid and the chosen range. The generated view injector fills the annotated
 * fields, but initView looks up the day row and its indicator itself.
 */
package com.bellavel.platform.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.bellavel.platform.R;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.ui.customviews.ActivityTitle;

import java.util.Locale;

public class OrderWebViewActivity extends ToolBarBaseActivity {

    @InjectView(R.id.order_wv)
    WebView mWebView;
    @InjectView(R.id.ll_all)
    LinearLayout mLlAllView;

    private String mUid;
    @InjectView(R.id.view_all)
    View mViewAll;
    @InjectView(R.id.view_title)
    ActivityTitle mActivityTitle;
    @InjectView(R.id.ll_week)
    LinearLayout mLlWeekView;
    private LinearLayout mLlDayView;
    private View mViewDay;
    @InjectView(R.id.view_week)
    View mViewWeek;


    @Override
    public void initView() {
        // The day views have no @InjectView, so they are found here, and initView must run before
        // any showData call uses mViewDay.
        mLlDayView = findViewById(R.id.ll_day);
        mViewDay = findViewById(R.id.day_week);
        mLlDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showData(0);
            }
        });

        mActivityTitle.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLlWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showData(1);
            }
        });
        mLlAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showData(2);
            }
        });
    }

    @Override
    public void initData() {
        // Reads the key that startOrderWebView writes; with no such extra, mUid is null.
        mUid = getIntent().getStringExtra("uid");
        showData(2);
    }

    // type: 0 = day, 1 = week, 2 = all
    private void showData(int type) {
        String url = "";
        // For example, type 1 hides the day and all indicators, shows mViewWeek and ends the query
        // with type=week; any other value changes no indicator.
        switch (type) {
            case 0:
                mViewDay.setVisibility(View.VISIBLE);
                mViewWeek.setVisibility(View.GONE);
                mViewAll.setVisibility(View.GONE);
                // Uri.encode escapes the uid, so characters such as & or spaces stay inside the
                // uid parameter.
                url = String.format(Locale.CHINA,"http://www.farm-orders.example//index.php?g=appapi&m=Contribute&a=order&uid=%s&type=day", Uri.encode(mUid));
                break;
            case 1:
                mViewDay.setVisibility(View.GONE);
                mViewWeek.setVisibility(View.VISIBLE);
                mViewAll.setVisibility(View.GONE);
                url = String.format(Locale.CHINA,"http://www.farm-orders.example//index.php?g=appapi&m=Contribute&a=order&uid=%s&type=week", Uri.encode(mUid));
                break;
            case 2:
                mViewDay.setVisibility(View.GONE);
                mViewWeek.setVisibility(View.GONE);
                mViewAll.setVisibility(View.VISIBLE);
                url = String.format(Locale.CHINA,"http://www.farm-orders.example//index.php?g=appapi&m=Contribute&a=order&uid=%s&type=all", Uri.encode(mUid));
                break;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Other screens open this one here; the extra key matches the one initData reads.
     */
    public static void startOrderWebView(Context context, String uid) {
        Intent intent = new Intent(context, OrderWebViewActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_web_view;
    }

    @Override
    protected boolean hasActionBar() {
        // The layout's own ActivityTitle supplies the return control, which initView wires to
        // finish.
        return false;
    }
}
