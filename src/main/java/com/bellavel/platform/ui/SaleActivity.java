/*
 * Shows sold goods in four tabs, each paired with a SaleFragment that receives a type code in its
 * arguments. After the views are bound, setChangelView builds the channel list from the labels,
 * then a row of equal-width TextView tabs, then the fragments and their pager adapter. Tabs and
 * pages stay in step both ways: a tab click moves the ViewPager, and the page listener's selectTab
 * marks the matching tab and scrolls the row toward it. columnSelectIndex holds the selected tab
 * between these calls.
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

import com.bellavel.platform.R;
import com.bellavel.platform.fragment.SaleFragment;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class SaleActivity extends BaseActivity{
    /**
     * Tab labels; index i of this array becomes the channel at position i, so this order fixes
     * both the tab order and the page order.
     */
    private String[] guoshu = new String[] { "已付款", "已发货", "退货中", "已完成"};
    /**
     * Type code passed to the fragment at the same index as the label, so label 0 pairs with "1"
     * and label 2 with "4". initFragment reads type[i] for each channel, so this array needs at
     * least as many entries as the label array.
     */
    private String[] type = new String[] { "1","2","4","3"};
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;
    /**
     * 栏目宽度
     */
    private int mItemWidth = 0;
    private int mScreenWidth = 0;
    /**
     * 用户栏目的ViewPager
     */
    private ViewPager mViewPager;
    /**
     * Filled by fuzhi; its size drives both the tab count and the fragment count, which keeps tab
     * i and page i aligned.
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public ImageView shade_left;
    public ImageView shade_right;
    private RelativeLayout rl_column;
    private TYActivityTitle back;

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_fabu;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        back=$(R.id.fabu_back);
        back.setTitle("卖出商品");
        mScreenWidth = Utils.getWindowsWidth(this);
        // Each of the four tabs gets a quarter of the screen, e.g. 270 px on a 1080 px screen, so
        // the row fills the width exactly.
        mItemWidth = mScreenWidth / 4;
        mColumnHorizontalScrollView= $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content= $(R.id.mRadioGroup_content);
        rl_column= $(R.id.rl_column);
        shade_left= $(R.id.shade_left);
        shade_right= $(R.id.shade_right);
        mViewPager=$(R.id.mViewPager);
        // Must run after the lookups above, since it uses the tab container, the scroll view and
        // the pager.
        setChangelView();
    }

    @Override
    public void initData() {
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    private void setChangelView() {
        // The channel list must be filled first, because both later steps size their loops from
        // it.
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * 初始化栏目数据
     */
    private void initColumnData() {

        fuzhi(guoshu);
    }

    private void fuzhi(String[] para){
        for (int i = 0; i < para.length; i++) {
            ChannelItem temp = new ChannelItem();
            temp.setName(para[i]);
            // Id and order both equal the array index, and every item starts unselected here; the
            // tab highlighted at start comes from columnSelectIndex instead.
            temp.setId(i);
            temp.setOrderId(i);
            temp.setSelected(0);
            userChannelList.add(temp);
        }
    }

    /**
     * 初始化Tab数据
     */
    private void initTabColumn() {
        // Clears any earlier tabs so that child i of the container matches channel i, which the
        // click handler and selectTab rely on.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i< count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView columnTextView = new TextView(this);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(1, 1, 1, 1);
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));

            // Only the tab at columnSelectIndex, 0 at start, begins selected.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the clicked tab by view identity rather than by id; its position
                    // becomes the pager page, and when that changes the page, onPageSelected runs
                    // selectTab for the same index.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v){
                            localView.setSelected(false);
                        }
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

    /*
     * 初始化fragment
     */
    private void initFragment() {
        // Cleared so that a repeated call builds exactly one fragment per channel.
        fragments.clear();// 清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            SaleFragment fragment = new SaleFragment();
            Bundle bundle = new Bundle();
            // Each page's fragment gets its own Bundle holding the type code for its position.
            bundle.putString("type",type[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // The listener is added, not set, so each call to this method registers one more listener.
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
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
        // Stored so that a later tab rebuild starts with this tab selected.
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Scroll offset that centres the tab: a 270 px tab at left 540 on a 1080 px screen
            // gives 540 + 135 - 540 = 135. Tabs near the left edge give negative values.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            // Exactly one tab, the one at tabPosition, ends up selected; every other tab is
            // cleared.
            if (j == tabPosition) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }
}
