/*
 * Hosts TyGuoshuBinghaiFragment in the shared page-host layout under a titled back bar; the
 * activity itself loads no data and handles no widget clicks.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;

/**
 * 果树病害：显示 TyGuoshuBinghaiFragment
 */
public class TyGuoshuBinghaiActivity extends BaseActivity {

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
        back.setTitle("果树病害");
        // The title bar's return button only finishes the activity.
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // commitNow adds the fragment synchronously, so it is attached to host_content before
        // initView returns and before initData runs.
        getSupportFragmentManager().beginTransaction().add(R.id.host_content, new TyGuoshuBinghaiFragment()).commitNow();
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
