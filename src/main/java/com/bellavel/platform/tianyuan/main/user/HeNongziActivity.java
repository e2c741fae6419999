/*
 * Shows another user's profile page: a header filled from a profile request, a follow checkbox,
 * and a three-tab strip kept in step with a ViewPager of fragments. initView reads the "userid"
 * extra and finds the views. initData then builds the tab labels, the tab views and the fragments,
 * in that order, and finally requests the profile. Tapping a tab selects its page, and swiping to
 * a page reselects and centres its tab through selectTab. Tapping the follow checkbox posts a
 * request, and the outcome is tracked in flag.
 */
package com.bellavel.platform.tianyuan.main.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

public class HeNongziActivity extends BaseActivity {
    private TYActivityTitle back;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    private RelativeLayout rl_column;
    public ImageView shade_left;
    public ImageView shade_right;
    private ViewPager mViewPager;
    /**
     * Index of the tab drawn as selected. initTabColumn marks the tab at this index when it builds
     * the views, and selectTab updates it.
     */
    private int columnSelectIndex = 0;
    /**
     * Width of each tab view, set in initView to a third of the screen width.
     */
    private int mItemWidth = 0;
    private int mScreenWidth = 0;
    private ArrayList<ChannelItem> userChannelList = new ArrayList<>(); // 用户栏目列表
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CheckBox chek_guanzhu;
    private ImageView head;
    private TextView name;
    private TextView qianming;
    private HeuserBean bean;
    private SuperTextView fensi;
    private SuperTextView guanzhu;
    private TextView huiyan;
    private TextView shenfen;
    private TextView tuiguang;


    private Gson gson = new Gson();
    /**
     * Indexed directly by the identity value from the profile response. Index 0 is blank, so
     * identities 1 to 4 map to the four labels.
     */
    private String[] shen = {"", "农友", "农技达人", "农资店", "专家"};
    private String userid;
/**
 * Follow state. It becomes 1 when the profile reports zans_status 1 or when a follow request
 * succeeds from 0, and it becomes 0 when a request succeeds from 1. The follow callbacks use it to
 * decide what the checkbox should show.
 */
private int flag=0;
    @Override
    public void initParms(Bundle bundle) {
        setScreenRoate(true);
    }
    @Override
    public void initView(View view) {
        // The profile owner's id feeds both requests and every fragment's arguments, so it must be
        // read here, before initData runs.
        userid = getIntent().getStringExtra("userid");
        Log.i("农资", "uisd--" + userid);
        mScreenWidth = Utils.getWindowsWidth(HeNongziActivity.this);
        // For example, a 1080-pixel-wide screen gives 360-pixel tabs, so the three tabs span the
        // width. Integer division can leave up to two pixels over.
        mItemWidth = mScreenWidth / 3;//一个Item宽度为屏幕的1/3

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

        // The activity itself is the listener; widgetClick below matches this view's id and starts
        // the follow request.
        chek_guanzhu.setVisibility(View.VISIBLE);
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
    public int bindLayout() {
        return R.layout.ty_activity_heuser;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void initData() {
        // The tabs and pages do not depend on the profile response, so they are set up first and
        // the request runs afterwards.
        setChangelView();
        message();
    }
    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.user_guanzhu) {
            guanzhu();
        }
    }

    /**
     * 初始化导航栏和内容
     */
    private void setChangelView() {
        // Order matters: initTabColumn and initFragment both size their loops from
        // userChannelList, which initColumnData fills.
        initColumnData();
        initTabColumn();
        initFragment();
    }


    /**
     * 初始化用户栏目数据
     */
    private void initColumnData() {
        // Three fixed channels, each with id and order id equal to its position. Position i pairs
        // with fragment i built in initFragment.
        for (int i = 0; i < 3; i++) {

            ChannelItem item = new ChannelItem();
            item.setId(i);
            switch (i) {
                case 0:
                    item.setName("农资店");
                    break;
                case 1:
                    item.setName("问题解答");
                    break;
                case 2:
                    item.setName("论坛闲聊");
                    break;
            }
            item.setOrderId(i);
            item.setSelected(0);

            userChannelList.add(item);
        }

    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Removes any earlier tab views so that a second call does not append a duplicate set.
        mRadioGroup_content.removeAllViews();
        // 得到用户栏目的个数
        int count = userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;
            TextView columnTextView = new TextView(this);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(1, 1, 1, 1);
            // The view id is the tab position, which the click handler below uses to look up the
            // channel name for its toast.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every tab: the tapped view is selected and its position i becomes the
                    // pager's current item, while the rest are deselected. When the page actually
                    // changes, pageListener also runs selectTab.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                    Toast.makeText(HeNongziActivity.this, userChannelList.get(v.getId()).getName(), Toast.LENGTH_SHORT).show();
                }
            });
            // Adding at index i keeps each child's position equal to its channel position, which
            // both the click handler and selectTab rely on.
            mRadioGroup_content.addView(columnTextView, i, params);
        }
    }

    /**
     * 初始化各栏目对应的Fragment
     */
    private void initFragment() {
        fragments.clear();//清空
        int count = userChannelList.size();
        for (int i = 0; i < count; i++) {
            // Position 0 is a web page of the user's shop. Positions 1 and 2 both list the user's
            // posts and are told apart only by the "module" argument, "12" or "13".
            switch (i) {
                case 0:
                    HeNongziFragment shopFragment = new HeNongziFragment();
                    Bundle bundle  =new Bundle();
                    bundle.putString("userid",userid);
                    shopFragment.setArguments(bundle);
                    fragments.add(shopFragment);
                    break;
                case 1:
                    TyMyfabuFragment tyMyfabuFragment2 = new TyMyfabuFragment();
                    Bundle bundle2  =new Bundle();
                    bundle2.putString("module","12");
                    bundle2.putString("userid",userid);
                    tyMyfabuFragment2.setArguments(bundle2);
                    fragments.add(tyMyfabuFragment2);
                    break;
                case 2:
                    TyMyfabuFragment tyMyfabuFragment3 = new TyMyfabuFragment();
                    Bundle bundle3  =new Bundle();
                    bundle3.putString("module","13");
                    bundle3.putString("userid",userid);
                    tyMyfabuFragment3.setArguments(bundle3);
                    fragments.add(tyMyfabuFragment3);
                    break;
            }


        }
        // The adapter receives the list in position order, so page i matches tab i.
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageListener);
    }

    /**
     * 系统中的ViewPager的滑动事件监听类
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Called when a page becomes current, whether by a swipe or a tab tap. selectTab then
            // moves the highlight and the scroll position to match.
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

    /**
     * 当栏目项发生变化时候调用
     *
     * @param columnSelectIndex
     */
    private void selectTab(int columnSelectIndex ) {
        this.columnSelectIndex = columnSelectIndex;
        // 将选中的栏目滚动到屏幕中间
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {

            // Centres the selected tab with scrollX = left + width/2 - screenWidth/2. For example,
            // the third tab with left 720 and width 360 on a 1080 screen gives 720 + 180 - 540 =
            // 360. The first tab gives a negative value.
            View checkView = mRadioGroup_content.getChildAt(columnSelectIndex);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            // Only the tab at columnSelectIndex ends up selected; every other tab is cleared.
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == columnSelectIndex) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * 个人信息数据
     */
    private void message() {
        // my_id carries the viewer's own login id, alongside the id of the user being viewed.
        String loginUid = AppContext.getInstance().getLoginUid();
        final Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        map.put("my_id", loginUid);
        VolleyListenerInterface volleyListenerInterface = new VolleyListenerInterface(HeNongziActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    // A malformed body throws JsonSyntaxException, and a missing data object
                    // surfaces as a NullPointerException. Both are caught below, and the header
                    // then stays only partly filled.
                    bean = gson.fromJson(result, HeuserBean.class);
                    if (bean.getCode() == 200) {
                        name.setText(TextUtils.isEmpty(bean.getData().getNickname()) ? AppContext.getInstance().getLoginUid() : bean.getData().getNickname());
                        qianming.setText(TextUtils.isEmpty(bean.getData().getDescription()) ? "暂无签名" : bean.getData().getDescription());
                        fensi.setRightString(bean.getData().getStar_num() + "");
                        guanzhu.setRightString(bean.getData().getFans_num() + "");
                        TCUtils.showPicWithUrl(HeNongziActivity.this, head, bean.getData().getAvatar(), R.mipmap.erro);
                        huiyan.setText(bean.getData().getUser_grade());
                        tuiguang.setText(bean.getData().getReferral_num() + "次推广");
                        // Only a NullPointerException or JsonSyntaxException is caught below, so
                        // an identity outside the range of either array throws out of this callback.
                        shenfen.setBackgroundResource(TCConstants.background[bean.getData().getIdentity() - 1]);
                        // The label uses the identity as it is, while the background array above
                        // is offset by one. For example, identity 2 picks shen[2] "农技达人" and
                        // background[1].
                        shenfen.setText(shen[bean.getData().getIdentity()] + "/" + bean.getData().getIdentity_grade());
                        // zans_status 1 means the viewer already follows this user. The box starts
                        // checked and flag becomes 1, so the next successful tap unchecks it.
                        if (bean.getData().getZans_status() == 1) {
                            chek_guanzhu.setChecked(true);
                            flag = 1;
                        }
                    } else {
                        // Any code other than 200 shows a generic network toast and leaves the
                        // header unfilled.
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
        };

        VolleyRequestUtil.RequestPost(HeNongziActivity.this, "http://admin.farm-portal.example/people_info", "tag", map, volleyListenerInterface);
    }
    /**
     * 关注和取消
     */
    private void guanzhu() {
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        // users_id is the viewer and star_id is the profile owner. The same request is sent for
        // both follow and unfollow.
        map.put("users_id", loginUid);
        map.put("star_id", userid);

        VolleyListenerInterface volleyListenerInterface = new VolleyListenerInterface(HeNongziActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // The request carries no follow or unfollow field, so on success the client
                    // flips its own state: flag 0 leads to checked and flag 1, and flag 1 leads to
                    // unchecked and flag 0.
                    if (code == 200) {
                        if (flag == 0) {
                            chek_guanzhu.setChecked(true);
                            flag = 1;
                        } else {
                            chek_guanzhu.setChecked(false);
                            flag = 0;
                        }
                    } else {
                        String message = object.getString("message");
                        // On a non-200 code, the box is reset to match flag, undoing the toggle
                        // the tap already made, and the server's message is shown.
                        if (flag == 0) {
                            chek_guanzhu.setChecked(false);
                            ToastUtil.showSingletonShort(message);
                        } else {
                            chek_guanzhu.setChecked(true);
                            ToastUtil.showSingletonShort(message);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks "code" leaves the box as the tap left it,
                    // and flag is unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A request error resets the box to match flag, the same way as a non-200 reply.
                if (flag == 0) {
                    chek_guanzhu.setChecked(false);
                    ToastUtil.showSingletonShort("失败");
                } else {
                    chek_guanzhu.setChecked(true);
                    ToastUtil.showSingletonShort("失败");
                }
            }
        };
        VolleyRequestUtil.RequestPost(HeNongziActivity.this, "http://admin.farm-portal.example/zansstar", "tag", map, volleyListenerInterface);
    }

}
