/*
 * Shows one appraisal activity: a header with its picture, counts, dates and description, above a
 * two-column grid of contestants loaded ten per page from the appraise endpoint. Pull-to-refresh,
 * a search keyword and an outside broadcast all reload from page 1 through autoRefresh, while
 * load-more moves currentPage forward. list() sends the request, binds the header once from the
 * first parsed reply, and passes the body to parseJsonRefresh or parseJsonMore depending on the
 * page. Each contestant card can be voted for through toupiao, which needs a login, or opened in
 * its own details screen.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.allen.library.SuperTextView;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.utils.TYShareUtils;
import com.bellavel.platform.utils.UIHelper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PingxuanDeACtivity extends BaseActivity {
    private EditText editText;
    private TYActivityTitle back;
    private TextView baoming;
    private Button sousuo;
    /**
     * 声明SmartRefreshLayout类
     */
    private RefreshLayout mRefreshLayout;
    /**
     * 声明Adapter和数据源
     */
    private BaseQuickAdapter<PingxuanDeaBean.DataBean.UsersBean, BaseViewHolder> mAdapter;

    /**
     * Backing list shared with every adapter that recycler() builds; a refresh clears and refills
     * it in place, and load-more appends to it.
     */
    private List<PingxuanDeaBean.DataBean.UsersBean> mDatas = new ArrayList<>();

    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    /**
     * Header gate: it is 0 until initView sets it to 1, and list() binds the header only while it
     * is 1 and then sets it to 2, so the header is bound once from the first reply that parses.
     */
    private int flag = 0;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Page sent by list(); a refresh sets it to 1 and load-more adds one, while failures and empty
     * pages step it back so the next load-more asks for the same number again.
     */
    private int currentPage = 0;
    private Gson gson = new Gson();

    private PingxuanDeaBean bean;

    private String id;
    private String titles;
    private TextView details;

    private ImageView imageView;
    private SuperTextView number;
    private TextView start;
    private TextView end;

    private String url;
    /**
     * Activity id taken from the header reply; the enrol button passes it on, and it is null until
     * the header has been bound.
     */
    private String huodong_id;

    /**
     * Sent as the serch field; it is empty until a search is made, and it stays in force for later
     * refreshes and load-mores.
     */
    private String search = "";

    /**
     * Full description text handed to PingxuanDeTextACtivity; it stays empty until the header is
     * bound.
     */
    private String pxtext = "";

    SearchFragment searchFragment;

    private ImageView ser_img;

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_pingxuan_details;
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        // The extra named url holds the appraisal id, since TyPingxuanActivity puts item.getId()
        // under that key; it is sent as id in list() and in the share link.
        id = intent.getStringExtra("url");
        flag = 1;
        back = $(R.id.pingxuan_back);
        editText = $(R.id.sousuo);
        baoming = $(R.id.ping_bao);
        sousuo = $(R.id.sousuo_button);
        mRecyclerView = $(R.id.zixun_recycler_view);
        imageView = $(R.id.ping_image);
        number = $(R.id.ping_number);
        start = $(R.id.ping_start);
        end = $(R.id.ping_end);
        details = $(R.id.ping_details);
        details.setOnClickListener(this);


        searchFragment = SearchFragment.newInstance();
        editText.setOnClickListener(this);
        sousuo.setOnClickListener(this);


        baoming.setOnClickListener(this);


        mRecyclerView.setNestedScrollingEnabled(false);

/*
         返回处理
         */
        back.setReturnListener(new View.OnClickListener() {
            public void onClick(View v) {
                PingxuanDeACtivity.this.finish();
            }
        });
        /**
         * 分享处理
         */
        back.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog();
            }
        });

    }

    /**
     * Opens a bottom sheet with WeChat chat and Moments buttons. Both share the same link, built
     * from id with type 3, and use the activity description as the title once the header has
     * loaded.
     */
    private void sharedialog() {
        // 底部弹出分享item对话框
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        ImageView wechat = view.findViewById(R.id.share_wechat);
        ImageView quan = view.findViewById(R.id.share_quan);
        dialog.setContentView(view);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        // Measuring with zero (unspecified) specs gives the sheet's natural height, and using it
        // as the peek height makes the sheet open showing its whole row of buttons.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYShareUtils.showShare(Wechat.NAME, PingxuanDeACtivity.this, titles,
                        "http://admin.service.example/share?type=" + 3 + "&id=" + id);
            }
        });
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TYShareUtils.showShare(WechatMoments.NAME, PingxuanDeACtivity.this, titles,
                        "http://admin.service.example/share?type=" + 3 + "&id=" + id);
            }
        });
        dialog.show();
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * Any broadcast with the com.abc.baoming action reloads the list from page 1; it is registered
     * at the end of initData, after mRefreshLayout is assigned, and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mRefreshLayout.autoRefresh();
        }
    };

    @Override
    public void initData() {
        // Two-column grid; the manager is created once here and attached again every time
        // recycler() builds a new adapter.
        mLayoutManager = new GridLayoutManager(PingxuanDeACtivity.this, 2);
        mRefreshLayout = $(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();

        //直接设置时间
        int i = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - i));
        //设置上次刷新的时间格式
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        //重写自定义上次刷新的时间格式
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        // A refresh always restarts at page 1, which makes list() send the reply to
        // parseJsonRefresh and replace the data.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                list();

            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Raised before the request is sent; list() or parseJsonMore lower it again if the
                // page fails or comes back empty.
                currentPage++;
                list();
            }
        });
        /**
         * 触发自动刷新
         */
        mRefreshLayout.autoRefresh();

        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                // The keyword is kept in search and the list reloads from page 1, so filtered
                // results replace the unfiltered ones instead of being added to them.
                search = keyword;
                mRefreshLayout.autoRefresh();
            }
        });




        IntentFilter intentFilter = new IntentFilter("com.abc.baoming");
        registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Builds a new adapter over the shared mDatas and attaches it with the grid manager. It runs
     * on every page-1 reply, so mAdapter only exists once a refresh has succeeded.
     */
    private void recycler() {

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<PingxuanDeaBean.DataBean.UsersBean, BaseViewHolder>(R.layout.ty_item_xuanshou, mDatas) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, final PingxuanDeaBean.DataBean.UsersBean item) {

                // Avatar paths are relative to the server root and may contain backslashes; for
                // example upload\x.jpg becomes the host prefix followed by upload/x.jpg.
                String image_url = "http://admin.service.example/" + item.getAvatar();
                image_url = image_url.replace("\\", "/");
                ImageView img = baseViewHolder.getView(R.id.xuanshou_image);
                GlideApp.with(PingxuanDeACtivity.this).load(image_url).centerCrop().error(R.mipmap.erro).into(img);

                // The label is the sort number followed by the name, so sortId 7 with name A gives
                // "7号 A".
                baseViewHolder.setText(R.id.xuanshou_name, item.getSortId() + "号 " + item.getName());


                baseViewHolder.setOnClickListener(R.id.xuanshou_zan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Voting needs a login; a guest is sent to the login chooser instead and
                        // no request is made.
                        if (!AppContext.getInstance().isLogin()) {
                            UIHelper.showLoginSelectActivity(PingxuanDeACtivity.this);
                        } else {
                            toupiao("" + item.getId());
                        }
                    }
                });
                baseViewHolder.setOnClickListener(R.id.xuanshou_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the contestant's own id, not the appraisal id, as the id extra.
                        Intent intent = new Intent(PingxuanDeACtivity.this, XuanShouDetailsActivity.class);
                        intent.putExtra("id", "" + item.getId());
                        startActivity(intent);


                    }
                });

            }
        });
    }

    /**
     * Handles the views that took this activity as their click listener in initView; the search
     * field and the search button both open the same SearchFragment, whose callback in initData
     * runs the search.
     */
    @Override
    public void widgetClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ping_bao:
                // Enrolment also needs a login; the bundle carries huodong_id, which is null if
                // the header has not loaded yet.
                if (!AppContext.getInstance().isLogin()) {
                    UIHelper.showLoginSelectActivity(PingxuanDeACtivity.this);
                } else {
                    bundle.putString("id", huodong_id);
                    startActivity(BaomingActivity.class, bundle);
                }
                break;
            case R.id.ping_details:
                Intent intent = new Intent(PingxuanDeACtivity.this, PingxuanDeTextACtivity.class);
                intent.putExtra("pxtext", pxtext);
                startActivity(intent);
                break;
            case R.id.sousuo:
                searchFragment.show(getSupportFragmentManager(), "SearchFragment");
                break;
            case R.id.sousuo_button:
                searchFragment.show(getSupportFragmentManager(), "SearchFragment");
                break;
        }

    }


    /**
     * Posts for page currentPage, ten contestants per page, for this appraisal, filtered by
     * search. The network and non-200 paths end both the refresh and load-more animations, while a
     * null or JSON exception is only logged.
     */
    private void list() {

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("page", "" + currentPage);
        map.put("num", "10");
        map.put("serch", search);

        String normalUrl = "http://admin.service.example/appraise";
        VolleyRequestUtil.RequestPost(this,
                normalUrl,
                "tag",
                map,

                new VolleyListenerInterface(
                        PingxuanDeACtivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener
                ) {

                    @Override
                    public void onMySuccess(String result) {
                        try {
                            //　判断返回码，进而处理服务器返回来的信息
                            bean = gson.fromJson(result, PingxuanDeaBean.class);


                            int code = bean.getCode();
                            // Runs before the code check and only while flag is 1, so later pages
                            // and refreshes leave the header as it is.
                            if (flag == 1) {
                                String url1 = "http://admin.service.example/";
                                url1 = url1 + bean.getData().getAppraise().getPic();
                                url1 = url1.replace("\\", "/");

                                Glide.with(PingxuanDeACtivity.this).load(url1).into(imageView);
                                // The stat bar's three top strings are the people, vote and read
                                // counts, from left to right.
                                number.setLeftTopString("" + bean.getData().getAppraise().getPeople_num());
                                number.setCenterTopString("" + bean.getData().getAppraise().getVote_num());
                                number.setRightTopString("" + bean.getData().getAppraise().getRead_num());
                                start.setText("活动开始时间：" + DateUtils.timedate("" + bean.getData().getAppraise().getStart_time()));
                                end.setText("活动截止时间：" + DateUtils.timedate("" + bean.getData().getAppraise().getEnd_time()));
                                pxtext = bean.getData().getAppraise().getDescription();
                                // The description is used both as the full text for the details
                                // screen and as the share title.
                                titles = "" + bean.getData().getAppraise().getDescription();
                                huodong_id = "" + bean.getData().getAppraise().getId();
                                flag = 2;
                            }


                            TXLog.i("code","code--"+code);
                            // A non-200 reply keeps the current items and steps the page back
                            // unless it is 1; a failed load-more of page 3 leaves currentPage at
                            // 2.
                            if (code != 200) {

                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            } else {
                                // Page 1 means a refresh or the first load and replaces the list;
                                // any higher page adds to it.
                                if (currentPage == 1) {
                                    parseJsonRefresh(result);
                                } else {
                                    parseJsonMore(result);
                                }
                            }
                        } catch (NullPointerException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On a network failure the page rolls back the same way as for a non-200
                        // reply, and a toast is shown as well.
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                }
        );

    }

    /**
     * Replaces mDatas with this page's users, then rebuilds the adapter through recycler() before
     * notifying it, which is also where mAdapter is first created.
     */
    private void parseJsonRefresh(String result) {

        bean = gson.fromJson(result, PingxuanDeaBean.class);

        mDatas.clear();
        mDatas.addAll(bean.getData().getUsers());

        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();

    }

    /**
     * Adds the page's users to the list; an empty page steps currentPage back and shows a
     * last-item toast. For example, a load-more of page 4 with no users leaves currentPage at 3,
     * so the next try asks for 4 again.
     */
    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, PingxuanDeaBean.class);

        mDatas.addAll(bean.getData().getUsers());

        if (bean.getData().getUsers().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }

    /**
     * 投票
     */
    private void toupiao(final String appraisesUsersId) {
        // This local id is the logged-in user's uid, and it hides the appraisal id field inside
        // this method.
        String id = AppContext.getInstance().getLoginUid();

        Map<String, String> map = new HashMap<>();
        map.put("users_id", id);
        map.put("appraises_users_id", appraisesUsersId);


        String normalUrl = "http://admin.service.example/vote";
        VolleyRequestUtil.RequestPost(this,
                normalUrl,
                "tag",
                map,

                new VolleyListenerInterface(
                        PingxuanDeACtivity.this,
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener
                ) {

                    @Override
                    public void onMySuccess(String result) {
                        try {
                            // The result code sits inside data, not at the top level; 0, 1 and 2
                            // mean success, failure and already voted today, and any other value
                            // shows nothing.
                            JsonObject object = new JsonParser().parse(result).getAsJsonObject();
                            //　判断返回码，进而处理服务器返回来的信息

                            JsonObject data =object.get("data").getAsJsonObject();
                            int code =Integer.parseInt(""+data.get("code").getAsString());

                            switch (code) {
                                case 0:
                                    ToastUtil.showSingletonShort("投票成功");
                                    break;
                                case 1:
                                    ToastUtil.showSingletonShort("投票失败");
                                    break;
                                case 2:
                                    ToastUtil.showSingletonShort("已投票，请明天再来");
                                    break;
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    // Network errors on a vote show no message.
                    @Override
                    public void onMyError(VolleyError error) {
                    }
                }
        );
    }
}
