/*
 * Shows a paged two-column grid of judges, with pull-to-refresh, load-more and keyword search. A
 * refresh resets currentPage to 1, and load-more increments it. list() then posts the category,
 * keyword, page and page size. The reply goes to parseJsonRefresh, which replaces mDatas and
 * rebuilds the adapter, when on page 1, and to parseJsonMore, which appends, otherwise. lazyLoad
 * only starts a refresh once initData has run and the fragment is visible. Tapping an avatar opens
 * PinqingMessageActivity for that judge.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pinqing;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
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

public class TyPingqingFragment extends BaseFragment {


    private RefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;
    /**
     * The list backing the adapter. A refresh clears and refills it, and load-more appends to it.
     */
    private List<PinqingBean.DataBean> mDatas = new ArrayList<>();
    private BaseQuickAdapter<PinqingBean.DataBean, BaseViewHolder> mAdapter;

    private RecyclerView.LayoutManager mLayoutManager;

    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    /**
     * Page counter: 0 until the first refresh sets it to 1. Load-more raises it before the request
     * and lowers it again on failure or an empty page, so the same page is requested next time.
     */
    private int currentPage = 0;
    private PinqingBean bean;
    private String flag;

    /**
     * Guards lazyLoad so that an onVisible call made before initData has run does not touch views
     * that are not yet bound.
     */
    protected boolean isCreated = false;

    Gson gson = new Gson();

    private ImageView back,ser_img;
    private TextView fabu, week;

    private Dialog dialog;

    SearchFragment searchFragment;

    private String userid;

    /**
     * Current search keyword, sent as "serch". Empty means no filter.
     */
    private String search = "";


    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }

    @Override
    protected void initView() {
        mRecyclerView = find(R.id.zixun_recycler_view);
        // Category value sent as "cat" on every list request.
        flag = "15";
        ser_img = find(R.id.ty_gaochan_search);
        ser_img.setOnClickListener(this);
        searchFragment = SearchFragment.newInstance();


    }

    @Override
    protected void initData() {
        isCreated = true;
        // Read from the TCUserInfo preferences, defaulting to empty; in this file it is only
        // logged.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("TCUserInfo", mContext.MODE_PRIVATE);
        userid = sharedPreferences.getString("userid", "");
        TXLog.i("userid---", "userid--" + userid);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);

        mRecyclerView = find(R.id.zixun_recycler_view);
        fabu = find(R.id.dongtai_fabu);
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();

        int time = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                // Every refresh restarts at page 1, which is how list() chooses replace over
                // append.
                currentPage = 1;
                list();


            }

        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout update) {
                currentPage = currentPage + 1;
                list();

            }
        });

        // Called after both listeners are attached, so the auto refresh reaches onRefresh.
        lazyLoad();
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                // Stores the keyword, then refreshes; onRefresh resets the page to 1 so the
                // filtered results replace the list.
                search=keyword;
                lazyLoad();
            }
        });

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Becoming visible again drops any earlier keyword, so the list reloads unfiltered.
        search="";
        lazyLoad();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void lazyLoad() {
        if (!isCreated || !isVisible) {
            return;
        } else {
            // autoRefresh fires the OnRefreshListener above, which leads to list() for page 1.
            mRefreshLayout.autoRefresh();
        }
    }


    /**
     * Rebuilds the adapter through recycler() on every refresh, so mAdapter exists before any
     * load-more reply is handled.
     */
    private void parseJsonRefresh(String result) {
        bean = gson.fromJson(result, PinqingBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    private void parseJsonMore(String result) {

        bean = gson.fromJson(result, PinqingBean.class);
        mDatas.addAll(bean.getData());
        // An empty page rolls the counter back and shows a toast. For example, if page 3 is empty,
        // currentPage returns to 2 and the next load-more asks for 3 again.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }


    /**
     * Attaches the grid layout manager and a fresh adapter over mDatas. Each cell loads the avatar
     * with the same slash normalisation as the details screens and shows the name and tech.
     */
    private void recycler() {

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<PinqingBean.DataBean, BaseViewHolder>(R.layout.ty_item_pinqing, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, final PinqingBean.DataBean item) {
                ImageView imgeview = helper.getView(R.id.ty_item_pin_image);
                String url = "http://app.example/"+item.getAvatar();
                String uri = url.replace("\\", "/");
                GlideApp.with(getActivity()).load(uri).error(R.mipmap.erro).into(imgeview);
                helper.setText(R.id.ty_item_pin_name, item.getName() + "");
                helper.setText(R.id.ty_item_pin_biao, item.getTech() + "");
                imgeview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TyPingqingFragment.this.getContext(), PinqingMessageActivity.class);
                        // The id is sent as a string because PinqingMessageActivity reads it with
                        // getStringExtra.
                        intent.putExtra("id", item.getId()+"");
                        startActivity(intent);
                    }
                });

            }


        };
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ty_gaochan_search:

                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;


        }
    }

    /**
     * Requests one page of 10 for the current category, keyword and page. The reply is routed by
     * currentPage, and both refresh indicators are stopped on every error path.
     */
    private void list() {
        Map<String, String> MapZT = new HashMap<>();
        MapZT.put("cat", flag);
        MapZT.put("serch",search);
        MapZT.put("page", currentPage + "");
        MapZT.put("num","10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://app.example/technicians", "tag", MapZT, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, PinqingBean.class);
                    // A non-200 code lowers the counter only above page 1, so it never drops below
                    // 1. Both indicators are stopped because either kind of load may be running.
                    if (bean.getCode() != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else if (currentPage == 1) {
                        parseJsonRefresh(result);
                    } else {
                        parseJsonMore(result);
                    }
                } catch (NullPointerException | JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the toast, the rollback and stopping both indicators follow
                // the same rules as a non-200 code.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

}
