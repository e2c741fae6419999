/*
 * Builds a tabbed pager of categories. initData posts the module value, and for each returned
 * category it adds a text tab and one page whose arguments carry the category id as flag and the
 * module. Subclasses override only title(), module() and newPage(), so the same tab and pager
 * wiring serves other category sets. Tabs and pages are created in the same loop, so tab i always
 * matches page i. Selection stays in step both ways: tab clicks move the pager, and onPageSelected
 * re-marks the tabs.
 */
package com.bellavel.platform.tianyuan.main.dashuju.qushi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.CatBean;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.main.user.shoucang.TyqushiFragment;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据中心的资讯：每个文章分类（/cats 模块 2）一页 TyqushiFragment
 */
public class TyqushiActivity extends BaseActivity {
    /**
     * Row of tab TextViews; each child's index equals its pager position.
     */
    private LinearLayout mRadioGroup_content;
    private ViewPager mViewPager;
    private final Gson gson = new Gson();

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_fabu;
    }

    @Override
    public void initView(View view) {
        TYActivityTitle back = $(R.id.fabu_back);
        back.setTitle(title());
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        mViewPager = $(R.id.mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Marks only the tab at the new position as selected and clears all the others.
                for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                    mRadioGroup_content.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("module", module());
        VolleyRequestUtil.RequestPost(this, "http://admin.farm-portal.example/cats", "tag", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        CatBean bean = gson.fromJson(result, CatBean.class);
                        // Fragments are created fresh on every successful reply; newPage() must
                        // return a new instance each time, since each one gets its own arguments.
                        ArrayList<Fragment> fragments = new ArrayList<>();
                        // An empty category list gives no tabs and an adapter with zero pages.
                        for (int i = 0; i < bean.getData().size(); i++) {
                            addTab(i, bean.getData().get(i).getCat_name());
                            Fragment fragment = newPage();
                            Bundle data = new Bundle();
                            // The category id is sent as a string; for example, id 7 becomes "7".
                            data.putString("flag", bean.getData().get(i).getId() + "");
                            data.putString("module", module());
                            fragment.setArguments(data);
                            fragments.add(fragment);
                        }
                        // The adapter is set only after every page exists, so the pager never sees
                        // a partial list.
                        mViewPager.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments));
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }

    protected String title() {
        return "农业资讯";
    }

    /**
     * Module value posted with the category request and passed to every page; subclasses return
     * their own value.
     */
    protected String module() {
        return "2";
    }

    /** 一个分类的页面 */
    protected Fragment newPage() {
        return new TyqushiFragment();
    }

    private void addTab(final int position, String name) {
        TextView tab = new TextView(this);
        tab.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so the tab spacing does not scale with screen density.
        tab.setPadding(30, 0, 30, 0);
        tab.setText(name);
        tab.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
        // The first tab starts selected to match the pager's initial page 0.
        tab.setSelected(position == 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per tab, so each tab jumps to its own page.
                mViewPager.setCurrentItem(position);
            }
        });
        // Width wraps the text and height fills the row, so the tabs sit side by side.
        mRadioGroup_content.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void doBusiness(Context mContext) {
    }
}
