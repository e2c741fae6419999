/*
 * Builds a "my favourites" screen: a row of four tab labels sits above a ViewPager of fragments,
 * and the selected label and the current page are kept in step. initView reads the screen width,
 * binds the views and then calls setChangelView. That method fills userChannelList, builds one
 * label per channel and creates one fragment per channel, in that order. Tapping a label moves the
 * pager to that page. A swipe or a page change reaches pageListener, which calls selectTab to
 * scroll the strip and mark the matching label. columnSelectIndex is the selected index that the
 * label builder reads when it marks a label selected.
 */
package com.bellavel.platform.tianyuan.main.user.shoucang;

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
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.main.yule.TyYuleFragment;
import com.bellavel.platform.tianyuan.module.news.TyWentiFragment;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

/*
 *天元: 我的收藏页面
 */
public class TYShoucangActivity extends BaseActivity {
    /** 当选择的栏目 */
    private int columnSelectIndex = 0;

    /** Item宽度 */
    private int mItemWidth = 0;
    /** RadioGroup 容器 */
    private LinearLayout mRadioGroup_content;

    public ImageView shade_left;
    public ImageView shade_right;

    /** 自定义HorizontalScrollView */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private RelativeLayout rl_column;
    private ViewPager mViewPager;
    private TYActivityTitle back;
    /** 屏幕宽度 */
    private int mScreenWidth = 0;

    /** 用户栏目频道 */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /** 各栏目对应的Fragment */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    @Override
    public void initView(View view) {
        mScreenWidth = Utils.getWindowsWidth(this);
        // Each label is a quarter of the screen wide, so the four channels fill one screen-width
        // row; on a 1080 px screen each label is 270 px.
        mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4
        mColumnHorizontalScrollView = $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        back = $(R.id.fabu_back);
        rl_column = $(R.id.rl_column);
        shade_left = $(R.id.shade_left);
        shade_right = $(R.id.shade_right);
        mViewPager = $(R.id.mViewPager);
        back.setTitle("我的收藏");
        // Must run after every view above is bound, because it fills mRadioGroup_content and
        // attaches the adapter to mViewPager.
        setChangelView();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // The title bar's return button only closes this activity.
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }


    /**
     * 当栏目项发生变化时候调用
     */
    private void setChangelView() {
        // Order matters: initTabColumn and initFragment both size their loops from
        // userChannelList, so initColumnData must fill it first.
        initColumnData();
        initTabColumn();
        initFragment();
    }
    /**
     * 获取Column栏目 数据
     * */
    private void initColumnData() {
       // An array index becomes the channel's id and order id; initFragment's switch maps the same
       // index to a fragment, so reordering titles needs the same change there.
       String[] titles={"问题解答","果树在线","技术文章","技术视频"};
        int i=0;
        for (String title:titles){
            ChannelItem channelItem = new ChannelItem();
            channelItem.setId(i);
            channelItem.setName(title);
            channelItem.setOrderId(i);
            // Every channel starts unselected; which tab is highlighted is tracked by
            // columnSelectIndex, not by this field.
            channelItem.setSelected(0);
            userChannelList.add(channelItem);
            i++;
        }
    }

    /**
     * 初始化头部顶部导航栏
     */
    private void initTabColumn() {
        // Drops any earlier labels so that rebuilding does not stack duplicate tabs.
        mRadioGroup_content.removeAllViews();

        int count = userChannelList.size();

        mColumnHorizontalScrollView.setParam(this, mScreenWidth,
                mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mItemWidth , LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView columnTextView = new TextView(this);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(1, 1, 1, 1);
            // The view id equals the channel index, giving ids 0 to 3 for the four titles.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            // A colour state list, so the text colour follows setSelected on the label.
            columnTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            // Only the label at columnSelectIndex (0 on first build) starts selected.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A label's child position doubles as its page index, because labels and
                    // fragments are both built in userChannelList order. setCurrentItem then fires
                    // onPageSelected when the page changes, which runs selectTab.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            // Inserted at position i, so child i lines up with channel i and page i.
            mRadioGroup_content.addView(columnTextView, i, params);
        }


    }

    /**
     * 初始化Fragment
     * */
    private void initFragment() {

        // Emptied so that a rebuild does not append a second set of pages.
        fragments.clear();// 清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            Fragment newsFragment = null;
         // Picks the fragment class for each channel index 0 to 3, matching the four titles. The
         // flag string goes into the arguments unchanged, and the fragment reads it back as
         // "flag".
         switch (i){
             case 0:
                 newsFragment = new TyWentiFragment();
                 data.putString("flag", "12");
                 break;
             case 1:
                 newsFragment = new TyWentiFragment();
                 data.putString("flag", "17");
                 break;
             case 2:
                 newsFragment = new TyqushiFragment();
                 data.putString("flag", "2");
                 break;
             case 3:
                 newsFragment = new TyYuleFragment();
                 data.putString("flag", "6");
                 break;
         }
            // Every page gets sign 2. In TyqushiFragment that hides the banner and search icon and
            // loads data through shoucang instead of list.
            data.putInt("sign",2);

            newsFragment.setArguments(data);
            fragments.add(newsFragment);

        }

        // The adapter receives the same list, so pager position i shows fragments.get(i) and
        // matches tab i.
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(adapter);
        // Keeps the tab strip following swipes, through selectTab.
        mViewPager.addOnPageChangeListener(pageListener);
    }


    /**
     * ViewPager切换监听方法
     * */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            // Swipes, and taps through setCurrentItem, both end here, so tab state is updated in
            // one place.
            selectTab(position);
        }
    };

    /**
     * 选择的Column里面的Tab
     * */
    private void selectTab(int tabPosition) {
        // Stored so that a later rebuild of the labels marks this tab as selected.
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView =  mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Scrolls so the label's centre sits at the screen's centre. With a 1080 px screen and
            // 270 px labels, tab 3 (left 810) gives 810 + 135 - 540 = 405, and tab 0 gives -405.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j <  mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            // Exactly one label, the one at tabPosition, ends up selected.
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
}
