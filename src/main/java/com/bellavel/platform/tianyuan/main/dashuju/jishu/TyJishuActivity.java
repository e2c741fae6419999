package com.bellavel.platform.tianyuan.main.dashuju.jishu;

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
import com.bellavel.platform.tianyuan.main.yule.TyYuleFragment;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据中心的技术视频：每个视频分类（/cats 模块 6）一页 TyYuleFragment，点视频进详情
 */
public class TyJishuActivity extends BaseActivity {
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
        back.setTitle("技术视频");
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
                for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                    mRadioGroup_content.getChildAt(i).setSelected(i == position);
                }
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("module", "6");
        VolleyRequestUtil.RequestPost(this, "http://admin.farm-portal.example/cats", "tag", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        CatBean bean = gson.fromJson(result, CatBean.class);
                        ArrayList<Fragment> fragments = new ArrayList<>();
                        for (int i = 0; i < bean.getData().size(); i++) {
                            addTab(i, bean.getData().get(i).getCat_name());
                            TyYuleFragment fragment = new TyYuleFragment();
                            Bundle data = new Bundle();
                            data.putString("flag", bean.getData().get(i).getId() + "");
                            data.putString("module", "6");
                            fragment.setArguments(data);
                            fragments.add(fragment);
                        }
                        mViewPager.setAdapter(new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments));
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }

    private void addTab(final int position, String name) {
        TextView tab = new TextView(this);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(30, 0, 30, 0);
        tab.setText(name);
        tab.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
        tab.setSelected(position == 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(position);
            }
        });
        mRadioGroup_content.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void doBusiness(Context mContext) {
    }
}
