/*
 * Shows notifications in two tabs, system and interactive, each a TyTongzhiFragment in a
 * ViewPager, with a row of tab labels above it kept in step with the pager. initView reads counts
 * from the launching intent, wires the title's delete-all button and then calls setChangelView,
 * which builds the channel list, the tab labels and the fragments in that order. A tab click moves
 * the pager, and a page change calls selectTab, which recolours the labels and stores the index in
 * the static status. The delete callback reads status to decide whether to reload the interactive
 * list. The title's return button and the back key both close the screen with result code 1.
 */
package com.bellavel.platform.tianyuan.main;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.main.message.TyTongzhiFragment;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TyTongzhiActivity extends BaseActivity {

    /**
     * Index of the selected tab, written by selectTab and read by delMsg. Because it is static,
     * every instance shares it. It starts at 0, the system tab.
     */
    public static int status = 0;

    private TYActivityTitle back;
    // 系统通知数量、动态通知数量及其未读数量
    private int sysmsgsount = 0, sysmsgsount_nolook = 0, dtmsgsount = 0, dtmsgsount_nolook = 0;
    /**
     * The order of these titles sets each tab's id and the fragment order. Index 0 becomes the
     * "system" fragment and every later index becomes "dynamic".
     */
    private String[] guoshu = new String[]{"系统通知", "互动通知",};
    public ImageView tiwen,  shade_left,
            shade_right;
    private SuperTextView dongtai,huifu, tongzhi;
    /**
     * Tab drawn as selected when initTabColumn builds the labels. It is 0 at first, so the first
     * tab opens highlighted.
     */
    private int columnSelectIndex = 0;
    private int mItemWidth = 0;
    private int mScreenWidth = 0;
    /** user_channel 用户选中的频道 **/
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /** 栏目标签的容器 **/
    private LinearLayout mRadioGroup_content;
    private RelativeLayout rl_column;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /** ViewPage 表示一个个的界面 **/
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_mesage;
    }

    @Override public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        sysmsgsount = intent.getIntExtra("sysmsgsount",0);
        sysmsgsount_nolook = intent.getIntExtra("sysmsgsount_nolook",0);
        dtmsgsount = intent.getIntExtra("dtmsgsount",0);
        dtmsgsount_nolook = intent.getIntExtra("dtmsgsount_nolook",0);
        back = $(R.id.message_back);
        // The title's extra button asks for confirmation in an AlertView. Position 0 is the first
        // button, "确定", so only that choice calls delMsg.
        back.setMoreText("全部删除");
        back.setMoreListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                new AlertView("提示", "是否要删除全部的动态消息?", null, new String[]{"确定", "取消"}, null,
                        TyTongzhiActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            delMsg();//删除

                        }
                    }
                }).show();
            }
        });
        mScreenWidth =  Utils.getWindowsWidth(this);
        // With two labels at half the screen each, the row fills the width exactly; a 1080 px
        // screen gives 540 px per label.
        mItemWidth = mScreenWidth / 2;// 一个Item宽度
        mColumnHorizontalScrollView = $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        rl_column = $(R.id.rl_column);
        shade_left = $(R.id.shade_left);
        shade_right = $(R.id.shade_right);
        mViewPager = $(R.id.mViewPager);
        // Must run after the views above are looked up, because it fills mRadioGroup_content and
        // sets the adapter on mViewPager.
        setChangelView();
    }

    @Override
    public void initData() {
        // Uses back, which initView assigns.
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFinish();
            }
        });
    }
    @Override
    public void doBusiness(Context mContext) {
    }



    /**
     * Returns true for every key, so no key press reaches the default handling. Only the back key
     * acts, closing through MyFinish so the caller still gets result code 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MyFinish();
                break;
        }
        return true;
    }

    @Override
    public void widgetClick(View v) {
    }


    /**
     * Sets result code 1 with an empty intent before finishing. Both the return button and the
     * back key come through here.
     */
    private void MyFinish() {
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
    }

    /**
     * 全部删除动态通知
     */
    private void delMsg() {
        // Posts the logged-in user's id as users_id to ask the server to delete all of that user's
        // interactive messages.
        String usersid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<String, String>();
        params.put("users_id", usersid + "");
        String url = "http://admin.agri-service.example/del_allmsge";
        VolleyRequestUtil.RequestPost(TyTongzhiActivity.this, url, "tag", params, new VolleyListenerInterface(TyTongzhiActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {
            @Override public void onMySuccess(String result) {
                try {
                    JSONObject JOresult = new JSONObject(result);
                    // optInt gives 0 when "code" is missing or not numeric, so such replies take
                    // the else branch. There, getString throws JSONException if "message" is
                    // absent, which the catch below swallows.
                    int code = JOresult.optInt("code");
                    if (code == 200) {
                        ToastUtil.showSingletonShort("删除成功");
                        if(status == 1){
                            // The cast relies on initFragment putting the "dynamic" fragment at
                            // index 1. The list is reloaded from page one only when that tab is
                            // the current one.
                            TyTongzhiFragment mCurrentFragment = (TyTongzhiFragment)fragments.get(1);
                            mCurrentFragment.lazyLoad();
                        }
                    } else {
                        ToastUtil.showSingletonShort(JOresult.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached on network or server errors. It only shows a failure toast and leaves the
            // lists untouched.
            @Override public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("删除失败，请稍后再试");
            }
        });
    }

    /**
     * 初始化栏目数据、栏目标签和对应的Fragment
     */
    private void setChangelView() {
        // Order matters: initTabColumn and initFragment both size themselves from userChannelList,
        // so initColumnData has to fill it first.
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
     * Rebuilds userChannelList from the given titles. Each item gets id and order equal to its
     * index and starts unselected. Clearing first keeps a second call from doubling the tabs.
     */
    private void fuzhi(String[] type_id) {
        userChannelList.clear();
        for (int i = 0; i < type_id.length; i++) {
            ChannelItem item = new ChannelItem();
            item.setName(type_id[i]);
            item.setId(i);
            item.setOrderId(i);
            item.setSelected(0);//默认不选中
            userChannelList.add(item);
        }
    }


    /**
     * 选择的Column里面的Tab
     */
    private void initTabColumn() {
        // Removes earlier labels so rebuilding the row does not append duplicates.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();// 栏目数量
        // Passes the screen width, label container, shades and column layout to the scroll view
        // before any label is added.
        mColumnHorizontalScrollView.setParam(TyTongzhiActivity.this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView columnTextView = new TextView(TyTongzhiActivity.this);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(1, 1, 1, 1);
            // The view id equals the tab index, which the click listener uses to look up the
            // channel name.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // Only the label at columnSelectIndex is marked selected and coloured green; the rest
            // keep the day colour.
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_green));
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    // Walks every label, selects only the clicked one and moves the pager to its
                    // index. When the page actually changes, pageListener then runs selectTab,
                    // which recolours the labels.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                    // Shows the clicked tab's name, found through the view id set above.
                    Toast.makeText(TyTongzhiActivity.this, userChannelList.get(v.getId()).getName(), Toast.LENGTH_SHORT).show();
                }
            });
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Clears the old fragments so a rebuild does not pass stale or duplicate pages to the
        // adapter.
        fragments.clear();//清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            TyTongzhiFragment b = new TyTongzhiFragment();
            Bundle data = new Bundle();
            // Index 0 gets type "system" and any other index gets "dynamic". delMsg casts index 1
            // on the strength of this order.
            if(i == 0){
                data.putString("type", "system");
            }else{
                data.putString("type", "dynamic");
            }
            b.setArguments(data);
            fragments.add(b);
        }
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // pageListener is a field initialiser, so it already exists when initView reaches this
        // line.
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /***
     * ViewPager切换监听方法
     *
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        // Keeps the tab row in step when the user swipes between pages.
        @Override
        public void onPageSelected(int position) {
            // 让OnPage被选择的position的Tab处于被选择状态
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
       @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /***
     * 让选择的Tab处于中间位置
     *
     */
    private void selectTab(int tabPosition) {
        // Recorded so that initTabColumn highlights this tab if the row is built again.
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            // Scrolls so that the chosen label's centre sits at the screen's centre, using scrollX
            // = left + width/2 - screenWidth/2. For the second label on a 1080 px screen with 540
            // px labels, that is 540 + 270 - 540 = 270.
            View checkView = mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);

        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tabPosition) {
                ischeck = true;
                ((TextView) checkView).setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_green));
            } else {
                ischeck = false;
                ((TextView) checkView).setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            }
            checkView.setSelected(ischeck);
        }
        //当前的status
        status = tabPosition;
    }
}
