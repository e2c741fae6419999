/*
 * Hosts TyPingqingFragment in the shared page-host layout under a titled back bar; all loading and
 * interaction belong to the fragment.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pinqing;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;

/**
 * 聘请农技员：显示 TyPingqingFragment
 */
public class TyPinqingActivity extends BaseActivity {

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_page_host;
    }

    @Override
    public void initView(View view) {
        TYActivityTitle back = $(R.id.host_back);
        back.setTitle("聘请农技员");
        // The title bar's return button only finishes the activity.
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // commitNow attaches the fragment synchronously during initView, before initData runs.
        getSupportFragmentManager().beginTransaction().add(R.id.host_content, new TyPingqingFragment()).commitNow();
    }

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
