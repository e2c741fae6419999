/*
 * Settings screen whose rows each start a flow from widgetClick. They open the about page in
 * GuyuActivity, the password change screen and the privacy screen in YisiActivity, start location,
 * and show confirm dialogs for clearing the cache and logging out. Every row listens through this
 * activity, so adding a row means binding it in initView, registering this activity as its
 * listener and adding its id to the switch in widgetClick.
 */
package com.bellavel.platform.tianyuan.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allen.library.SuperTextView;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellavel.platform.R;
import com.bellavel.platform.YisiActivity;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.main.GuyuActivity;
import com.bellavel.platform.utils.LocationUtil;
import com.bellavel.platform.utils.LoginUtils;
import com.bellavel.platform.utils.UIHelper;
import com.siberiadante.toastutils.ToastUtil;

public class Setting_Activity extends BaseActivity {
    private TYActivityTitle back;
    private SuperTextView bangzhu;
    private SuperTextView guanyu;
    private SuperTextView huancun;
    private SuperTextView dingwei;
    private SuperTextView password;
    private SuperTextView tuichu;
    private SuperTextView yinsi;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_setting;
    }

    @Override
    public void initView(View view) {
        back = $(R.id.zixun_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        guanyu = $(R.id.ty_setting_guanyu);
        huancun = $(R.id.ty_setting_huancun);
        dingwei = $(R.id.ty_setting_dingwei);
        password = $(R.id.ty_setting_password);
        tuichu = $(R.id.tuichu);
        yinsi = $(R.id.ty_setting_yinsi);

        // Only these six rows are registered, so only their ids can reach widgetClick.
        guanyu.setOnClickListener(this);
        tuichu.setOnClickListener(this);
        huancun.setOnClickListener(this);
        dingwei.setOnClickListener(this);
        password.setOnClickListener(this);
        yinsi.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ty_setting_dingwei:
                // Starts location through the shared LocationUtil instance; the toast is shown as
                // soon as this call returns.
                LocationUtil.getInstance().startLocation();
                ToastUtil.showSingletonShort("定位成功");
                break;
            case R.id.ty_setting_guanyu:
                Intent intent1 = new Intent(Setting_Activity.this, GuyuActivity.class);
                // The page address and heading go to GuyuActivity as the url and title extras.
                intent1.putExtra("url", "http://admin.farmplatform.example/about.html");
                intent1.putExtra("title", "关于");
                startActivity(intent1);
                break;
            case R.id.ty_setting_huancun:
                new AlertView("提示", "是否要清楚缓存?", null, new String[]{"确定", "取消"}, null, Setting_Activity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the first button, 确定; that choice only shows a toast here,
                        // and 取消 does nothing.
                        if (position == 0) {
                            ToastUtil.showSingletonShort("清除成功");
                        }
                    }
                }).show();
                break;
            case R.id.ty_setting_password:
                UIHelper.showPhoneChangePassActivity(Setting_Activity.this);
                break;
            case R.id.tuichu:
                new AlertView("提示", "是否要退出当前账号?", null, new String[]{"确定", "取消"}, null, Setting_Activity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // Logs out first, then finish closes the settings screen.
                            LoginUtils.outLogin(Setting_Activity.this);
                            finish();
                        }
                    }
                }).show();
                break;
            case R.id.ty_setting_yinsi:
                // Builds an explicit intent with setClass, which has the same effect as the
                // two-argument constructor used for the about page.
                Intent intent = new Intent();
                intent.setClass(Setting_Activity.this, YisiActivity.class);
                startActivity(intent);
                break;
        }
    }
}
