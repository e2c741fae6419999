/*
 * Shows a paged list of classroom video items in a RecyclerView with pull-to-refresh and
 * load-more, loading them by POST for the category given in the "flag" argument. The "sign"
 * argument picks the request: 2 uses list2 with the logged-in user id, and any other value uses
 * list with the category and a search keyword. A refresh sets currentPage to 1 and load-more
 * increments it. Both requests share the same handling: the body is parsed into KeTangBean and
 * mDatas is replaced or appended, while every failure path rolls currentPage back and stops the
 * spinners. lazyLoad starts an automatic refresh only once the views exist and the page is
 * visible.
 */
package com.bellavel.platform.tianyuan.main.ketang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class TyKetangListFragment extends BaseFragment {

    private Drawable mDrawableProgress;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    /**
     * Backing list shared with mAdapter; parseJsonRefresh replaces its contents in place and
     * parseJsonMore appends to it.
     */
    private List<KeTangBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Page number of the next request. It stays 0 until the first refresh sets it to 1.
     */
    private int currentPage = 0;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set in initView; lazyLoad checks it so that a visibility callback arriving before the views
     * exist does nothing.
     */
    protected boolean isCreated = false;
    private RecyclerView mRecyclerView;
    private KeTangBean bean;
    Gson gson = new Gson();

    private ImageView back;
    private ImageView sear_ima;
    private TextView fabu;

    private Dialog dialog;
    /**
     * cat and search become request parameters; search is reset to empty each time the page
     * becomes visible.
     */
    private String cat = "";
    private String search = "";
    private TextView week;
    private SearchFragment searchFragment;
    private BaseQuickAdapter<KeTangBean.DataBean, BaseViewHolder> mAdapter;
    private String userid;
    private int sign=0;

    @Override

    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }

    @Override
    protected void initView() {
        isCreated = true;
        mRecyclerView = find(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Both arguments must be supplied by whoever creates the fragment (TyKetangFragment puts
        // "flag" and "sign"); without a Bundle, getArguments() returns null and these lines throw.
        cat = getArguments().getString("flag");
        sign = getArguments().getInt("sign");

        sear_ima = find(R.id.ty_gaochan_search);
        // In sign 2 mode the search button is hidden, because list2 sends no keyword.
        if (sign==2)   sear_ima.setVisibility(View.GONE);
        sear_ima.setOnClickListener(this);

        searchFragment = SearchFragment.newInstance();
    }

    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();

        /*
         * 设置上次刷新的时间
         */
        int micros = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - micros));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This format replaces the SimpleDateFormat set on the line above, so only this one takes
        // effect.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

       /*
         * 获取刷新头部的ProgressView
         */
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();

        /*
         * 设置RefreshLayout监听
         */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1, which tells the success handler to replace
                // the list instead of appending to it.
                currentPage = 1;
                if (sign==2) {
                    list2();
                }else {
                    list();
                }
            }
        });


        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request; failure paths step it back, so the next
                // load-more retries the same page.
                currentPage = currentPage + 1;
                if (sign==2) {
                    list2();
                }else {
                    list();
                }
            }
        });
        // Loads immediately if the page is already visible; otherwise onVisible triggers the first
        // load later.
        lazyLoad();

        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                // Stores the keyword and refreshes page 1 with it; list2 does not send it.
                search = keyword;
                lazyLoad();
            }
        });

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Becoming visible drops any earlier keyword and reloads from page 1.
        search = "";
        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 懒加载 在页面初始化之后进行加载
     */
    private void lazyLoad() {
        // Both must hold: the views built in initView, and the visibility flag inherited from the
        // base class.
        if (!isCreated || !isVisible) {
            return;
        } else {
            // autoRefresh fires the OnRefreshListener set in initData, so a page-1 request
            // follows.
            mRefreshLayout.autoRefresh();
        }
    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is recreated on every page-1 load and reads mDatas directly, so mDatas must
        // be filled before notifyDataSetChanged.
        mAdapter = new BaseQuickAdapter<KeTangBean.DataBean, BaseViewHolder>(R.layout.ty_item_ketang, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final KeTangBean.DataBean item) {
                ImageView image = helper.getView(R.id.ty_ketang_image);
                TextView money = helper.getView(R.id.ty_ketang_money);
                // A price of 0 shows the free label in the title colour; any other price is shown
                // with its number in orange.
                if (item.getPrice() == 0) {
                    money.setTextColor(getResources().getColor(R.color.ty__title));
                    money.setText("免费");
                } else {
                    money.setTextColor(getResources().getColor(R.color.orange));
                    money.setText("钻石" + item.getPrice());
                }
                String path = "http://admin.farmapp.example/" + item.getPic();
                // Backslashes in the server-given path become forward slashes before the image is
                // loaded; for example img\a.jpg becomes img/a.jpg.
                String url = path.replace("\\", "/");
                helper.setText(R.id.ty_gaochan_jiang, "" + item.getAuthor());
                helper.setText(R.id.ty_ketang_title, item.getTitle());
                GlideApp.with(getActivity()).load(url).error(R.mipmap.erro).into(image);

                helper.setOnClickListener(R.id.ty_ketang_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen needs a login and receives only the item id, as a
                        // string extra; without a login the login chooser opens instead.
                        if (AppContext.getInstance().isLogin()) {
                            Intent intent = new Intent(getActivity(), TyKetangXiangqingActivity.class);
                            intent.putExtra("id", "" + item.getId());
                            startActivity(intent);
                        } else {
                            UIHelper.showLoginSelectActivity(getActivity());
                        }


                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 沉浸式状态栏
     *
     * @param activity activity
     * @param rootView 根布局
     */
    private void fitsSystemWindow(Activity activity, View rootView) {
        View contentView = activity.findViewById(android.R.id.content);
        boolean fitSystemWindows = false;
        // Copies the padding of the content root's first child when that view fits system windows;
        // otherwise it asks for the insets to be applied again.
        if (contentView instanceof ViewGroup) {
            View rootView2 = ((ViewGroup) contentView).getChildAt(0);
            if (rootView2 != null && ViewCompat.getFitsSystemWindows(rootView2)) {
                rootView.setPadding(rootView2.getPaddingLeft(), rootView2.getPaddingTop(), rootView2.getPaddingRight(),
                        rootView2.getPaddingBottom());
                fitSystemWindows = true;
            }
        }
        if (!fitSystemWindows) {
            ViewCompat.requestApplyInsets(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ty_gaochan_search:
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;
        }
    }


    private void list() {
        Map<String, String> params = new HashMap<>();
        params.put("cat", cat);
        // The keyword is sent under the key "serch", exactly as spelled here.
        params.put("serch", search);
        params.put("page", currentPage + "");
        // Each request asks for 10 items.
        params.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farmapp.example/get_classroom_videos", "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, KeTangBean.class);
                    int code = bean.getCode();
                    TXLog.i("code","code--"+code);
                    // Any code other than 200 counts as failure: the page is rolled back, never
                    // below 1, and both spinners stop so the user can pull again.
                    if (code != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else {
                        // Page 1 means a refresh, so the list is replaced; any later page is
                        // appended.
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
                    }


                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                // Same rollback as a non-200 code, so a failed load-more is retried with the same
                // page number.
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 我点赞过的
     */

    private void list2() {
        // Requires a logged-in user id. cat is sent here under "module" instead of "cat", and no
        // keyword is included.
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("module", cat);
        params.put("users_id", loginUid);
        params.put("page", currentPage + "");
        params.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farmapp.example/my_zans", "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, KeTangBean.class);
                    int code = bean.getCode();
                    if (code != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else {
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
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

    private void parseJsonRefresh(String result) {
        bean = gson.fromJson(result, KeTangBean.class);
        // clear plus addAll keeps the same list instance that the adapter holds.
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, KeTangBean.class);
        mDatas.addAll(bean.getData());
        // An empty page means there are no more items: the page number steps back so the next
        // load-more asks for the same page, and a toast reports the end.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage = currentPage - 1;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }
}
