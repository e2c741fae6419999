package com.bellavel.platform.tianyuan.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.main.nongzi.ShangpinDetailsActivity;
import com.bellavel.platform.tianyuan.main.nongzi.TyNongZiDianMainFragment;
import com.bellavel.platform.tianyuan.main.zhongmiao.TyDaiLiDianPuActivity;
import com.bellavel.platform.tianyuan.main.user.Setting_Activity;
import com.bellavel.platform.ui.BuyActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;
import com.bellavel.platform.ui.SaleActivity;
import com.bellavel.platform.ui.ShopDealitsActivity;
import com.bellavel.platform.ui.ShopLIstActivity;
import com.bellavel.platform.ui.UserCashOutActivity;
import com.bellavel.platform.ui.UserMoneyOutActivity;
import com.bellavel.platform.ui.UserYueActivity;

/**
 * 主界面：首页列出各功能入口，其余标签页为嵌入的Fragment
 */
public class MainActivity extends BaseActivity {
    /** 首页入口：名称、界面（Activity 或在本页显示的 Fragment）、Fragment参数 sign 或 Activity 的 extras（键、值…） */
    private static final Object[][] ENTRIES = {
            {"登录", PhoneLoginActivity.class},
            {"设置", Setting_Activity.class},
            {"我的农资商品", ShangpinDetailsActivity.class, new String[]{"id", "1", "status", "0"}},
            {"种苗代理店", TyDaiLiDianPuActivity.class, new String[]{"cat", "种苗"}},
            {"我的钱包", UserYueActivity.class},
            {"提现记录", UserMoneyOutActivity.class},
            {"兑现记录", UserCashOutActivity.class},
            {"我的直播商品", ShopLIstActivity.class},
            {"直播商品详情", ShopDealitsActivity.class, new String[]{"id", "1"}},
            {"我买到的", BuyActivity.class},
            {"我卖出的", SaleActivity.class},
    };

    /** 农资店标签页 */
    public TyNongZiDianMainFragment fragment3;

    private View homePage;
    private View fragmentPage;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(false);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_main;
    }

    @Override
    public void initView(View view) {
        homePage = $(R.id.main_home);
        fragmentPage = $(R.id.main_fragment);
        $(R.id.main_tab_home).setOnClickListener(this);
        $(R.id.main_tab_shop).setOnClickListener(this);
        LinearLayout entries = $(R.id.main_entries);
        for (final Object[] entry : ENTRIES) {
            Button button = new Button(this);
            button.setText((String) entry[0]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(entry);
                }
            });
            entries.addView(button);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Object[] entry) {
        Class<?> target = (Class<?>) entry[1];
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(this, target);
            String[] extras = entry.length > 2 ? (String[]) entry[2] : new String[0];
            for (int i = 0; i + 1 < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
            startActivity(intent);
            return;
        }
        try {
            Fragment fragment = (Fragment) target.newInstance();
            Bundle args = new Bundle();
            args.putInt("sign", entry.length > 2 ? (Integer) entry[2] : 0);
            fragment.setArguments(args);
            showPage(fragment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 在本页显示一个Fragment */
    private void showPage(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commitNow();
        homePage.setVisibility(View.GONE);
        fragmentPage.setVisibility(View.VISIBLE);
    }

    /** 回到首页 */
    public void backToMainPage() {
        fragmentPage.setVisibility(View.GONE);
        homePage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (fragmentPage.getVisibility() == View.VISIBLE) {
            backToMainPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.main_tab_home) {
            backToMainPage();
        } else if (v.getId() == R.id.main_tab_shop) {
            if (fragment3 == null || !fragment3.isAdded()) {
                fragment3 = new TyNongZiDianMainFragment();
                showPage(fragment3);
            } else {
                homePage.setVisibility(View.GONE);
                fragmentPage.setVisibility(View.VISIBLE);
            }
        }
    }
}
