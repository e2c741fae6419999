/*
 * Shows a paged, pull-to-refresh list of shops near the device's stored location, filtered by the
 * shop type passed in the fragment's "flag" argument. A pull-down or load-more gesture sets
 * currentPage and calls myLocation, which reads the region tag and coordinates from static app
 * state and hands them to list to POST the page request. On a status 0 response, page 1 replaces
 * mDatas and rebuilds the adapter while later pages are appended; any other status or a network
 * error rolls the page back and stops the indicators. lazyLoad starts these refreshes only once
 * the view is created and visible, which happens after setup, on becoming visible and after a
 * search.
 */
package com.bellavel.platform.tianyuan.main.nongzi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.videoeditor.TCConstants;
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

/**
 * Extends BaseFragment, which supplies find, the isVisible flag, onVisible and the initView,
 * initData and setLayout hooks overridden here; this class itself acts as the click listener for
 * the search icon.
 */
public class TyNongziListFraagment extends BaseFragment {

    /**
     * Backing list shared with every adapter built by recycler. Refreshes clear and refill it and
     * load-mores append to it, so the adapter keeps reading the same instance.
     */
    private List<NongziBean.ContentsBean> mDatas = new ArrayList<>();

    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ClassicsHeader mClassicsHeader;
    private BaseQuickAdapter<NongziBean.ContentsBean, BaseViewHolder> mAdapter;
    private Drawable mDrawableProgress;
    /**
     * 1-based page index sent as page_index. It is raised before a load-more request and lowered
     * again when that page comes back empty or fails.
     */
    private int currentPage = 1;
    /**
     * Set in initView; lazyLoad does nothing until it is true.
     */
    protected boolean isCreated = false;
    /**
     * Holds the last parsed response. onMySuccess overwrites it, and the parse helpers overwrite
     * it again.
     */
    private NongziBean bean;
    Gson gson = new Gson();
    /**
     * Shop type read from the "flag" argument and sent as the type parameter.
     */
    private String cat = "";
    private ImageView sear_ima;
    /**
     * Last keyword chosen in the search dialog; onVisible resets it to empty.
     */
    private String search = "";
    /**
     * Hidden as soon as any list row is bound.
     */
    private ImageView nongzidian_img;

    private SearchFragment searchFragment;

    /**
     * Handles a status 0 answer for page 1. It resets the page, replaces the contents of mDatas
     * and builds a fresh adapter through recycler, which gives parseJsonMore an mAdapter to notify
     * later.
     */
    private void parseJsonRefresh(String jsonStr) {
        currentPage = 1;
        bean = gson.fromJson(jsonStr, NongziBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getContents());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Appends a later page. An empty contents list means the end of the list was passed, so the
     * page is stepped back, e.g. from 3 to 2, and the next load-more asks for page 3 again; a
     * short toast is shown instead of a redraw.
     */
    private void parseJsonMore(String jsonStr) {
        bean = gson.fromJson(jsonStr, NongziBean.class);
        mDatas.addAll(bean.getContents());
        if (bean.getContents().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            --currentPage;
            ToastUtil.showSingletonShort("最后一条");
        }
        // This runs in both branches, so the load-more indicator stops even when the page is
        // empty.
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Binds the views and reads the shop type. getArguments() must return a Bundle, so the
     * fragment has to be created with arguments.
     */
    @Override
    protected void initView() {
        isCreated = true;
        nongzidian_img = find(R.id.nongzidian_img);
        mRecyclerView = find(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        cat = getArguments().getString("flag");
        sear_ima = find(R.id.ty_gaochan_search);
        sear_ima.setOnClickListener(this);
        sear_ima.setVisibility(View.GONE);
        searchFragment = SearchFragment.newInstance();
    }

    private String tags;
    private String longitude;
    private String latitude;

    /**
     * Gathers the request inputs from static app state. It uses the district as the region tag
     * when Address_flag is 1 and the city otherwise, turns longitude and latitude into strings,
     * and requests currentPage.
     */
    private void myLocation() {
        if (TCConstants.Address_flag == 1) {
            tags = AppContext.district;
        } else {
            tags = TCConstants.Addres_city;
        }
        longitude = AppContext.lng + "";
        latitude = AppContext.lat + "";
        list(longitude, latitude, tags);
    }

    /**
     * Runs after initView. It finds the refresh layout, sets the header's last-updated text,
     * registers the refresh and load-more listeners, and only then asks lazyLoad for the first
     * load, so the auto-refresh has a listener to call.
     */
    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int i = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - i));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();

        // A pull-down restarts at page 1, so its response is routed to parseJsonRefresh.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                myLocation();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. parseJsonMore steps it back if that
                // page is empty, and a failed request steps it back too.
                currentPage = currentPage + 1;
                myLocation();
            }
        });

        lazyLoad();
        // A keyword chosen in the dialog is stored, and a new refresh is started through lazyLoad.
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                search = keyword;
                lazyLoad();
            }
        });
    }

    /**
     * Clears the keyword and refreshes again whenever BaseFragment reports that the fragment is
     * visible.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        search = "";
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs both the creation flag and BaseFragment's isVisible to be set. autoRefresh then plays
     * the pull animation and, through the refresh listener, requests page 1.
     */
    private void lazyLoad() {
        if (!isCreated || !isVisible) {
            return;
        }
        mRefreshLayout.autoRefresh();
    }

    /**
     * Sets the layout manager and installs a new adapter over mDatas using the row layout. It runs
     * on every page-1 result and replaces the previous adapter.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<NongziBean.ContentsBean, BaseViewHolder>(R.layout.ty_item_nongzi, mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, NongziBean.ContentsBean item) {
                nongzidian_img.setVisibility(View.GONE);
                ImageView nongzi_image = holder.getView(R.id.nongzi_image);
                // Backslashes in the image path become forward slashes. The random query value
                // makes the URL differ on every bind, so Glide treats each load as a new image.
                String path = item.getImage().getBig().replace("\\", "/");
                String url = path + "?id=" + Math.random();
                GlideApp.with(getActivity()).load(url).error(R.mipmap.erro).into(nongzi_image);
                holder.setText(R.id.nongzi_title, item.getTitle());
                holder.setText(R.id.nongzi_shop, "主营   " + item.getBusiness());
                holder.setText(R.id.nongzi_address, item.getCity() + item.getDistrict() + item.getAddress());
                // The distance is divided by 1000 and shown as kilometres, e.g. 2500 is shown as
                // 2.5.
                holder.setText(R.id.nongzi_juli, "距离您" + (item.getDistance() / 1000.00) + "公里");
                holder.setOnClickListener(R.id.nongzi_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the shop detail screen and passes the shop id as a string under
                        // the "url" key.
                        Intent intent = new Intent(getActivity(), TyNongziDeaActivity.class);
                        intent.putExtra("url", item.getShop_id() + "");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Shows the search dialog in the child fragment manager when the search icon is tapped; clicks
     * on other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ty_gaochan_search:
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;

        }

    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_nongzidian;
    }

    //农资店列表
    private void list(String longitude, String latitude, String tags) {
        // Logs the request inputs, then builds the page request from the type, coordinates, region
        // tag, page index and a page size of 10.
        TXLog.i("shops", "longitude----" + longitude + "------latitude---" + latitude + "-----tags---" + tags + "------" + cat);
        Map<String, String> params = new HashMap<>();
        params.put("type", cat);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("page_index", currentPage + "");
        params.put("page_size", "10");
        params.put("tags", tags);
        // The result of the POST arrives in one of the two overrides below.
        VolleyRequestUtil.RequestPost(getActivity(), "https://admin.farmshop.example/shops", "tag", params,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            // The response is parsed here only to read the status. On status 0 the
                            // chosen helper parses the same text again.
                            bean = gson.fromJson(result, NongziBean.class);
                            int code = bean.getStatus();
                            TXLog.i("code", "code--" + code);
                            // Status 0 carries data. Any other status steps a load-more's page back
                            // and stops both the refresh and load-more indicators.
                            switch (code) {
                                case 0:
                                    // currentPage tells the two gestures apart: it is 1 after a
                                    // pull-down and higher after a load-more.
                                    if (currentPage == 1) {
                                        parseJsonRefresh(result);
                                    } else {
                                        parseJsonMore(result);
                                    }
                                    break;
                                case 1:
                                    if (currentPage > 1) {
                                        currentPage--;
                                    }
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.finishRefresh();
                                    break;
                                case 2:
                                default:
                                    if (currentPage > 1) {
                                        currentPage--;
                                    }
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.finishRefresh();
                                    break;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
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
