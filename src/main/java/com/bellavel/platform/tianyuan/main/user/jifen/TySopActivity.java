/*
 * Runs the points-mall screen: it fetches the user's points balance, then the product categories,
 * and builds one tab and one TyjifenFragment page for each category. get_jifen runs from initView,
 * and again from onResume once bBackFromProduct is set. It stores and shows the balance and only
 * then calls list(). list() fills the parallel qushi/xiabiao arrays and calls setChangelView,
 * which rebuilds channel items, tab views and fragments in that order. Tab taps and ViewPager
 * swipes keep each other in step through the tab click listener and pageListener/selectTab. The
 * title bar also offers a share bottom sheet.
 */
package com.bellavel.platform.tianyuan.main.user.jifen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.bean.CatBean;
import com.bellavel.platform.tianyuan.bean.ChannelItem;
import com.bellavel.platform.tianyuan.bean.JiFenBean;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.GuyuActivity;
import com.bellavel.platform.tianyuan.main.gaochan.NewsFragmentPagerAdapter;
import com.bellavel.platform.tianyuan.util.Utils;
import com.bellavel.platform.tianyuan.view.ColumnHorizontalScrollView;
import com.bellavel.platform.utils.ShareUtils;
import com.bellavel.platform.videoeditor.TCConstants;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TySopActivity extends BaseActivity {
    /** 自定义HorizontalScrollView */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    public ImageView shade_left;
    public ImageView shade_right;
    private RelativeLayout rl_column;
    private ViewPager mViewPager;
    private TYActivityTitle back;

    /** 当前选中的栏目 */
    private int columnSelectIndex = 0;
    /** 栏目项宽度 */
    private int mItemWidth = 0;
    /** 屏幕宽度 */
    private int mScreenWidth = 0;
    /**
     * Written as true by JifendeInputActivity after a redemption attempt. This class only reads
     * it, so once it is true every later onResume fetches the balance and categories again.
     */
    public static boolean bBackFromProduct=false;

    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private AlertDialog.Builder builder;

    private CatBean bean;
    private JiFenBean Jfbean;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * qushi and xiabiao are parallel: index i of each describes the same category. Both start
     * empty, so a rebuild before any data arrives creates no tabs.
     */
    private String[] qushi=new String[0];//分类名称
    private String[] xiabiao=new String[0];//分类id

    private TextView jifen,meJF;

    private Gson gson;

    {
        // The instance initializer makes the Gson object before any network callback can need it.
        gson=new Gson();
    }

    public void initParms(Bundle parms) {
        setScreenRoate(true);  //屏幕旋转
    }


    @Override
    public void widgetClick(View v) {
        // The points text view doubles as a button that opens the rules page.
        if(v.getId()==R.id.ty_shop_zhuan)
        {
            showMyStyle();
        }
    }
    private void showMyStyle() {
        Intent intent = new Intent(this,GuyuActivity.class);
        intent.putExtra("url", "http://admin.farm-mall.example/jifenapp.html");
        intent.putExtra("title", "积分规则");
        startActivity(intent);
    }
    public void initView(View view) {

        back=$(R.id.fabu_back);
        jifen=$(R.id.ty_shop_zhuan);
        meJF=$(R.id.ty_shop_jifen);
        back.setTitle("积分商城");
        back.setMoreText("分享");
        mScreenWidth = Utils.getWindowsWidth(this);
        // For example, a 1080-pixel-wide screen gives 270-pixel tabs, four to a screen.
        mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4

        mColumnHorizontalScrollView = $(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = $(R.id.mRadioGroup_content);
        rl_column = $(R.id.rl_column);
        shade_left = $(R.id.shade_left);
        shade_right = $(R.id.shade_right);
        mViewPager = $(R.id.mViewPager);

        // Only the balance request starts here; the category request follows from its success
        // callback.
        get_jifen();
    }

    public void initData() {
        // Relies on initView having already assigned jifen and back.
        jifen.setOnClickListener(this);

        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog();
            }
        });

    }

    public void doBusiness(Context mContext) {

    }

    public int bindLayout() {
        return R.layout.ty_activity_shop;
    }


    /**
     * 当栏目项发生变化时候调用
     * */
    private void setChangelView() {
        // The order matters: tabs and fragments are both built by iterating userChannelList, which
        // initColumnData must refill first.
        initColumnData();
        initTabColumn();
        initFragment();
    }
    private void initColumnData() {
        // Clearing makes a refetch after onResume replace the categories instead of appending to
        // them.
        userChannelList.clear();
        for(int i=0;i<qushi.length;i++)
        {
            ChannelItem item = new ChannelItem();
            item.setName(qushi[i]);
            item.setId(i);
            item.setOrderId(i);
            item.setSelected(0);
            userChannelList.add(item);
        }
    }

    /**
     * 初始化Column栏目项
     * */
    private void initTabColumn() {

        // Old tabs are removed so each rebuild matches the new category list.
        mRadioGroup_content.removeAllViews();
        int count =  userChannelList.size();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        for(int i = 0; i< count; i++){

            int flags = Gravity.CENTER;
            int paddingPX=1;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.rightMargin = 0;


            TextView localTextView = new TextView(this);
            localTextView.setGravity(flags);
            localTextView.setPadding(paddingPX, paddingPX, paddingPX, paddingPX);
            localTextView.setId(i);
            localTextView.setBackground(getResources().getDrawable(R.drawable.round_button_5));
            localTextView.setText(userChannelList.get(i).getName());
            localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            // columnSelectIndex survives rebuilds, so the tab that was last selected stays
            // highlighted after a refresh.
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            localTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Marks only the tapped child as selected and moves the pager to its index.
                    // The pager's onPageSelected then runs selectTab to scroll the strip.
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
            // Inserting at index i keeps each tab's child index equal to its page index, which the
            // click listener and selectTab both depend on.
            mRadioGroup_content.addView(localTextView, i ,params);
        }
    }

    /**
     *  选择的Column里面的Tab
     * */
    private void selectTab(int tabPosition) {
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the chosen tab on screen. With its left edge at 540, a width of 270 and a
            // screen of 1080, scrollX is 540 + 135 - 540 = 135.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if(j == tabPosition){
                ischeck = true;

            }else{
                ischeck = false;
            }
            // Exactly one child, the one at tabPosition, ends up selected.
            checkView.setSelected(ischeck);

        }
    }

    /**
     * 初始化Fragment
     * */
    private void initFragment() {
        fragments.clear();
        int count =  userChannelList.size();
        for(int i = 0; i< count; i++){

            TyjifenFragment newfragment = new TyjifenFragment();
            Bundle data = new Bundle();
            // Each page receives its category id under "flag". This works because list() fills
            // xiabiao to the same length as qushi, from which userChannelList is built.
            data.putString("flag", xiabiao[i]);
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }

        // A fresh adapter over the rebuilt fragment list replaces the previous one on each
        // rebuild.
        NewsFragmentPagerAdapter adapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(pageListener);

    }
    /**
     * ViewPager切换监听方法
     * */
    public ViewPager.OnPageChangeListener pageListener= new ViewPager.OnPageChangeListener(){

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            mViewPager.setCurrentItem(position);
            // Moves the tab strip to follow a swipe, both its scroll position and its highlight.
            selectTab(position);
        }

    };
    private void list() {
        Map<String, String> params = new HashMap<String, String>();
        // The categories are requested with module "18" as the only parameter.
        params.put("module", "18");
        VolleyRequestUtil.RequestPost(TySopActivity.this, "http://admin.farm-mall.example/cats", "tag",params,  new VolleyListenerInterface(this,VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    // A malformed body or missing data is caught and only logged; setChangelView
                    // is then skipped, so the tabs on screen stay as they were.
                    bean=gson.fromJson(result,CatBean.class);
                    qushi=new String[bean.getData().size()];
                    xiabiao=new String[bean.getData().size()];
                    for(int i=0;i<bean.getData().size();i++)
                    {
                        qushi[i]= bean.getData().get(i).getCat_name();
                        // Numeric ids are turned into strings here because fragment arguments
                        // carry them as strings.
                        xiabiao[i]=bean.getData().get(i).getId()+"";
                    }
                    setChangelView();

                }
                catch(NullPointerException | JsonSyntaxException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });

    }

    private void get_jifen() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",AppContext.getInstance().getLoginUid());
        VolleyRequestUtil.RequestPost(TySopActivity.this, "http://admin.farm-mall.example/integral_num", "tag",params,  new VolleyListenerInterface(this,VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    Jfbean=gson.fromJson(result,JiFenBean.class);
                    // The balance is cached in AppContext, where JifendeActivity compares it with
                    // a product's price before allowing an exchange.
                    AppContext.getInstance().setJifen(Jfbean.getData().getIntegral());
                    meJF.setText("我的积分 : "+AppContext.getInstance().getJifen()+"     我的推广 : "+ TCConstants.tuiguang);
                    // Categories are fetched only after the balance succeeds, so a failed balance
                    // request leaves the tabs unbuilt or unchanged.
                    list();
                }
                catch(NullPointerException | JsonSyntaxException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });
    }

    /*******跳转回来需要更新积分数量***/
    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes the balance shown after a return from the redemption form, as the flag
        // indicates.
        if(bBackFromProduct)
            get_jifen();
    }

    /*********************底部弹出的dialog**********************/

    private void sharedialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(TySopActivity.this);

        final View view = LayoutInflater.from(TySopActivity.this).inflate(R.layout.share_dialog, null);

        ImageView wechat=view.findViewById(R.id.share_wechat);
        ImageView quan=view.findViewById(R.id.share_quan);
        dialog.setContentView(view);
        /**
         * 使BottomSheetDialog完整显示
         */
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // measure(0, 0) passes UNSPECIFIED specs for both sides, so the view reports its full
        // natural height. Using that height as the peek height opens the sheet fully rather than
        // partly.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two share buttons differ only in this int argument: 0 here, 1 for the other.
                ShareUtils.shareBuy(TySopActivity.this,0,AppContext.getInstance().getLoginUser(), "智慧农业平台欢迎您","这里有超多积分换购商品!");
            }
        });
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareBuy(TySopActivity.this,1,AppContext.getInstance().getLoginUser(), "智慧农业平台欢迎您","这里有超多积分换购商品!");
            }
        });

        dialog.show();
    }
}
