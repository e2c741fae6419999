/*
 * Builds a two-tab screen: a horizontally scrolling row of text tabs above a ViewPager holding a
 * price fragment and an appraisal fragment. initView sizes each tab to half the screen width, then
 * setChangelView fills userChannelList from the guoshu titles, builds one TextView per entry and
 * attaches a pager adapter with one fragment per entry. A tab tap moves the pager, and the pager's
 * page-selected callback then runs selectTab, which recolors the tabs, scrolls the strip and
 * records the index in the static status field. initData only wires the title bar's return button
 * to finish.
 */
package com.bellavel.platform.tianyuan.main.dashuju.caijiapingxuan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.CatBean;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.database.dao.NewsChannelDao;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;

import java.util.ArrayList;

public class TyCaijiaPingxuanActivity extends BaseActivity {

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    private RelativeLayout rl_column;
    public ImageView shade_left;
    public ImageView shade_right;
    private ViewPager mViewPager;

    /**
     * Tab titles; the array length sets how many ChannelItem entries, tab views and fragment slots
     * are created, while initFragment maps only indices 0 and 1 to fragments.
     */
    private String[] guoshu = new String[]{"价格行情", "评选活动"};
    /**
     * Index of the tab drawn as selected when tabs are built; selectTab updates it on each page
     * change.
     */
    private int columnSelectIndex = 0;
    private int mItemWidth = 0;
    private int mScreenWidth = 0;
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private CatBean catbean;

    private TYActivityTitle back;




    private NewsChannelDao dao = new NewsChannelDao();
    private Gson gson = new Gson();


    private String[] categoryName;
    private String[] categoryId;
    /**
     * Static, so the last selected tab index is shared across instances and readable from other
     * classes without a reference to this activity; it starts at 0 and is written only in
     * selectTab.
     */
    public static int status = 0;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_fabu;
    }

    @Override
    public void initView(final View view) {
        back = $(R.id.fabu_back);
        back.setTitle("菜价·评选");
        mScreenWidth = Utils.getWindowsWidth(this);
        // With a 1080-pixel screen each tab is 540 pixels wide, so the two tabs fill the row
        // exactly.
        mItemWidth = mScreenWidth / 2;// 一个Item宽度为屏幕的1/2
        mColumnHorizontalScrollView = $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        rl_column = $(R.id.rl_column);
        shade_left = $(R.id.shade_left);
        shade_right = $(R.id.shade_right);
        mViewPager = $(R.id.mViewPager);
        // Must run after the views above are bound, since it builds tabs into mRadioGroup_content
        // and attaches the adapter to mViewPager.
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
    }


    /**
     * Order matters: initTabColumn and initFragment both read userChannelList, which
     * initColumnData fills first.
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
        fuzhi(guoshu);

    }

    /**
     * Appends one ChannelItem per title, using its array index as both id and order id and
     * starting unselected; items are added to userChannelList rather than replacing it, so a
     * second call would double the tabs.
     */
    private void fuzhi(String[] guoshu) {
        for (int i = 0; i < guoshu.length; i++) {
            ChannelItem item = new ChannelItem();
            item.setName(guoshu[i]);
            item.setId(i);
            item.setOrderId(i);
            item.setSelected(0);
            userChannelList.add(item);

        }
    }

    /**
     * 初始化Tab数据
     */
    private void initTabColumn() {
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        // Gives the scroll view the screen width, the tab row and the shade images before any tab
        // is added.
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView localTextView = new TextView(this);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(1, 1, 1, 1);
            // The view id equals the tab index; the click listener relies on this to look up the
            // tapped title in userChannelList.
            localTextView.setId(i);

            localTextView.setText(userChannelList.get(i).getName());
            localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Only the tab at columnSelectIndex (0 on the first build) starts selected and green;
            // every other tab keeps the day color list.
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
                localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_green));
            }
            localTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Deselects every other tab and moves the pager to the tapped tab's index;
                    // text colors are not changed here but in selectTab, reached through the
                    // page-change listener.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                    Toast.makeText(TyCaijiaPingxuanActivity.this, userChannelList.get(v.getId()).getName(), Toast.LENGTH_SHORT).show();
                }
            });
            mRadioGroup_content.addView(localTextView, i, params);
        }
    }

    /**
     * 加载Fragment
     */
    private void initFragment() {
        fragments.clear();// 清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            // Index 0 gets the price fragment and index 1 the appraisal fragment; a third title
            // would get a tab but no matching page.
            switch (i) {
                case 0: {
                    Fragment freagment = new TyCaiJiaFreagment();
                    fragments.add(freagment);
                    break;
                }
                case 1: {
                    Fragment fragment = new TyPingxuanFragment();
                    fragments.add(fragment);
                    break;
                }

                default:
                    break;
            }
        }
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Links pager changes, by swipe or by tab tap, back to the tab strip.
        mViewPager.addOnPageChangeListener(pageListener);
    }



    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            // Keeps the tab strip in step with the pager: highlight, scroll position and the
            // shared status index.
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
            // Centers the selected tab by scrolling to its midpoint minus half the screen width;
            // with left 540, width 540 and a 1080 screen, scrollX is 540 + 270 - 540 = 270.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tabPosition) {
                ischeck = true;
                checkView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_green));

            } else {
                ischeck = false;
                checkView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            }
            checkView.setSelected(ischeck);
        }
        status = tabPosition;
    }



    @Override
    public void widgetClick(View v) {

    }


    @Override
    public void doBusiness(Context mContext) {

    }

}
