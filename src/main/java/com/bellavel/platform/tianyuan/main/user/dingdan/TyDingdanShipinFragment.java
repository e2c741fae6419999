/*
 * Shows the logged-in user's classroom videos in a pull-to-refresh list, ten per page. Refresh and
 * load-more both adjust currentPage and call list(), which posts the user id, page and count; a
 * 200 response on page 1 replaces mDatas through parseJsonRefresh, and on a later page appends
 * through parseJsonMore. lazyLoad starts an automatic refresh only once initView has run and the
 * fragment is visible, and onVisible clears the search keyword before calling it. Each row shows
 * price, author, title and a cover image, and a tap opens the detail activity with the item's id.
 */
package com.bellavel.platform.tianyuan.main.user.dingdan;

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
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.ketang.KeTangBean;
import com.bellavel.platform.tianyuan.main.ketang.TyKetangXiangqingActivity;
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

public class TyDingdanShipinFragment extends BaseFragment {

    /**
     * Backing list for every adapter built by recycler(); a refresh clears and refills it, a
     * load-more appends to it.
     */
    private List<KeTangBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Set in initView; lazyLoad checks it with isVisible so no refresh starts before the views
     * exist.
     */
    protected boolean isCreated = false;
    private BaseQuickAdapter<KeTangBean.DataBean, BaseViewHolder> mAdapter;
    private RecyclerView mRecyclerView;

    private ClassicsHeader mClassicsHeader;
    private RecyclerView.LayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    private Drawable mDrawableProgress;
    /**
     * Refresh sets this to 1 and load-more adds 1. It is stepped back when a load-more page comes
     * back empty or fails.
     */
    private int currentPage = 0;
    /**
     * Last parsed response. list() parses each body once to read the code, and the parse methods
     * parse the same body again into this field.
     */
    private KeTangBean bean;
    private String userid;
    Gson gson = new Gson();
    private ImageView sear_ima;
    private SearchFragment searchFragment;
    private String search = "";
    private TextView week;
    private Dialog dialog;
    private ImageView back;
    private TextView fabu;

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }


    private void parseJsonRefresh(String jsonStr) {
        bean = gson.fromJson(jsonStr, KeTangBean.class);
        mDatas.clear();
        // A response with no data array throws a NullPointerException here, which the catch in
        // list() takes.
        mDatas.addAll(bean.getData());
        // A new adapter per refresh; initData built the first, for a load-more before any refresh.
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    private void parseJsonMore(String jsonStr) {
        bean = gson.fromJson(jsonStr, KeTangBean.class);
        // Items are appended before the size check; an empty page adds nothing, steps the page
        // back and shows the last-item toast. Example: page 3 comes back empty, currentPage
        // returns to 2, so the next load-more asks for page 3 again.
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }


    protected void initView() {
        isCreated = true;
        mRecyclerView = find(R.id.zixun_recycler_view);
        sear_ima = find(R.id.ty_gaochan_search);
        // The search icon is hidden; its click still routes to onClick, which shows the search
        // fragment.
        sear_ima.setVisibility(View.GONE);
        sear_ima.setOnClickListener(this);
        searchFragment = SearchFragment.newInstance();
    }


    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int systemTime = (int) System.currentTimeMillis();
        Date lastUpdateTime = new Date(System.currentTimeMillis() - systemTime);
        mClassicsHeader.setLastUpdateTime(lastUpdateTime);
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes list() take the replace branch.
                currentPage = 1;
                list();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Example: after a refresh currentPage is 1, this makes it 2, and list() takes the
                // append branch.
                currentPage = currentPage + 1;
                list();
            }
        });
        // Builds the first adapter before lazyLoad, so a response arriving before any refresh has
        // an adapter to notify.
        recycler();
        lazyLoad();
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                // The keyword is stored and the list is reloaded through lazyLoad.
                search = keyword;
                lazyLoad();
            }
        });
    }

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


    private void lazyLoad() {
        // Does nothing before initView or while the fragment is hidden; otherwise autoRefresh runs
        // the refresh listener above.
        if (!isCreated || !isVisible) {

        } else {
            mRefreshLayout.autoRefresh();
        }
    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter =
                new BaseQuickAdapter<KeTangBean.DataBean, BaseViewHolder>(R.layout.ty_item_ketang, mDatas) {
                    @Override
                    protected void convert(BaseViewHolder helper, final KeTangBean.DataBean item) {
                        ImageView image = helper.getView(R.id.ty_ketang_image);
                        TextView money = helper.getView(R.id.ty_ketang_money);
                        // A price of 0 shows the free label in the title color; any other value is
                        // divided by 100.0, e.g. 1990 shows "￥19.9".
                        if (item.getPrice() == 0) {
                            money.setTextColor(getResources().getColor(R.color.ty__title));
                            money.setText("免费");
                        } else {
                            money.setTextColor(getResources().getColor(R.color.orange));
                            money.setText("￥" + item.getPrice() / 100.0);
                        }
                        // The item's pic path is appended to the server base and backslashes
                        // become slashes, e.g. "img\a.jpg" becomes ".../img/a.jpg".
                        String url = "https://admin.platform.example/" + item.getPic();
                        url = url.replace("\\", "/");
                        helper.setText(R.id.ty_gaochan_jiang, item.getAuthor() + "");
                        helper.setText(R.id.ty_ketang_title, item.getTitle());
                        //图片加载 glide
                        GlideApp.with(getActivity())
                                .load(url)
                                .error(R.mipmap.erro)
                                .into(image);
                        helper.setOnClickListener(R.id.ty_ketang_click, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), TyKetangXiangqingActivity.class);
                                // The detail activity receives the id as a String extra under
                                // "id".
                                intent.putExtra("id", item.getId() + "");
                                startActivity(intent);
                            }
                        });
                    }
                });
    }


    private void fitsSystemWindow(Activity activity, View view) {
        // If the activity's content root fits system windows, its four paddings are copied onto
        // view; otherwise view asks for the insets to be applied again.
        View content = activity.findViewById(android.R.id.content);
        boolean applied = false;
        if (content instanceof ViewGroup) {
            ViewGroup contentContainer = (ViewGroup) content;
            View rootView = contentContainer.getChildAt(0);
            if (rootView != null && ViewCompat.getFitsSystemWindows(rootView)) {
                view.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(),
                        rootView.getPaddingRight(), rootView.getPaddingBottom());
                applied = true;
            }
        }
        if (!applied) {
            ViewCompat.requestApplyInsets(view);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            //搜索
            case R.id.ty_gaochan_search:
                // Shows the search box as a child fragment; a keyword entered there comes back
                // through the listener set in initData.
                searchFragment.show(getChildFragmentManager(), SearchFragment.class.getSimpleName());
                break;
        }
    }


    private void list() {
        String userid = AppContext.getInstance().getLoginUid();

        Map<String, String> params = new HashMap<>();
        // The page is whatever currentPage holds at call time, with a fixed page size of 10.
        params.put("users_id", userid);
        params.put("page", "" + currentPage);
        params.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(),
                "https://admin.platform.example/own_classroom_video", "tag", params, new VolleyListenerInterface(getActivity(),
                        VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {

                    @Override
                    public void onMySuccess(String result) {
                        try {
                            // Parsed once just to read the code. Malformed JSON or a missing field
                            // is caught below, where only the stack trace is printed and neither
                            // refresh indicator is finished on that path.
                            bean = gson.fromJson(result, KeTangBean.class);
                            int code = bean.getCode();
                            TXLog.i("code", "code--" + code);
                            // A non-200 code stops both indicators and leaves the list as it was;
                            // a load-more gives its page back.
                            if (code != 200) {
                                // Only pages above 1 are stepped back, so a failed refresh stays
                                // on page 1; a failed page 3 returns currentPage to 2.
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            } else {
                                // currentPage decides whether the response replaces the list or
                                // extends it.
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
                        // A network error shows a toast, gives back a load-more page under the
                        // same rule as a refused code, and stops both indicators.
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
