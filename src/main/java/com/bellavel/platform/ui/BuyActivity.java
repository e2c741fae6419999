/*
 * Shows a purchase-order screen with four status tabs over a ViewPager. The labels in guoshu and
 * codes in type are parallel: index i names tab i and is passed as the "type" argument to
 * BuyFragment page i. Tab clicks move the pager, and page changes call selectTab, which re-marks
 * the tabs and scrolls the strip to centre the chosen one. initView must find all views before
 * setChangelView builds the data, tabs and fragments in that order.
 */
package com.bellavel.platform.ui;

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

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellavel.platform.R;
import com.bellavel.platform.fragment.BuyFragment;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class BuyActivity extends BaseActivity {
    /**
     * Tab labels; each is paired by index with the code in type, so type must be at least as long
     * as this array.
     */
    private String[] guoshu = {"未付款", "已付款", "已发货","已完成"};
    /**
     * Codes sent to each BuyFragment; tab 0 gets "7", tab 1 gets "1", and so on.
     */
    private String[] type = {"7", "1", "2", "3"};
    private TYActivityTitle back;
    /**
     * 自定义HorizontalScrollView
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    private RelativeLayout rl_column;

    /**
     * 左阴影部分
     */
    public ImageView shade_left;
    /**
     * 右阴影部分
     */
    public ImageView shade_right;

    private ViewPager mViewPager;
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;
    /**
     * 一个Item宽度
     */
    private int mItemWidth = 0;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * 用户选择的分类列表
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    ;
    /**
     * fragment集合
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void initParms(Bundle savedInstanceState) {
        this.setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        back = $(R.id.fabu_back);
        back.setTitle("购买商品");
        back.setMoreText("客服介入");
        mScreenWidth = Utils.getWindowsWidth(this);
        // Four tabs share the screen equally: a 1080-pixel screen gives 270 pixels each.
        mItemWidth = mScreenWidth / 4;// 一个Item宽度
        mColumnHorizontalScrollView = $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        rl_column = $(R.id.rl_column);
        shade_left = $(R.id.shade_left);
        shade_right = $(R.id.shade_right);
        mViewPager = $(R.id.mViewPager);
        setChangelView();
    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog has a single button, and its item listener does nothing.
                new AlertView("提示", "     如有疑问,请联系客服,微信/电话:13800000000    ", null, new String[]{"确定"}, null, BuyActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {

                    }
                }).show();
            }
        });
    }

    /**
     * 当栏目项发生变化时候调用

     */
    private void setChangelView() {
        // Order matters: tabs are built from userChannelList, and one fragment is made per list
        // entry.
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * 获取Column栏目 数据
     */
    private void initColumnData() {
        fuzhi(guoshu);
    }

    /**
     * Appends one ChannelItem per label with id and order id equal to its index; the list is never
     * cleared, so a second call would double the entries.
     */
    private void fuzhi(String[] guoshu) {
        for (int i=0;i<guoshu.length;i++){
            ChannelItem channelItem = new ChannelItem();
            channelItem.setName(guoshu[i]);
            channelItem.setId(i);
            channelItem.setOrderId(i);
            channelItem.setSelected(0);
            userChannelList.add(channelItem);
        }

    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {

        // Existing tabs are removed first so a rebuild does not add duplicates.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView localTextView = new TextView(this);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(1, 1, 1, 1);
            // Tab views get ids 0 to 3, equal to their positions.
            localTextView.setId(i);
            localTextView.setText(userChannelList.get(i).getName());
            localTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            // columnSelectIndex starts at 0, so the first tab is selected when built.
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            // The click selects only the tapped tab and moves the pager to its index, which then
            // fires onPageSelected and selectTab.
            localTextView.setOnClickListener(new View.OnClickListener() {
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
            mRadioGroup_content.addView(localTextView, i, params);
        }
    }
    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Cleared so a rebuild does not keep older fragments alongside new ones.
        fragments.clear();// 清空
        int count =  userChannelList.size();

        for(int i = 0; i < count; i++){
            BuyFragment fragment = new BuyFragment();
            Bundle data = new Bundle();
            // Each page reads its status code from the "type" argument.
            data.putString("type", type[i]);
            fragment.setArguments(data);
            fragments.add(fragment);
        }

        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(adapter);
        // The listener is added, not replaced, so each call to initFragment registers it again.
        mViewPager.addOnPageChangeListener(pageListener);
    }
    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // 页面跳转时调用此函数,position为跳转到的页面
        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            // Keeps the tab strip in step with swipes between pages.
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
            // Centres the tab on screen: a tab at left 540 with width 270 on a 1080-pixel screen
            // gives 540 + 135 - 540 = 135.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }

        // Marks only the tab at tabPosition selected and clears all others.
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
    public int bindLayout() {
        return R.layout.ty_activity_fabu;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
