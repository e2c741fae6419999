/*
 * Fetches a category list from the server, then builds a horizontally scrolling row of tab labels
 * from the category names and a ViewPager holding one TyBinghaiFragment per category, each given
 * that category's id under "flag". Loading goes through lazyLoad, which initView and onVisible
 * both call, and it proceeds only once isCreated and isVisible are both true, so each later return
 * to visibility repeats the request and rebuilds tabs and pages. The success callback fills the
 * parallel arrays guoshu (names) and xiabiao (ids) before setChangelView reads them. Tab taps and
 * page swipes keep the highlighted label and the pager position in step, with columnSelectIndex
 * remembering the choice across rebuilds.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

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
import com.bellavel.platform.newbase.BaseFragment;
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

public class TyGuoshuBinghaiFragment extends BaseFragment {

    /**
     * Last parsed category response, replaced on each successful request.
     */
    private CatBean bean;

    private TYActivityTitle back; //标题

    /**
     * 自定义HorizontalScrollView
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * Item宽度
     */
    private int mItemWidth = 0;
    private RelativeLayout rl_column;
    public ImageView shade_left;
    public ImageView shade_right;
    private ViewPager mViewPager;
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;
    /**
     * 用户栏目列表
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<>();


    /**
     * Category names used as tab labels; null until the first successful response, so
     * setChangelView may only run after the callback fills it.
     */
    private String[] guoshu;
    /**
     * Category ids kept at the same index as their names in guoshu, so tab i and page i refer to
     * the same category.
     */
    private String[] xiabiao;

    private ArrayList<Fragment> fragments = new ArrayList<>();   //fragment 集合

    private int flag = 0;
    private Gson gson = new Gson();

    protected boolean isCreated = false;
    /**
     * Keeps the tab row in step when the user swipes between pages: selectTab highlights and
     * centres the label for the new position.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    @Override
    public void initView() {
        // Set before lazyLoad so that this first call can pass the guard when the fragment is
        // already visible.
        isCreated = true;
        mScreenWidth = Utils.getWindowsWidth(getActivity());
        // Example: on a 1080 px wide screen each tab is 270 px, so four labels fit across and any
        // further ones are reached by scrolling.
        mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4
        mColumnHorizontalScrollView = find(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = find(R.id.mRadioGroup_content);
        rl_column = find(R.id.rl_column);
        shade_left = find(R.id.shade_left);
        shade_right = find(R.id.shade_right);
        mViewPager = find(R.id.mViewPager);

        lazyLoad();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Every return to visibility issues the request again and rebuilds tabs and pages from the
        // fresh data.
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 页面已创建且可见时加载栏目数据
     */
    private void lazyLoad() {
        // Both conditions are needed: views must exist (isCreated) and the page must be showing
        // before the network call is made.
        if (isCreated && isVisible) {
            list();
        }
    }

    /**
     * 当前列表设置内容方法
     *
     */
    private void setChangelView() {
        // Order matters: userChannelList must be filled before initTabColumn and initFragment read
        // its size.
        initColumnData();// 获取栏目内容，也就是类型列表
        initTabColumn();
        initFragment();
    }


    /**
     * 获取Column栏目 数据
     */
    private void initColumnData() {
        fuzhi(guoshu);
    }

    private void fuzhi(String[] xinxi) {

        // Cleared first so that a repeated load replaces the channels instead of appending
        // duplicates.
        userChannelList.clear();
        for (int i = 0; i < xinxi.length; i++) {
            ChannelItem temp = new ChannelItem();
            temp.setName(xinxi[i]);
            // Id and order both equal the array index, which is also the tab and page position.
            temp.setId(i);
            temp.setOrderId(i);
            temp.setSelected(0);
            userChannelList.add(temp);
        }
    }


    /**
     * 初始化栏目条目
     */
    private void initTabColumn() {

        // Old labels are removed so a reload does not stack a second row of tabs after the first.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView localTextView = new TextView(getActivity());
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(1, 1, 1, 1);
            // The view id equals the index, so ids run from 0 to count-1.
            localTextView.setId(i);
            localTextView.setText(userChannelList.get(i).getName());
            localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Restores the highlight on the previously chosen tab when the row is rebuilt.
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            localTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deselects every label except the tapped one, then moves the pager to its
                    // index; a change of page fires onPageSelected, which recentres the row
                    // through selectTab.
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
            mRadioGroup_content.addView(localTextView, i, params);
        }

    }

    private void initFragment() {

        // Cleared so a reload does not keep pages from the previous response.
        fragments.clear();// 清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            TyBinghaiFragment newfragment = new TyBinghaiFragment();
            Bundle data = new Bundle();
            // Uses the id at the same index as the label, so page i shows the category named on
            // tab i; both arrays come from the same response and have equal length.
            data.putString("flag", xiabiao[i]);
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Reopens the page that was selected before the rebuild.
        mViewPager.setCurrentItem(columnSelectIndex);
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tabPosition) {
        // Remembered so initTabColumn and initFragment restore this position after a reload.
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the chosen tab: with left 540, width 270 and a 1080 px screen, 540 + 135 -
            // 540 = 135. Tabs near the start give a negative value.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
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

    private void list() {

        final Map<String, String> map = new HashMap<>();
        map.put("module", "11");

        VolleyRequestUtil.RequestPost(getActivity(), "http://api.farmdata.example/cats", "tag", map, new VolleyListenerInterface(getActivity(),
                VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, CatBean.class);//将http返回的json数据转化为实体类对象
                    // Both arrays are sized to the returned list and filled in the same loop,
                    // keeping names and ids aligned by index.
                    guoshu = new String[bean.getData().size()];
                    xiabiao = new String[bean.getData().size()];
                    for (int i = 0; i < bean.getData().size(); i++) {
                        guoshu[i] = bean.getData().get(i).getCat_name();
                        // The numeric id is turned into a string because it is passed as a String
                        // argument.
                        xiabiao[i] = bean.getData().get(i).getId()+"";
                    }
                 setChangelView();
                } catch (NullPointerException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure only shows a toast; the current tabs and pages are left in
                // place.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.ty_fragment_gaochan_new;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

}
