/*
 * Builds a row of category tabs above a ViewPager from a category list that is fetched by POST
 * when the view is set up. initView measures the screen, finds the views and calls list(). The
 * success callback fills the parallel title and xiabiao arrays, with a fixed entry at index 0,
 * then setChangelView turns them into ChannelItem rows, one TextView tab for each row and one
 * TyKetangListFragment page for each row. Tapping a tab moves the pager, and swiping calls
 * selectTab, which scrolls the strip and updates the selected flags, so tabs and pages stay in
 * step by child index.
 */
package com.bellavel.platform.tianyuan.main.ketang;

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
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.bean.CatBean;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TyKetangFragment extends BaseFragment {


    private ViewPager mViewPager;
    private RelativeLayout rl_column;
    public ImageView shade_left;
    public ImageView shade_right;
    /**
     * title and xiabiao are filled in the same loop and indexed together: title[i] labels tab i
     * and xiabiao[i] becomes the "flag" argument of page i, so both arrays must keep the same
     * length.
     */
    private String[] title;
    private String[] xiabiao;

    /** 自定义HorizontalScrollView */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    /** 用户选择的新闻分类列表 */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /** 当前选中的栏目 */
    private int columnSelectIndex = 0;
    /** 屏幕宽度 */
    private int mScreenWidth = 0;
    /** Item宽度 */
    private int mItemWidth = 0;
    /**
     * Holds one page fragment per tab, in tab order, and is cleared and rebuilt each time
     * initFragment runs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CatBean bean;
    private Gson gson = new Gson();

    @Override
    protected int setLayout() {
        return R.layout.ty_fragment_gaochan_new;
    }

    @Override
    protected void initView() {
        mScreenWidth = Utils.getWindowsWidth(getActivity());
        // For example, a 1080 px wide screen gives 270 px per tab, so four tabs fill the width and
        // any further tabs are reached by scrolling.
        mItemWidth = mScreenWidth/4;// 一个Item宽度为屏幕宽度的四分之一
        mColumnHorizontalScrollView = find(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = find(R.id.mRadioGroup_content);
        rl_column = find(R.id.rl_column);
        shade_left = find(R.id.shade_left);
        shade_right = find(R.id.shade_right);
        mViewPager = find(R.id.mViewPager);
        // list() must run after the view lookups, because its callback adds tabs to
        // mRadioGroup_content and sets the adapter on mViewPager.
        list();
    }

    @Override
    protected void initData() {


    }



    @Override
    public void onClick(View v) {


    }



    /**
     * The order matters: initTabColumn and initFragment both read userChannelList, which
     * initColumnData fills from title.
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        initFragment();
    }


    /**
     * 初始化Column数据
     */
    private void initColumnData() {
        // Clearing first keeps a repeated response from appending a second copy of every column.
        userChannelList.clear();
        for (int i=0;i<title.length;i++){
            ChannelItem e=new ChannelItem();
            e.setId(i);
            e.setName(title[i]);
            // orderId is 1-based, while id equals the array index.
            e.setOrderId(i+1);
            e.setSelected(0);
            userChannelList.add(e);
        }
    }

    /**
     * 初始化 tab项
     */
    private void initTabColumn() {
        // Old tabs are removed so that child index i always equals tab index i, which the click
        // handler and selectTab both rely on.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(getActivity(),
                mScreenWidth, mRadioGroup_content, shade_left, shade_right,rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,LinearLayout.LayoutParams.WRAP_CONTENT );
            params.leftMargin = 0;
            params.rightMargin = 0;

            TextView columnTextView = new TextView(getActivity());
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(1, 1, 1, 1);
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Only the tab at columnSelectIndex starts selected, which is 0 on the first build.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Walks every tab, deselecting all but the clicked one and moving the pager to
                    // the clicked index; the resulting page change then reaches selectTab through
                    // pageListener.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else{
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
     * 初始化Fragment
     */
    private void initFragment() {
        fragments.clear();// 清空
        int count = userChannelList.size();

        for (int i = 0; i < count; i++) {
            TyKetangListFragment newfragment = new TyKetangListFragment();
            Bundle bundle=new Bundle();
            // xiabiao[i] tells page i which category to load; page 0 gets the fixed value set in
            // list().
            bundle.putString("flag", xiabiao[i]);
            // With sign 0 the list page uses its category request (list) rather than list2.
            bundle.putInt("sign", 0);
            newfragment.setArguments(bundle);
            fragments.add(newfragment);
        }

        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(
                getChildFragmentManager(), fragments);

        mViewPager.setAdapter(adapter);

        // Swipes report back to the tab strip through pageListener.
        mViewPager.addOnPageChangeListener(pageListener);
    }


    /**
     *  ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };


    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tabPosition) {
        // The stored index lets initTabColumn keep the same tab highlighted if the tabs are
        // rebuilt.
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the chosen tab. For example, left 540, width 270 and screen 1080 give 540 +
            // 135 - 540 = 135, so the strip scrolls 135 px and the tab's middle lines up with the
            // screen's middle.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            // mColumnHorizontalScrollView过渡滑动
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {

                View checkView = mRadioGroup_content.getChildAt(j);
                boolean ischeck;
                if (j == tabPosition) {
                    ischeck = true;

                } else {
                    ischeck = false;


                }
                // Exactly one tab, the one at tabPosition, ends up selected.
                checkView.setSelected(ischeck);

        }
    }


    private void list() {
        Map<String, String> params = new HashMap<>();
        params.put("module","21");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farmapp.example/cats", "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, CatBean.class);
                    // Each array gets one extra slot for the fixed leading tab, so three
                    // categories from the server give four tabs.
                    title=new String[bean.getData().size()+1];
                    title[0]="全部";

                    xiabiao=new String[bean.getData().size()+1];
                    xiabiao[0]="all";

                    for (int i = 0; i < bean.getData().size(); i++) {
                        title[i+1]=bean.getData().get(i).getCat_name();
                        // The server category id becomes the string each page receives as its
                        // "flag".
                        xiabiao[i+1]=bean.getData().get(i).getId()+"";
                    }
                    // Tabs and pages are built only after a full parse; a null bean or data list
                    // throws inside this try, lands in the catch below, and no tabs are built.
                    setChangelView();
                } catch (NullPointerException e) {

                    e.printStackTrace();

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network failure only a toast is shown, and no tabs or pages are created.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });
    }

}
