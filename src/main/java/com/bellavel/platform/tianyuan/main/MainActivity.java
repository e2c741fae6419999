/*
 * Main screen with two states in one layout: a home page of buttons, one per ENTRIES row, and a
 * fragment container. A row naming an Activity starts it with its string extras. A row naming a
 * Fragment is created reflectively, given a sign and string arguments, and swapped into the
 * container, which hides the home page. The home tab and the back button return to the home page,
 * and the shop tab shows a single reused TyNongZiDianMainFragment.
 */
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
import com.bellavel.platform.fragment.ShopFragment;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.main.dashuju.ChachaFragment;
import com.bellavel.platform.tianyuan.main.dashuju.TyDashujuActivity;
import com.bellavel.platform.tianyuan.main.dashuju.binghai.BinghaiDeatilsActivity;
import com.bellavel.platform.tianyuan.main.dashuju.caijiapingxuan.TyCaijiaPingxuanActivity;
import com.bellavel.platform.tianyuan.main.dashuju.binghai.TyBinghaiActivity;
import com.bellavel.platform.tianyuan.main.dashuju.binghai.TyGuoshuBinghaiActivity;
import com.bellavel.platform.tianyuan.main.dashuju.pinqing.TyPinqingActivity;
import com.bellavel.platform.tianyuan.main.dashuju.jishu.TyJishuActivity;
import com.bellavel.platform.tianyuan.main.dashuju.qushi.TyqushiActivity;
import com.bellavel.platform.tianyuan.main.ketang.TyKetangFragment;
import com.bellavel.platform.tianyuan.main.ketang.ZhiboKeTangFragment;
import com.bellavel.platform.tianyuan.main.message.TyDonataiActivity;
import com.bellavel.platform.tianyuan.main.nongzi.ShangpinDetailsActivity;
import com.bellavel.platform.tianyuan.main.nongzi.TyNongZiDianMainFragment;
import com.bellavel.platform.tianyuan.main.user.Guanzhu_Activity;
import com.bellavel.platform.tianyuan.main.user.Image_Activity;
import com.bellavel.platform.tianyuan.main.user.SignDate.SignActivity;
import com.bellavel.platform.tianyuan.main.user.Setting_Activity;
import com.bellavel.platform.tianyuan.main.user.daili.TyShengDaiLiMagActivity;
import com.bellavel.platform.tianyuan.main.user.daili.TyShengDaiLiShenQingActivity;
import com.bellavel.platform.tianyuan.main.user.daili.TyXianDaiLiMagActivity;
import com.bellavel.platform.tianyuan.main.user.daili.TyXianDaiLiShenQingActivity;
import com.bellavel.platform.tianyuan.main.user.dingdan.TyDingdanShipinFragment;
import com.bellavel.platform.tianyuan.main.user.jifen.TySopActivity;
import com.bellavel.platform.tianyuan.main.difangtese.TyDiFangFaBuActivity;
import com.bellavel.platform.tianyuan.main.difangtese.TyDiFangLocalFragment;
import com.bellavel.platform.tianyuan.main.yewu.TyYeWuFaBuActivity;
import com.bellavel.platform.tianyuan.main.yewu.TyYeWuFragment;
import com.bellavel.platform.tianyuan.main.yewu.TyYeWuYanZhengActivity;
import com.bellavel.platform.tianyuan.main.yule.TyGongXuErShouActivity;
import com.bellavel.platform.tianyuan.main.user.shoucang.TYShoucangActivity;
import com.bellavel.platform.tianyuan.main.zhenduan.TyZhenduanActivity;
import com.bellavel.platform.tianyuan.main.yule.TyYuleActivity;
import com.bellavel.platform.tianyuan.main.zhongmiao.TyDaiLiDianPuActivity;
import com.bellavel.platform.tianyuan.main.zhuanjia.TyZhuanjiaFragment;
import com.bellavel.platform.tianyuan.main.zhuanjia.ZhuanjiamessageActivity;
import com.bellavel.platform.ui.BuyActivity;
import com.bellavel.platform.ui.PhoneListActivity;
import com.bellavel.platform.ui.PhoneLoginActivity;
import com.bellavel.platform.ui.SaleActivity;
import com.bellavel.platform.ui.ShopDealitsActivity;
import com.bellavel.platform.ui.ShopLIstActivity;
import com.bellavel.platform.ui.SmallVideoPlayer2Activity;
import com.bellavel.platform.ui.StartLiveActivity;
import com.bellavel.platform.ui.UserCashOutActivity;
import com.bellavel.platform.ui.UserMoneyOutActivity;
import com.bellavel.platform.ui.UserYueActivity;

/**
 * 主界面：首页列出各功能入口，其余标签页为嵌入的Fragment
 */
public class MainActivity extends BaseActivity {
    /** 首页入口：名称、界面（Activity 或在本页显示的 Fragment）、Fragment参数 sign（其后为 Fragment 的字符串参数），或 Activity 的 extras（键、值依次排列） */
    private static final Object[][] ENTRIES = {
            {"登录", PhoneLoginActivity.class},
            {"设置", Setting_Activity.class},
            {"县代理申请", TyXianDaiLiShenQingActivity.class},
            {"省代理申请", TyShengDaiLiShenQingActivity.class},
            {"省代理发布", TyShengDaiLiMagActivity.class},
            {"县代理店铺", TyXianDaiLiMagActivity.class},
            {"论坛/问答", TyZhenduanActivity.class},
            {"发帖", TyFatieActivity.class, "msg_type", "lagua"},
            {"提问", TyTiwenActivity.class, "module", "12", "msg_type", "wenti"},
            {"课堂", TyKetangFragment.class},
            {"直播课堂", ZhiboKeTangFragment.class},
            {"已购课程", TyDingdanShipinFragment.class},
            {"直播广场", ShopFragment.class},
            {"开始直播", StartLiveActivity.class},
            {"短视频", SmallVideoPlayer2Activity.class},
            {"关注好友", PhoneListActivity.class},
            {"我的农资商品", ShangpinDetailsActivity.class, "id", "1", "status", "0"},
            {"种苗代理店", TyDaiLiDianPuActivity.class, "cat", "种苗"},
            {"我的钱包", UserYueActivity.class},
            {"提现记录", UserMoneyOutActivity.class},
            {"兑现记录", UserCashOutActivity.class},
            {"我的直播商品", ShopLIstActivity.class},
            {"直播商品详情", ShopDealitsActivity.class, "id", "5"},
            {"我买到的", BuyActivity.class},
            {"我卖出的", SaleActivity.class},
            {"蔬菜病害", TyBinghaiActivity.class},
            {"果树病害", TyGuoshuBinghaiActivity.class},
            {"病害详情", BinghaiDeatilsActivity.class, "id", "1"},
            {"聘请农技员", TyPinqingActivity.class},
            {"专家", TyZhuanjiaFragment.class, "flag", "901"},
            {"专家详情", ZhuanjiamessageActivity.class, "userid", "401"},
            {"积分商城", TySopActivity.class},
            {"消息", TyTongzhiActivity.class},
            {"通知", com.bellavel.platform.tianyuan.main.message.TyTongzhiActivity.class, "type", "system"},
            {"动态", TyDonataiActivity.class},
            {"农业资讯", TyqushiActivity.class},
            {"技术视频", TyJishuActivity.class},
            {"娱乐视频", TyYuleActivity.class},
            {"业务帖子", TyYeWuFragment.class, 0, "flag", "165"},
            {"身边事", TyYeWuFragment.class, 0, "flag", "167"},
            {"用药用肥", TyYeWuFragment.class, 0, "flag", "166"},
            {"业务发布", TyYeWuFaBuActivity.class},
            {"业务验证", TyYeWuYanZhengActivity.class},
            {"供需发布", TyGongXuErShouActivity.class, "msg_type", "gongxu"},
            {"地方特色", TyDiFangLocalFragment.class, 0, "cat", "2"},
            {"链接", TyDiFangLocalFragment.class, 0, "cat", "1"},
            {"其他", TyDiFangLocalFragment.class, 0, "cat", "3"},
            {"特色发布", TyDiFangFaBuActivity.class},
            {"每日签到", SignActivity.class},
            {"推广二维码", Image_Activity.class},
            {"我的关注", Guanzhu_Activity.class, "flag", "myzansstar"},
            {"我的粉丝", Guanzhu_Activity.class, "flag", "myfans"},
            {"我的收藏", TYShoucangActivity.class},
            {"数据中心", TyDashujuActivity.class},
            {"菜价·评选", TyCaijiaPingxuanActivity.class},
            {"农查查", ChachaFragment.class},
    };

    /** 农资店标签页 */
    public TyNongZiDianMainFragment fragment3;

    /**
     * Home page and fragment container; exactly one is visible, toggled by showPage and
     * backToMainPage.
     */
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
        // One button per row, in table order; entry is final so each click handler opens its own
        // row.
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
        // Rows are dispatched on the class alone: anything that is not an Activity is treated as a
        // Fragment, and the cast below throws ClassCastException for any other type.
        Class<?> target = (Class<?>) entry[1];
        if (Activity.class.isAssignableFrom(target)) {
            Intent intent = new Intent(this, target);
            // Pairs after the class become extras, for example the 提问 row gives module=12 and
            // msg_type=wenti. The loop stops before a key without a value, and every key and value
            // must be a String or the cast throws.
            for (int i = 2; i + 1 < entry.length; i += 2) {
                intent.putExtra((String) entry[i], (String) entry[i + 1]);
            }
            startActivity(intent);
            return;
        }
        try {
            // newInstance needs a public no-argument constructor; any reflection failure is
            // rethrown as IllegalStateException.
            Fragment fragment = (Fragment) target.newInstance();
            Bundle args = new Bundle();
            // An Integer right after the class is the sign. The 业务帖子 row gives sign 0 and
            // flag=165, while 专家 has no Integer, so its sign defaults to 0 and its pairs start at
            // index 2, giving flag=901.
            boolean signed = entry.length > 2 && entry[2] instanceof Integer;
            // sign is always put into the arguments, even for rows that do not give one.
            args.putInt("sign", signed ? (Integer) entry[2] : 0);
            for (int i = signed ? 3 : 2; i + 1 < entry.length; i += 2) {
                args.putString((String) entry[i], (String) entry[i + 1]);
            }
            fragment.setArguments(args);
            // showPage replaces whatever fragment the container held, including the shop fragment.
            showPage(fragment);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 在本页显示一个Fragment */
    private void showPage(Fragment fragment) {
        // commitNow runs the replacement synchronously and adds nothing to the back stack, so back
        // is handled only by onBackPressed below.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commitNow();
        homePage.setVisibility(View.GONE);
        fragmentPage.setVisibility(View.VISIBLE);
    }

    /** 回到首页 */
    public void backToMainPage() {
        // Only visibility changes; the fragment stays attached in the container, which lets the
        // shop tab show it again without recreating it.
        fragmentPage.setVisibility(View.GONE);
        homePage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a shown fragment for the home page; only from the home page does it
        // reach the default behaviour.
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
            // A new shop fragment is made when none exists or when another entry's fragment has
            // replaced it, which detaches it; otherwise the attached one is simply shown again.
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
