/*
 * Shows the full appraisal description, taken from the pxtext extra that PingxuanDeACtivity sends,
 * in a single text view; the title bar's back action closes the screen.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;

/**
 * 全部平选文字详情
 *
 * */

public class PingxuanDeTextACtivity extends BaseActivity {

    private TextView tv;
    private TYActivityTitle back;
    private String pxtext;


    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_pingxuantext;
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Reads from the intent's extras, so the launching intent must carry them; the text is set
        // once and never reloaded.
        pxtext =intent.getExtras().getString("pxtext");
        tv = $(R.id.pingxuanxiangqing);
        tv.setText(pxtext);
        back = $(R.id.fabu_back);

        //返回键
        back.setReturnListener(new View.OnClickListener() {
            public void onClick(View v) {
                PingxuanDeTextACtivity.this.finish();

            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {

    }





}
