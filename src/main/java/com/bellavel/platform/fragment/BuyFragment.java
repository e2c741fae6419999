/*
 * Paged list of the current user's bought live-room goods, filtered by the type argument. Refresh
 * resets currentPage to 1 and load-more increments it; both call list(), which posts users_id,
 * type, page and num, then parses the reply with Gson into mDatas, the list the adapter renders. A
 * first page replaces the rows and later pages append, while an empty later page rolls currentPage
 * back. Loading starts through autoRefresh, either in initData when the page is already visible or
 * each time onVisible fires.
 */
package com.bellavel.platform.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.bean.BuyBean;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我买到的直播商品：按参数 type 的订单状态分页列出
 */
public class BuyFragment extends BaseFragment {
    /**
     * Backing list shared by the adapter and list(). It is changed in place and the adapter is
     * notified, never replaced, so the adapter always sees the same instance.
     */
    private final List<BuyBean.DataBean> mDatas = new ArrayList<>();
    private BaseQuickAdapter<BuyBean.DataBean, BaseViewHolder> mAdapter;
    private RefreshLayout mRefreshLayout;
    private final Gson gson = new Gson();
    /**
     * Order-status filter read from the arguments in initView and sent unchanged as the type
     * parameter.
     */
    private String type;
    /**
     * Page number counted from 1. Refresh sets it to 1, and load-more advances it before the
     * request goes out.
     */
    private int currentPage = 1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }

    @Override
    protected void initView() {
        // The fragment must be created with an arguments Bundle; getArguments() returns null
        // without one, and this call would then throw.
        type = getArguments().getString("type");
        // The shared layout includes a search view that this screen hides.
        find(R.id.ty_gaochan_search).setVisibility(View.GONE);
        RecyclerView recyclerView = find(R.id.zixun_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter = new BaseQuickAdapter<BuyBean.DataBean, BaseViewHolder>(R.layout.item_shop, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, BuyBean.DataBean item) {
                SuperTextView shop = helper.getView(R.id.item_shop1);
                // Picture paths from the server are relative, so they are joined onto a fixed
                // base, and a failed load shows the error drawable.
                GlideApp.with(getActivity()).load("http://admin.farmshop.example/" + item.getGood_pic()).error(R.mipmap.erro).into(shop.getLeftIconIV());
                shop.setLeftTopString(item.getGood_name());
                shop.setLeftString("电话:" + item.getPhone());
                shop.setLeftBottomString("地址：" + item.getAddress());
                // Shows unit price and quantity side by side without multiplying them, e.g. price
                // 12.5 and num 3 read as "12.5元 * 3".
                shop.setRightTopString(item.getGood_price() + "元 * " + item.getNum());
                helper.setText(R.id.shop_time, item.time);
                TextView state = helper.getView(R.id.shop_text);
                state.setVisibility(View.VISIBLE);
                // The label is made visible on every bind, so every row shows a status from
                // status().
                state.setText(status(item.getStatus()));
            }
        });
        mRefreshLayout = find(R.id.refreshLayout);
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
                // Advance first so that list() asks for the next page; onMySuccess steps back if
                // that page comes back empty.
                currentPage++;
                list();
            }
        });
    }

    @Override
    protected void initData() {
        // Refresh at creation only if the page is already on screen; otherwise onVisible starts
        // the load when the visibility hint arrives.
        if (isVisible) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // setUserVisibleHint can call onVisible before the view exists, while mRefreshLayout is
        // still null; initData covers that case once the view is made.
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Maps a server order status to a label: 7 is awaiting payment, 1 awaiting shipment, 2
     * awaiting receipt, 3 received, 4 returning and 5 awaiting refund. Any other value, such as 0
     * or 6, gets the refund-complete label.
     */
    private static String status(int status) {
        switch (status) {
            case 7:
                return "待付款";
            case 1:
                return "待发货";
            case 2:
                return "待收货";
            case 3:
                return "已收货";
            case 4:
                return "退货中";
            case 5:
                return "等待退款";
            default:
                return "退款完成";
        }
    }

    private void list() {
        Map<String, String> map = new HashMap<>();
        map.put("users_id", AppContext.getInstance().getLoginUid());
        map.put("type", type);
        map.put("page", "" + currentPage);
        // Fixed page size of 10. In this code, an empty page is the only end-of-data signal.
        map.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farmshop.example/lives_buy_order", "tag", map,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String s) {
                        BuyBean bean = gson.fromJson(s, BuyBean.class);
                        // Only code 200 changes the list. Any other code leaves the rows as they
                        // were, but the indicators below are still finished.
                        if (bean.getCode() == 200) {
                            // Page 1 clears the old rows first, so a refresh never duplicates
                            // them.
                            if (currentPage == 1) {
                                mDatas.clear();
                            } else if (bean.getData().isEmpty()) {
                                // On an empty later page, step back so the next load-more asks for
                                // the same page, e.g. an empty page 3 leaves currentPage at 2, and
                                // the next load-more asks for 3 again.
                                currentPage--;
                                ToastUtil.showSingletonShort("最后一条");
                            }
                            // Adding an empty list changes nothing, so this runs on every branch.
                            mDatas.addAll(bean.getData());
                            // The empty-state view shows only when no rows remain at all.
                            find(R.id.hasno).setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Both indicators are finished, whichever one started the request.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }

    /**
     * Needed because BaseFragment implements OnClickListener; this screen handles no clicks.
     */
    @Override
    public void onClick(View v) {
    }
}
