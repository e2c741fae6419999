/*
 * Builds a tab strip with one question-and-answer page followed by one forum page per category,
 * keeping every page's fragment alive and only hiding or showing it when tabs change. The tab
 * strip and the fragments list share one index space: a tab's position equals the position of its
 * fragment. show() is the single place that switches pages and updates the selected state of the
 * tab views. The publish action picks between asking a question and creating a post from the
 * static status field.
 */
package com.bellavel.platform.tianyuan.main.zhenduan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.main.TyFatieActivity;
import com.bellavel.platform.tianyuan.main.TyTiwenActivity;
import com.bellavel.platform.tianyuan.module.news.TyWentiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答/论坛主界面：问答页与论坛各分类页，切换时隐藏/显示；发布按钮按当前页提问或发帖
 */
public class TyZhenduanActivity extends BaseActivity {
    /** 当前显示的页面：0 问答（TyWentiFragment），1 论坛（TyItZhenduanFragment） */
    public static int status = 1;

    /** 发帖的分类名称与编号 */
    public static String[] titleFB = {"附近", "菜价分享"};
    /**
     * Parallel to titleFB: entry i is the category id passed as the "flag" argument to the forum
     * page titled titleFB[i], so both arrays must keep the same length and order.
     */
    public static String[] xiabiaoFB = {"43", "44"};

    /**
     * Index i holds the fragment for tab child i; addTab appends to both together.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private LinearLayout tabs;
    /**
     * -1 means no page has been shown yet, so show() has nothing to hide on its first call.
     */
    private int current = -1;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_zhenduan;
    }

    @Override
    public void initView(View view) {
        TYActivityTitle title = $(R.id.zhenduan_title);
        title.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title's more button gets this activity as its listener.
        title.setMoreListener(this);
        tabs = $(R.id.zhenduan_tabs);
        // Added first, so the question-and-answer page is always index 0.
        addTab("问答", TyWentiFragment.newInstance(""));
        // With the two categories given, this adds tabs 1 and 2, so three tabs exist in all.
        for (int i = 0; i < titleFB.length; i++) {
            TyItZhenduanFragment fragment = new TyItZhenduanFragment();
            Bundle args = new Bundle();
            args.putString("flag", xiabiaoFB[i]);
            fragment.setArguments(args);
            addTab(titleFB[i], fragment);
        }
        // Adds and shows the first page at startup; the other fragments are only added the first
        // time their tab is picked.
        show(0);
    }

    private void addTab(String name, Fragment fragment) {
        // Captured before the add, so the click handler below keeps this tab's own position.
        final int index = fragments.size();
        fragments.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(index);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the strip.
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Hides the current page, then shows the chosen one, adding it to the container if it was
     * never added.
     */
    private void show(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments.get(current));
        }
        Fragment fragment = fragments.get(index);
        // Already-added fragments are only shown again, so their state and scroll position survive
        // tab switches.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.zhenduan_content, fragment);
        }
        // Committed synchronously so that isAdded() is already true on the next switch; an
        // asynchronous commit could let a quick second tap add the same fragment twice.
        transaction.commitNow();
        current = index;
        // Marks only the chosen tab as selected, which drives the colour state list set on each
        // tab.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    /** 发布：问答页提问，论坛页发帖 */
    @Override
    public void widgetClick(View v) {
        // status 0 opens the question screen with module "12"; any other value opens the post
        // screen with msg_type "lagua".
        Intent intent;
        if (status == 0) {
            intent = new Intent(this, TyTiwenActivity.class);
            intent.putExtra("module", "12");
            intent.putExtra("msg_type", "wenti");
        } else {
            intent = new Intent(this, TyFatieActivity.class);
            intent.putExtra("msg_type", "lagua");
        }
        startActivity(intent);
    }
}
