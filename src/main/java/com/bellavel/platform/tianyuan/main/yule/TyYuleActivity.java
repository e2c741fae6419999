/*
 * Builds a tabbed screen of video categories. initView sizes each tab to a quarter of the screen
 * width, then calls list(), which posts module 6 to the category endpoint. On success the response
 * becomes two parallel arrays, title and xiabiao, each with a fixed first entry. setChangelView
 * turns them into channel items, then one TextView tab per item in the horizontal strip and one
 * TyYuleFragment per item in the ViewPager. Tab clicks move the pager, and page changes call
 * selectTab to re-mark and scroll the strip, so tab i and page i stay in step by index.
 */
package com.bellavel.platform.tianyuan.main.yule;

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

import com.android.volley.VolleyError;
import com.google.gson.Gson;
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

public class TyYuleActivity extends BaseActivity {
    private RelativeLayout rl_column;
    private LinearLayout mRadioGroup_content;
    public ImageView shade_left;
    public ImageView shade_right;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * Index of the highlighted tab; initTabColumn marks the tab with this index as selected when
     * it builds the strip, and selectTab updates it.
     */
    private int columnSelectIndex = 0;
    /**
     * Fixed tab width of a quarter screen, e.g. 1080 px gives 270 px, so four tabs fill the strip
     * and the rest scroll.
     */
    private int mItemWidth = 0;
    private ViewPager mViewPager;
    // 屏幕宽度
    private int mScreenWidth = 0;
    private TYActivityTitle back;
    // 用户栏目的ITEM
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * Parallel to userChannelList: fragment i shows the category of tab i.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private CatBean bean;
    /**
     * title[i] is the label of tab i and xiabiao[i] the "flag" handed to fragment i; both stay
     * null until list() succeeds, so setChangelView must not run earlier.
     */
    private String[] title;
    private String[] xiabiao;
    private Gson gson = new Gson();

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_fabu;
    }

    @Override
    public void initView(final View view) {
        back = $(R.id.fabu_back);
        back.setTitle("娱乐视频");
        mScreenWidth = Utils.getWindowsWidth(this);
        mItemWidth = mScreenWidth / 4;
        mColumnHorizontalScrollView = $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        rl_column = $(R.id.rl_column);
        shade_left = $(R.id.shade_left);
        shade_right = $(R.id.shade_right);
        mViewPager = $(R.id.mViewPager);
        // Runs last because the response callback uses every view looked up above.
        list();
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position:当前选中的页面的位置，
            mViewPager.setCurrentItem(position);
            // Keeps the strip highlight and scroll position in step when the user swipes instead
            // of tapping a tab.
            selectTab(position);

        }
    };

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initData() {
        // Relies on back having been assigned in initView.
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 初始化栏目
     **/
    private void setChangelView() {
        // initColumnData must run first, because both following steps size their loops from
        // userChannelList.
        initColumnData();
        initTabColumn();
        initFragment();
    }

    private void initColumnData() {
        fuzhi(title);
    }

    /**
     * Appends one ChannelItem per label with id and order equal to its index; it never clears
     * userChannelList, so it expects one call per list() response.
     */
    private void fuzhi(String[] title) {
        for (int i = 0; i < title.length; i++) {
            ChannelItem item = new ChannelItem();
            item.setName(title[i]);
            item.setId(i);
            item.setOrderId(i);
            item.setSelected(0);
            userChannelList.add(item);
        }
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Clears old tabs so a rebuild does not stack new ones after them.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth,
                mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView localTextView = new TextView(this);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(1, 1, 1, 1);
            // The view id equals the tab index.
            localTextView.setId(i);
            localTextView.setText(userChannelList.get(i).getName());
            localTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            localTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Compares each child by identity with the clicked view, selects only that one
                    // and moves the pager to its index; the page change then reaches selectTab
                    // through pageListener.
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
        // Empties the list before rebuilding so pages are not duplicated.
        fragments.clear();// 清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            TyYuleFragment fragment = new TyYuleFragment();
            Bundle data = new Bundle();
            // Index 0 gets the fixed "allyule" flag, the others a category id; every page gets
            // module "7".
            data.putString("flag", xiabiao[i]);
            data.putString("module", "7");
            fragment.setArguments(data);
            fragments.add(fragment);

        }
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tabPosition) {
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            // Centers the chosen tab: e.g. screen 1080, tab left 540, width 270 gives 540 + 135 -
            // 540 = 135, so scrolling to 135 puts the tab's midpoint at mid-screen.
            View checkView = mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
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


    /*
   获取分类列表
    */
    private void list() {
        Map<String, String> params = new HashMap<String, String>();//请求参数
        params.put("module", "6");
        // Requests the category list for module 6; the anonymous listener receives the raw
        // response text or a Volley error.
        VolleyRequestUtil.RequestPost(this, "http://admin.harvest-demo.example/cats", "tag", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    //解析
                    bean = gson.fromJson(result, CatBean.class);
                    // One slot more than the category count, because index 0 holds the fixed
                    // recommended entry: e.g. 3 categories give arrays of 4, and category k lands
                    // at k + 1.
                    title = new String[bean.getData().size() + 1];
                    title[0] = "推荐视频";
                    xiabiao = new String[bean.getData().size() + 1];
                    xiabiao[0] = "allyule";
                    for (int i = 0; i < bean.getData().size(); i++) {
                        title[i + 1] = bean.getData().get(i).getCat_name();
                        // The id is turned into text by string concatenation so it can travel as a
                        // Bundle string.
                        xiabiao[i + 1] = bean.getData().get(i).getId() + "";
                    }
                    setChangelView();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network or server error only a toast is shown and the strip stays empty.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");

            }

        });
    }

}
