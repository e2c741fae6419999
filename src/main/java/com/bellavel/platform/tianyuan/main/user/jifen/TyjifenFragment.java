/*
 * Lists the products of one points-mall category, ten per page, with pull-to-refresh and
 * load-more. The category id comes from the "flag" argument; each page is posted with cat, page
 * and num, parsed, and shown only when the reply code is 200. A tap opens JifendeActivity with the
 * product page address, id, price and category.
 */
package com.bellavel.platform.tianyuan.main.user.jifen;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.bean.JiFenProductBean;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分商城的一个分类（参数 flag 为分类 id）：商品列表，点击打开商品页 JifendeActivity
 */
public class TyjifenFragment extends BaseFragment {
    /**
     * Base address for three things: the list endpoint, image paths and each product's page.
     */
    private static final String HOST = "http://admin.farm-mall.example/";

    /**
     * Read once in initView and reused in every request and click.
     */
    private String cat;
    private RefreshLayout mRefreshLayout;
    private BaseQuickAdapter<JiFenProductBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Handed to the adapter, so it is cleared and filled in place.
     */
    private List<JiFenProductBean.DataBean> mDatas = new ArrayList<>();
    private int currentPage = 1;
    private Gson gson = new Gson();

    @Override
    protected int setLayout() {
        return R.layout.activity_tongzhi;
    }

    @Override
    protected void initView() {
        cat = getArguments().getString("flag");
        mRefreshLayout = find(R.id.refreshLayout);
        RecyclerView recyclerView = find(R.id.zixun_recycler_view);
        // Turned off so that the list does not take part in nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The classroom item layout is reused; its price field shows points here.
        mAdapter = new BaseQuickAdapter<JiFenProductBean.DataBean, BaseViewHolder>(R.layout.ty_item_ketang, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final JiFenProductBean.DataBean item) {
                ImageView image = helper.getView(R.id.ty_ketang_image);
                // Image paths from the server are relative and get joined to HOST; a failed load
                // shows the error image.
                GlideApp.with(getActivity()).load(HOST + item.getPic()).error(R.mipmap.erro).into(image);
                helper.setText(R.id.ty_ketang_title, item.getTitle());
                helper.setText(R.id.ty_ketang_money, item.getPrice() + "积分");
                helper.setOnClickListener(R.id.ty_ketang_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), JifendeActivity.class);
                        // The product page address is built from HOST and the item id, for example
                        // integral_product?id=42.
                        intent.putExtra("url", HOST + "integral_product?id=" + item.getId());
                        intent.putExtra("id", "" + item.getId());
                        intent.putExtra("price", "" + item.getPrice());
                        // Passes the category on so the product page knows which category it came
                        // from.
                        intent.putExtra("flag", cat);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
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
                currentPage = currentPage + 1;
                list();
            }
        });
        // The first load is a direct call with currentPage still 1, so no refresh animation is
        // shown.
        list();
    }

    @Override
    public void onClick(View v) {
    }

    private void list() {
        Map<String, String> params = new HashMap<>();
        params.put("cat", cat);
        params.put("page", currentPage + "");
        params.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(), HOST + "integral_products", "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                JiFenProductBean bean = gson.fromJson(result, JiFenProductBean.class);
                // Any code other than 200 leaves the list untouched, while the indicators below
                // still finish.
                if (bean.getCode() == 200) {
                    if (currentPage == 1) {
                        mDatas.clear();
                    } else if (bean.getData().isEmpty()) {
                        // Rolls the page back: an empty page 4 puts currentPage back at 3, so the
                        // next load-more asks for page 4 again.
                        currentPage -= 1;
                        ToastUtil.showSingletonShort("最后一条");
                    }
                    mDatas.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                }
                // Outside the code check, so a reply rejected by the server still stops the
                // spinners.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void onMyError(VolleyError error) {
                // Only a toast is shown; the page counter is not rolled back here.
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            }
        });
    }
}
