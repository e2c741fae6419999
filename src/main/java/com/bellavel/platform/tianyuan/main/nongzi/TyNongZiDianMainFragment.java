/*
 * Builds a three-tab screen: a row of tab labels in a horizontal scroll view above a ViewPager
 * whose pages are two TyNongziListFragment2 lists, given the "distance" and "star" types, and the
 * TuanGouWebFragment page. initView sizes the tabs, then setChangelView fills userChannelList and
 * creates one label and one fragment per entry in the same order, so list, label and page indexes
 * always match. Swipes reach selectTab through pageListener; taps go through webCallBack, with a
 * round trip to the web page when leaving tab 2. AppContext's enterShop flag, when 1, forces page
 * 2 whenever the fragment shows.
 */
package com.bellavel.platform.tianyuan.main.nongzi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.main.MainActivity;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class TyNongZiDianMainFragment extends BaseFragment {
    private TYActivityTitle back;
    public ImageView shade_left;
    public ImageView shade_right;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    private RelativeLayout rl_column;
    private ViewPager mViewPager;
    /**
     * Tab titles; their order fixes which page each index maps to in initFragment, and index 2 is
     * the web page that the back logic and showdefault refer to.
     */
    private String[] guoshu = {"距离排序", "星级排序", "团购优惠"};
    /**
     * Index of the tab last tapped, found by the click listener and read by webCallBack.
     */
    private int gotoIndex = 0;
    /**
     * Index of the tab currently shown; only selectTab updates it, which runs when the pager
     * reports a page change.
     */
    private int columnSelectIndex = 0;

    /**
     * head 头部滚动条中每一项的宽度
     */
    private int mItemWidth = 0;

    /**
     *  屏幕宽度
     */
    private int mScreenWidth = 0;

    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void initView() {
        back = find(R.id.fabu_back);
        mScreenWidth = Utils.getWindowsWidth(getActivity());
        // Example: on a 1080-pixel-wide screen each tab is 360 pixels, so the three tabs exactly
        // span the screen.
        mItemWidth = mScreenWidth / 3;// 一个Item宽度为屏幕的1 / 3
        mColumnHorizontalScrollView = find(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = find(R.id.mRadioGroup_content);
        rl_column = find(R.id.rl_column);
        shade_left = find(R.id.shade_left);
        shade_right = find(R.id.shade_right);
        mViewPager = find(R.id.mViewPager);
        setChangelView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showdefault();
        }
    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToMainPage();
            }
        });
    }

    private void showdefault() {
        // enterShop equal to 1 jumps straight to the web page; the null check covers calls that
        // come before initView has found the pager.
        if (AppContext.getInstance().enterShop==1){
            if (mViewPager != null) {
                mViewPager.setCurrentItem(2);
            }
        }else {
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showdefault();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        showdefault();
    }
    /**
     *  初始化栏目和页面
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     *  获取Column栏目 数据
     */
    private void initColumnData() {
        fuzhi(guoshu);
    }

    /**
     * Rebuilds userChannelList from names, giving each item an id and order equal to its index and
     * an unselected state; clearing first keeps repeated calls from duplicating tabs.
     */
    private void fuzhi(String[] names) {
        userChannelList.clear();
        for (int i = 0; i < names.length; i++) {
            ChannelItem channel = new ChannelItem();
            channel.setName(names[i]);
            channel.setId(i);
            channel.setOrderId(i);
            channel.setSelected(0);
            userChannelList.add(channel);
        }
    }

    /**
     *  初始化Column栏目项
     */
    private void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();

        mColumnHorizontalScrollView.setParam(getActivity(), mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            // Each label gets the fixed one-third width with no margins, so labels line up with
            // pages by position.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView columnTextView = new TextView(getActivity());
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(1, 1, 1, 1);
            // View ids 0 to 2 are set, but the click listener finds the tapped tab by identity
            // among the row's children rather than by id.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        if (mRadioGroup_content.getChildAt(i) ==  v) {
                            gotoIndex = i;
                            break;
                        }
                    }
                    // Tapping any tab other than 2 clears enterShop, so showdefault stops forcing
                    // the web page on the next resume or show.
                    if (gotoIndex!=2){
                        AppContext.getInstance().enterShop=0;
                    }
                    // Re-tapping the current tab returns here, after enterShop has already been
                    // updated.
                    if (columnSelectIndex == gotoIndex) {
                        return;
                    }
                    // Leaving the web tab asks the page first; its answer reaches webCallBack
                    // asynchronously, and only "1" completes the switch. Every other move is
                    // confirmed at once with "1".
                    if (columnSelectIndex==2&&gotoIndex!=2){
                        ((TuanGouWebFragment)fragments.get(2)).isCanBack();
                    }else {
                        webCallBack("1");
                    }
                }
            });

            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     *  初始化Fragment
     * 为ViewPager添加对应频道的Fragment
     */
    private void initFragment() {
        // Clearing keeps the page list in step with userChannelList if the view is rebuilt.
        fragments.clear();
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                TyNongziListFragment2 f = new TyNongziListFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("type", "distance");
                f.setArguments(bundle);
                fragments.add(f);
            } else if (i == 1) {
                TyNongziListFragment2 f = new TyNongziListFragment2();
                Bundle bundle = new Bundle();
                bundle.putString("type", "star");
                f.setArguments(bundle);
                fragments.add(f);
            } else if (i == 2) {
                TuanGouWebFragment f = new TuanGouWebFragment();
                fragments.add(f);
            }
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageListener);
    }


    /**
     * ViewPager切换监听
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // Runs for swipes and for webCallBack's setCurrentItem alike, so selectTab is the single
        // place columnSelectIndex changes.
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
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the chosen tab: with a 1080-pixel screen and tab 2 at left 720 and width
            // 360, scrollX = 720 + 180 - 540 = 360.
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

    @Override
    public int setLayout() {
        return R.layout.fragment_paihangbang_nongzidian_main;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns false only for the back key while the web tab is shown; any other key, or back on a
     * list tab, returns true, and the caller decides what each answer means.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (columnSelectIndex==2){
                return false;
            }
        }
        return true;
    }
    /**
     * Completes a tab switch when value equals "1": marks gotoIndex selected, clears the other
     * labels and moves the pager there, which in turn runs selectTab. Any other value keeps the
     * current tab and its selection.
     */
    public void webCallBack(String value){
        if (value.compareTo("1")==0){
            for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
                View checkView = mRadioGroup_content.getChildAt(j);
                if (j!=gotoIndex) {
                    checkView.setSelected(false);
                } else {
                    checkView.setSelected(true);
                    mViewPager.setCurrentItem(j);
                }
            }
        }
    }

}
