/*
 * Lists the posts one user has published in one module, ten per page, with pull-to-refresh and
 * load-more. The arguments bundle must carry userid and module; module decides which detail type a
 * click opens. Each load fetches currentPage, clearing the shared mDatas list on page 1 and
 * appending on later pages, then tells the adapter and the refresh layout that the load has
 * finished.
 */
package com.bellavel.platform.tianyuan.main.user.fabu;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.MyBaseQuickAdapter;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanBean;
import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanMessageActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 某用户的发布：参数 userid 与 module（12 问答，13 论坛），点击进入帖子详情（论坛帖不显示作物信息）
 */
public class TyMyfabuFragment extends BaseFragment {
    /**
     * The adapter reads this same list, so it is changed in place rather than replaced.
     */
    private final List<ZhenduanBean.DataBean> mDatas = new ArrayList<>();
    private final Gson gson = new Gson();
    private MyBaseQuickAdapter<ZhenduanBean.DataBean, BaseViewHolder> mAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Starts at 1; refresh resets it, load-more raises it before the request is sent.
     */
    private int currentPage = 1;

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }

    @Override
    protected void initView() {
        // The reused layout has a search box that this screen hides.
        find(R.id.ty_gaochan_search).setVisibility(View.GONE);
        // Module "13" opens forum-post detail ("lagua"); any other value, "12" included, opens
        // question detail ("wenti").
        final String msgType = "13".equals(getArguments().getString("module")) ? "lagua" : "wenti";
        RecyclerView recyclerView = find(R.id.zixun_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter = new MyBaseQuickAdapter<ZhenduanBean.DataBean, BaseViewHolder>(R.layout.ty_item_myfabu, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final ZhenduanBean.DataBean item) {
                helper.setText(R.id.myfabu_text, item.getContent());
                // The creation time is passed to DateUtils.timedate as a string, followed by the
                // comment count.
                helper.setText(R.id.myfabu_time, DateUtils.timedate(item.getCreate_time() + "") + "  " + item.getComment_num() + "评论");
                // Only the text view opens the detail, not the whole row.
                helper.setOnClickListener(R.id.myfabu_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ZhenduanMessageActivity.class);
                        // The detail screen takes the post id under the key "flag", as a string.
                        intent.putExtra("flag", item.getId() + "");
                        intent.putExtra("msg_type", msgType);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // Assigned here, before any call to list(), because the request callback finishes refresh
        // through this field.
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
                // Raised before the request so that list() asks for the next page; the callback
                // lowers it again if that page comes back empty.
                currentPage++;
                list();
            }
        });
        // Starts the refresh animation and runs onRefresh, which loads page 1.
        mRefreshLayout.autoRefresh();
    }

    private void list() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", getArguments().getString("userid"));
        params.put("module", getArguments().getString("module"));
        params.put("page", currentPage + "");
        // Page size; ten rows per request.
        params.put("num", "10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farm-platform.example/user_forums", "tag", params,
                new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        ZhenduanBean bean = gson.fromJson(result, ZhenduanBean.class);
                        // Page 1 replaces the list; on a later page, an empty result means the end
                        // was reached.
                        if (currentPage == 1) {
                            mDatas.clear();
                        } else if (bean.getData().isEmpty()) {
                            // Undoes the load-more step: if page 3 is empty, currentPage drops
                            // back to 2, so the next load-more asks for page 3 again.
                            currentPage--;
                            ToastUtil.showSingletonShort("最后一条");
                        }
                        // Appends the rows; on page 1 the list was just cleared, so this replaces
                        // the content.
                        mDatas.addAll(bean.getData());
                        mAdapter.notifyDataSetChanged();
                        // Both are finished on every success, whichever gesture started the load.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Only a toast is shown; currentPage keeps the value that the listener
                        // set.
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }
}
