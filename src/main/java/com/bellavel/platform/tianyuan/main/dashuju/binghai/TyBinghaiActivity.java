/*
 * Builds a tabbed browser for vegetable disease categories. On view setup it posts a request for
 * the category list, and only when the reply arrives does it fill the tab strip and the pager.
 * Each reply entry gives a display name (into shucai) and an id (into xiabiao), and these
 * index-aligned arrays drive both things. One is a row of equal-width text tabs in the horizontal
 * scroll view. The other is one TyBinghaiFragment per tab, handed the matching id as its "flag"
 * argument. Tab clicks move the ViewPager, and page changes call selectTab, which re-marks the
 * selected tab and scrolls it toward the screen centre, so tabs and pages stay in step.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.CatBean;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TyBinghaiActivity extends BaseActivity {
    private TYActivityTitle back;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    public ImageView shade_left;
    public ImageView shade_right;
    private ViewPager mViewPager;
    private RelativeLayout rl_column;

    /**
     * Index of the tab drawn as selected when the strip is built; it starts at 0 so the first tab
     * is highlighted, and selectTab keeps it updated afterwards.
     */
    private int columnSelectIndex = 0;
    /**
     * Width in pixels of every tab, set in initView to a fifth of the screen width.
     */
    private int mItemWidth = 0;
    private int mScreenWidth = 0;
    private CatBean bean;
    private String[] guoshu;
    /**
     * Category names from the server reply, one per tab, filled in onMySuccess before
     * setChangelView runs.
     */
    private String[] shucai;
    /**
     * Category ids as strings, index-aligned with shucai; each becomes the "flag" argument of the
     * fragment at the same position.
     */
    private String[] xiabiao;
    /**
     * Tab models built from shucai by fuzhi; its size sets how many tabs and how many fragments
     * are created.
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList();
    private ArrayList<Fragment> fragments = new ArrayList();
    private int flag = 0;

    private Gson gson = new Gson();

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
        back = $(R.id.fabu_back);
        back.setTitle("蔬菜病害");
        mScreenWidth = Utils.getWindowsWidth(this);
        // Five tabs fit across the screen; for example a 1080-pixel-wide screen gives 216-pixel
        // tabs, and any tabs beyond five are reached by scrolling.
        mItemWidth = mScreenWidth / 5;
        mColumnHorizontalScrollView = $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        rl_column = $(R.id.rl_column);
        shade_left = $(R.id.shade_left);
        shade_right = $(R.id.shade_right);
        mViewPager = $(R.id.mViewPager);
        // Starts the category request; tabs and pages stay empty until its success callback builds
        // them.
        list();
    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Order matters: the channel list must be filled before the tabs and fragments are made,
     * because both of those loop over its size.
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        initFragment();
    }

    private void initColumnData() {
        fuzhi(shucai);
    }

    /**
     * Appends one ChannelItem per name, using the array index as both id and order id, so item i
     * lines up with xiabiao[i]; nothing is cleared first, so a second call would duplicate the
     * tabs.
     */
    private void fuzhi(String[] name) {
        for (int i = 0; i < name.length; i++) {
            ChannelItem item = new ChannelItem();
            item.setName(name[i]);
            item.setId(i);
            item.setOrderId(i);
            item.setSelected(0);
            userChannelList.add(item);
        }

    }

    private void initTabColumn() {
        // Clears old tabs so that a rebuild does not stack a second row; each view's position in
        // the row becomes its tab index.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView columnTextView = new TextView(this);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(1,1,1,1);
            // The view id is the tab index.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            // Deselects every other tab and selects the pressed one; moving the pager to its index
            // also fires pageListener when the page changes, and that recentres the strip through
            // selectTab.
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * Creates one fragment per channel, each told its category id through the "flag" argument;
     * this relies on xiabiao having at least as many entries as userChannelList.
     */
    private void initFragment() {
        fragments.clear();//清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            TyBinghaiFragment fragment = new TyBinghaiFragment();
            Bundle data = new Bundle();
            data.putString("flag", xiabiao[i]);
            fragment.setArguments(data);
            fragments.add(fragment);
        }
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);//自定义设配器adapter，进行滚动数据的填充。
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * 页面切换监听
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {//当前位置
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    /**
     * Marks tab tabPosition as selected and scrolls the strip so that tab moves toward the centre.
     */
    private void selectTab(int tabPosition) {
        columnSelectIndex = tabPosition;//点击位置
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {//获取子元素查找选中 条目
            View checkView = mRadioGroup_content.getChildAt(tabPosition); // 获取某条目
            int width = checkView.getMeasuredWidth(); //获取条目的宽度

            int left = checkView.getLeft(); //获取条目的左侧x点的位置

            // Offset that puts the tab's centre at the screen centre. For example, a tab at left
            // 648 with width 216 on a 1080 screen gives 648 + 108 - 540 = 216; tabs near the start
            // give a negative value.
            int scrollX = left + width / 2 - mScreenWidth / 2;

            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);//将点击条目移动到屏幕中心位置
        }
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tabPosition) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * Posts module "10" and turns the reply's entries into the shucai names and xiabiao ids.
     */
    private void list() {
        Map<String, String> map = new HashMap<>();
        map.put("module","10");
        VolleyRequestUtil.RequestPost(TyBinghaiActivity.this,
                "http://admin.farm-platform.example/cats", "tag", map,
                new VolleyListenerInterface(TyBinghaiActivity.this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        try {
                            bean = gson.fromJson(result, CatBean.class);
                            // Both arrays are sized from the same data list, which keeps them
                            // index-aligned.
                            shucai = new String[bean.getData().size()];
                            xiabiao = new String[bean.getData().size()];
                            for (int i = 0; i < bean.getData().size(); i++) {
                                shucai[i] = bean.getData().get(i).getCat_name();
                                xiabiao[i] = bean.getData().get(i).getId()+"";
                            }
                            setChangelView();
                        } catch (NullPointerException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A network failure only shows a toast, and the screen stays without tabs.
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }
}
