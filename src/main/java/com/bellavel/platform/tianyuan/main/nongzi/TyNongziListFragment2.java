/*
 * Shows a paged, pull-to-refresh list of shops near the stored location, filtered by the "type"
 * argument and by an optional search keyword. A pull-down or load-more gesture sets currentPage
 * and calls myLocation, which picks the region tag and coordinates from static app state and hands
 * them to list, which POSTs a request for six items per page. A status 0 response replaces mDatas
 * on page 1 and is appended on later pages; other statuses and errors roll the page back and stop
 * the indicators. lazyLoad starts a refresh after setup, on visibility, after a search and when
 * the fragment is unhidden, and unhiding also clears the keyword.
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
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TyNongziListFragment2 extends BaseFragment {

    /**
     * The single list the adapter reads. Page 1 replaces its contents and later pages append to
     * it.
     */
    private List<NongziBean.ContentsBean> mDatas = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ClassicsHeader mClassicsHeader;
    private BaseQuickAdapter<NongziBean.ContentsBean, BaseViewHolder> mAdapter;
    private Drawable mDrawableProgress;
    /**
     * 1-based page index sent as page_index. A load-more raises it before the request, and an
     * empty page, a non-zero status or a failure lowers it again.
     */
    private int currentPage = 1;
    /**
     * Set at the start of initData; lazyLoad does nothing until it is true.
     */
    protected boolean isCreated = false;
    private NongziBean bean;
    Gson gson = new Gson();
    private String cat = "";
    private ImageView sear_ima;
    /**
     * Keyword sent as the search parameter. It stays empty until a search is made and is cleared
     * when the fragment is unhidden.
     */
    private String search = "";
    private SearchFragment searchFragment;
    private ImageView nongzidian_img;

    /**
     * Handles page 1. It resets the page, replaces the list contents and installs a new adapter
     * over mDatas, which parseJsonMore later notifies.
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
     * Appends a later page. When that page is empty it steps the page back, so after page 4 comes
     * back empty the next load-more asks for page 4 again.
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
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Binds the views and reads the shop type from the "type" argument, so the fragment needs an
     * arguments Bundle. It also makes the search icon open the dialog through onClick.
     */
    @Override
    protected void initView() {
        nongzidian_img = find(R.id.nongzidian_img);
        mRecyclerView = find(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        cat = getArguments().getString("type");
        sear_ima = find(R.id.ty_gaochan_search);
        sear_ima.setOnClickListener(this);
        searchFragment = SearchFragment.newInstance();
    }

    private String tags;
    private String longitude;
    private String latitude;

    /**
     * Uses the district as the region tag when Address_flag is 1 and the city otherwise. It
     * converts the coordinates to strings and requests currentPage.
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
     * Configures the refresh header and both listeners before the final lazyLoad, so the
     * auto-refresh it starts has a listener to call.
     */
    @Override
    protected void initData() {

        isCreated = true;
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int i = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - i));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();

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

        // A keyword from the dialog is kept in search, and the refresh reloads page 1 with it.
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                search = keyword;
                lazyLoad();
            }
        });

        lazyLoad();
    }

    /**
     * Refreshes whenever BaseFragment reports visibility, keeping the current keyword.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        lazyLoad();
    }

    /**
     * When the fragment is shown again after being hidden, the keyword is dropped and the list
     * reloads with an empty search parameter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {

            search = "";
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refreshes only after initData has run and while BaseFragment's isVisible is set. autoRefresh
     * fires the refresh listener, which requests page 1.
     */
    private void lazyLoad() {
        if (!isCreated || !isVisible) {
            return;
        }
        mRefreshLayout.autoRefresh();
    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<NongziBean.ContentsBean, BaseViewHolder>(R.layout.ty_item_nongzi, mDatas) {
            @Override
            protected void convert(BaseViewHolder holder, NongziBean.ContentsBean item) {
                // Hides the fragment-level image as soon as any row is bound.
                nongzidian_img.setVisibility(View.GONE);
                ImageView nongzi_image = holder.getView(R.id.nongzi_image);
                // Backslashes become slashes, and a random query value makes the image URL
                // different on every bind.
                String path = item.getImage().getBig().replace("\\", "/");
                String url = path + "?id=" + Math.random();
                GlideApp.with(getActivity()).load(url).error(R.mipmap.erro).into(nongzi_image);
                // The star rating is read directly as a field rather than through a getter.
                holder.setText(R.id.nongzi_star, "星级 : " + item.star);
                holder.setText(R.id.nongzi_title, item.getTitle());
                holder.setText(R.id.nongzi_shop, "主营   " + item.getBusiness());
                // address and juli are final so the click listener can pass the same text to the
                // detail screen; a distance of 1500 is shown as 1.5.
                final String address = item.getCity() + item.getDistrict() + item.getAddress();
                holder.setText(R.id.nongzi_address, address);

                final String juli = "距离您" + (item.getDistance() / 1000.00) + "公里";
                holder.setText(R.id.nongzi_juli, juli);

                holder.setOnClickListener(R.id.nongzi_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the shop id as a string, plus the address and
                        // distance text shown in the row.
                        Intent intent = new Intent(getActivity(), TyNongziDeaActivity.class);
                        intent.putExtra("shopid", item.getShop_id() + "");
                        intent.putExtra("address", address);
                        intent.putExtra("juli", juli);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * Opens the search dialog in the child fragment manager for the search icon; other view ids
     * are ignored.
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
        // The keyword is sent together with the type, coordinates, region tag and page index, and
        // the page size is 6.
        Map<String, String> params = new HashMap<>();
        params.put("type", cat);
        params.put("search", search);

        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("page_index", currentPage + "");
        params.put("page_size", "6");

        params.put("tags", tags);

        // The outcome arrives in onMySuccess or onMyError below.
        VolleyRequestUtil.RequestPost(getActivity(), "https://admin.farmshop.example/shops", "tag", params,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            // The response is parsed first only to read the status. The page-1 or
                            // later-page helper then parses the same text again.
                            bean = gson.fromJson(result, NongziBean.class);
                            int code = bean.getStatus();
                            // Status 0 carries data. Any other status steps a load-more's page back
                            // and stops both indicators.
                            switch (code) {
                                case 0:
                                    // Page 1 means a pull-down or auto-refresh; any higher page
                                    // means a load-more.
                                    if (currentPage == 1) {
                                        parseJsonRefresh(result);
                                    } else {
                                        parseJsonMore(result);
                                    }
                                    break;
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
