/*
 * Shows another user's profile, whose id arrives as the "userid" intent extra, with a follow box
 * and two tabbed pages below it. initView stores the id and binds the views. initData then builds
 * a fixed two-entry channel list, makes one tab TextView and one TyMyfabuFragment per entry, and
 * requests the profile. Tabs and pager stay in step: a tab click moves the pager, and the pager's
 * listener calls selectTab to scroll to and highlight the matching tab. The follow box and flag
 * together hold the follow state; the profile reply sets it and each successful follow request
 * flips it.
 */
package com.bellavel.platform.tianyuan.main.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.library.SuperTextView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.main.user.bean.HeuserBean;
import com.bellavel.platform.tianyuan.main.user.fabu.TyMyfabuFragment;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;
import com.bellavel.platform.utils.TCUtils;
import com.bellavel.platform.videoeditor.TCConstants;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeUserActivity extends BaseActivity {
    /**
     * 当前栏目索引
     */
    private int columnSelectIndex = 0;
    /**
     * 顶部栏目列表view
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * 顶部栏目列表
     */
    private LinearLayout mRadioGroup_content;
    /**
     * 顶部栏目-左阴影
     */
    public ImageView shade_left;
    /**
     * 顶部栏目-右阴影
     */
    public ImageView shade_right;
    /**
     * 栏目的布局
     */
    private RelativeLayout rl_column;

    /**
     * fragment显示
     */
    private ViewPager mViewPager;

    /**
     * 每个item的宽度
     */
    private int mItemWidth = 0;
    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * 栏目列表
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * 各栏目对应的fragment
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private TYActivityTitle back;
    private String userid;

    private CheckBox chek_guanzhu;
    private ImageView head;
    private TextView name;
    private TextView qianming;
    private SuperTextView fensi;
    private SuperTextView guanzhu;
    private TextView shenfen;
    private TextView tuiguang;
    private TextView huiyan;
    private HeuserBean bean;
    /**
     * Indexed directly by the identity value from the profile reply, so identity 1 reads the
     * second entry and entry 0 sits before all of them.
     */
    private String[] shen={"","农友","农技达人","农资店","专家"};
    private Gson gson=new Gson();
    /**关注状态标记，1为已关注 */
    private int flag=0;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_heuser;
    }

    @Override
    public void initView(View view) {
        // The profile being viewed; initFragment and both requests read this field, so it must be
        // set before initData runs.
        userid = getIntent().getStringExtra("userid");

        mScreenWidth = Utils.getWindowsWidth(this);
        // The two tabs split the screen width, e.g. a 1080 px screen gives each tab 540 px.
        mItemWidth = mScreenWidth/2;// 一个Item宽度为屏幕的1/2
        mColumnHorizontalScrollView = $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        rl_column = $(R.id.rl_column);
        shade_left = $(R.id.shade_left);
        shade_right = $(R.id.shade_right);
        mViewPager = $(R.id.mViewPager);

        chek_guanzhu = $(R.id.user_guanzhu);
        head = $(R.id.iv_ui_head);
        name = $(R.id.tv_ui_nickname);
        qianming = $(R.id.user_description);
        shenfen = $(R.id.ty_user_shenfen);
        fensi = $(R.id.start_num);
        guanzhu = $(R.id.fans_num);
        tuiguang = $(R.id.ty_user_tuiguang);
        huiyan = $(R.id.ty_user_dengji);

        chek_guanzhu.setVisibility(View.VISIBLE);
        // Clicks on the follow box reach widgetClick, which sends the follow request.
        chek_guanzhu.setOnClickListener(this);

        back = $(R.id.geren_title);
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
    public void initData() {
        // Tabs and fragments are built synchronously from the channel list; message then fills the
        // header only when its reply arrives.
        setChangelView();
        message();
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.user_guanzhu:
                guanzhu();
                break;
        }
    }

    /**
     * 初始化栏目、栏目项和fragment
     */
    private void setChangelView() {
        // Order matters: initTabColumn and initFragment both size themselves from userChannelList,
        // which initColumnData fills.
        initColumnData();
        initTabColumn();
        initFragment();
    }

    /**
     * 初始化栏目数据
     */
    private void initColumnData() {
        // Builds exactly two channels whose ids equal their list positions, which the tab click
        // handler relies on when it looks up a name by view id.
        for (int i = 0; i < 2; i++) {
            ChannelItem channelItem = new ChannelItem();
            channelItem.setId(i);
            switch (i){
                case 0:
                    channelItem.setName("问题解答");
                    break;
                case 1:
                    channelItem.setName("论坛闲聊");
                    break;
            }

            channelItem.setOrderId(i);
            channelItem.setSelected(0);
            userChannelList.add(channelItem);
        }
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Clearing first keeps a repeated call from adding a second set of tabs.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth,
                mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView localTextView = new TextView(this);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(1, 1, 1, 1);
            // The view id is the channel index, so the click handler can call
            // userChannelList.get(v.getId()).
            localTextView.setId(i);
            localTextView.setText(userChannelList.get(i).getName());
            localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // columnSelectIndex starts at 0, so the first tab begins highlighted.
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            localTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Marks only the clicked tab as selected and moves the pager to its index;
                    // when that changes the page, pageListener runs and calls selectTab.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else{
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                    Toast.makeText(HeUserActivity.this, userChannelList.get(v.getId()).getName(), Toast.LENGTH_SHORT).show();
                }
            });
            mRadioGroup_content.addView(localTextView, i, params);
        }
    }


    private void initFragment() {
        // Clearing keeps fragments from an earlier call out of the new adapter.
        fragments.clear();// 清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            TyMyfabuFragment newfragment = new TyMyfabuFragment();
            Bundle data = new Bundle();
            // Both fragments get the viewed userid and differ only in the module value in their
            // arguments.
            switch (i){
                case 0:
                    data.putString("module", "12");
                    data.putString("userid", userid);
                    break;
                case 1:
                    data.putString("module", "13");
                    data.putString("userid", userid);
                    break;
            }

            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // The listener keeps the tab strip in step when the user swipes between pages.
        mViewPager.addOnPageChangeListener(pageListener);

    }

    /**
     * ViewPager切换监听方法
     */
    public OnPageChangeListener pageListener = new OnPageChangeListener() {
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
     * 选择的Column栏目
     */
    private void selectTab(int tabPosition) {
        // Stored so that a later rebuild by initTabColumn highlights the same tab.
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centers the chosen tab: with a 1080 px screen and tab 1 at left 540 and width 540,
            // scrollX = 540 + 270 - 540 = 270.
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

    private void message() {
        // This local userid is the logged-in user, sent as my_id, while this.userid is the viewed
        // profile; the reply's zans_status is read as the follow state between them.
        String userid = AppContext.getInstance().getLoginUid();
        final Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("userid", this.userid);
        params.put("my_id", userid);
        VolleyRequestUtil.RequestPost(this, "http://admin.farmplatform.example/people_info", "tag", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, HeuserBean.class);
                    // Only code 200 fills the header; any other code just shows a network toast.
                    if (bean.getCode() == 200) {
                        // An empty nickname falls back to the logged-in user's id, and an empty
                        // description falls back to a placeholder text.
                        name.setText(TextUtils.isEmpty(bean.getData().getNickname()) ? AppContext.getInstance().getLoginUid() : bean.getData().getNickname());
                        qianming.setText(TextUtils.isEmpty(bean.getData().getDescription()) ? "暂无签名" : bean.getData().getDescription());
                        fensi.setRightString(bean.getData().getStar_num() + "");
                        guanzhu.setRightString(bean.getData().getFans_num() + "");
                        TCUtils.showPicWithUrl(HeUserActivity.this, head, bean.getData().getAvatar(), R.mipmap.erro);
                        huiyan.setText(bean.getData().getUser_grade());
                        tuiguang.setText(bean.getData().getReferral_num() + "次推广");
                        // identity indexes background one position lower than shen: identity 2
                        // uses background[1] and shen[2]. Only NullPointerException and
                        // JsonSyntaxException are caught around these lines.
                        shenfen.setBackgroundResource(TCConstants.background[bean.getData().getIdentity()-1]);
                        shenfen.setText(shen[bean.getData().getIdentity()]+"/"+bean.getData().getIdentity_grade());
                        // Only a zans_status of 1 changes the box; for any other value it keeps
                        // its layout state and flag stays 0.
                        if (bean.getData().getZans_status()==1){
                            chek_guanzhu.setChecked(true);
                            flag=1;
                        }
                    } else {
                        ToastUtil.showSingletonShort("网络异常");
                    }
                } catch (NullPointerException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });
    }
    /**
     * 关注/取消关注
     */
    private void guanzhu() {
        // users_id is the logged-in user and star_id the viewed user; the same request goes out
        // for follow and unfollow, and flag decides how its reply is read.
        String userid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("users_id", userid);
        params.put("star_id", this.userid);
        VolleyRequestUtil.RequestPost(this, "http://admin.farmplatform.example/zansstar", "tag", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // A CheckBox toggles itself before its click listener runs, so on success the
                    // box is set from flag and flag flips, e.g. flag 0 becomes checked and flag 1.
                    if (code == 200) {
                        if (flag==0){
                            chek_guanzhu.setChecked(true);
                            flag=1;
                        }else {
                            chek_guanzhu.setChecked(false);
                            flag=0;
                        }
                    } else {
                        // On failure the box is put back to the state flag still holds, undoing
                        // the toggle made by the click.
                        if (flag==0){
                            chek_guanzhu.setChecked(false);
                            ToastUtil.showSingletonShort("失败");
                        }else {
                            chek_guanzhu.setChecked(true);
                            ToastUtil.showSingletonShort("失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A request error restores the box from flag, just as a failed code does.
                if (flag==0){
                    chek_guanzhu.setChecked(false);
                    ToastUtil.showSingletonShort("失败");
                }else {
                    chek_guanzhu.setChecked(true);
                    ToastUtil.showSingletonShort("失败");
                }
            }
        });

    }
}
