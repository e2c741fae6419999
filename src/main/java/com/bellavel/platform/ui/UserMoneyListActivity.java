/*
 * Shows the logged-in user's money records as a paged list with pull-to-refresh and load-more.
 * initView wires the title bar, refresh header and two listeners; each listener sets currentPage
 * and calls getlist, whose reply arrives in callbackgetList. A first-page reply goes to
 * parseJsonRefresh, which replaces the list and builds the adapter; any later page goes to
 * parseJsonMore, which appends. Both share mDatas, the list the adapter reads. parseJsonMore uses
 * the adapter that parseJsonRefresh creates, so a first page must load before more can be
 * appended. Any failed or empty page moves currentPage back, so the next load-more asks for that
 * page again.
 */
package com.bellavel.platform.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.bean.UserMoneyListBean;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户提现记录
 */
public class UserMoneyListActivity extends ToolBarBaseActivity {

    @InjectView(R.id.view_title)
    ActivityTitle mActivityTitle;
    private BaseQuickAdapter<UserMoneyListBean.DataBean, BaseViewHolder> mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;

    private UserMoneyListBean bean;
    private RecyclerView mRecyclerView;

    private List<UserMoneyListBean.DataBean> mDatas=new ArrayList<>();
    /**
     * Page number sent to the server; it starts at 1, and 1 always means a refresh.
     */
    private int currentPage=1;
    Gson gson=new Gson();

    @Override
    public void initView() {
        mActivityTitle.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mActivityTitle.setTitle("详细记录");

        mRecyclerView = findViewById(R.id.shopitem_recycler_view);
        mRefreshLayout = findViewById(R.id.shopitem_sv);

        mLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int timestamp = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - timestamp));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getlist();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPage += 1;
                getlist();
            }
        });
        // Starts a refresh on entry, so the refresh listener loads page 1 without a user pull.
        mRefreshLayout.autoRefresh();
    }

    /**
     * 获取 资金记录列表
     */
    private void getlist() {
        // Asks for page currentPage with a page size of "10"; the reply goes to callbackgetList.
        PhoneLiveApi.getMoneyList2(AppContext.getInstance().getLoginUid(),String.valueOf(currentPage),"10",callbackgetList);
    }

    private void parseJsonRefresh(String object) {
        bean = gson.fromJson(object, UserMoneyListBean.class);

        // A refresh discards all earlier pages before adding page 1.
        mDatas.clear();//清空列表
        mDatas.addAll(bean.getData());

        // Shows the hasno view only when page 1 came back with no records.
        if(mDatas.size()>0){
            findViewById(R.id.hasno).setVisibility(View.GONE);
        }else {
            findViewById(R.id.hasno).setVisibility(View.VISIBLE);
        }

        // Builds a new adapter on every refresh; it wraps the same mDatas list.
        recycler();

        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }
    private void parseJsonMore(String object) {
        bean = gson.fromJson(object, UserMoneyListBean.class);

        mDatas.addAll(bean.getData());
        // An empty page marks the end of the list. For example, if page 3 is empty, currentPage
        // goes from 3 back to 2, so the next load-more requests page 3 again.
        if(bean.getData().size()>0){//数据不为空，通知加载完成，否则不通知
            mAdapter.notifyDataSetChanged();
        }else {
            currentPage -= 1;
            ToastUtil.showSingletonShort("最后一条");
        }
        // Called in both branches, so the load-more spinner always stops.
        mRefreshLayout.finishLoadmore();
    }
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds mDatas itself, so records added to it show once notifyDataSetChanged
        // runs.
        mAdapter = new BaseQuickAdapter<UserMoneyListBean.DataBean, BaseViewHolder>(R.layout.ty_item_moneylist, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, UserMoneyListBean.DataBean item) {
                helper.setText(R.id.timetext, DateUtils.times(item.addtime));
                // The explain text is parsed as a float and printed again. For example, "5" shows
                // as "5.0", and text that is not a number throws NumberFormatException.
                helper.setText(R.id.moneytext, String.valueOf(Float.parseFloat(item.explain)));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private StringCallback callbackgetList = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast("网络请求出错!");
            // Undoes the increment from load-more; page 1 is never lowered.
            if (currentPage > 1) {
                currentPage--;
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }

        @Override
        public void onResponse(String response, int id) {
            // checkIsSuccess returns null when the reply is not a success, and only the array's
            // first object is used as the page.
            JSONArray result = ApiUtils.checkIsSuccess(response);
            if (result != null) {
                try {
                    String json=result.getJSONObject(0).toString();

                    try {
                        bean = gson.fromJson(json, UserMoneyListBean.class);

                        // A server code other than 200 counts as a failure, even when the reply
                        // parsed.
                        if (bean.getCode() == 200) {//成功
                            // The page number set by the listener that sent the request decides
                            // between replacing and appending.
                            if(currentPage==1){
                                //解析数据
                                parseJsonRefresh(json);
                            }else {
                                //解析数据
                                parseJsonMore(json);
                            }
                        } else {//失败
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.finishRefresh();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
            }

        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain view_title, shopitem_recycler_view, shopitem_sv and hasno,
        // which initView and parseJsonRefresh look up.
        return R.layout.activity_cashout;
    }

    @Override
    protected boolean hasActionBar() {
        // The toolbar is not used; the ActivityTitle view acts as the title bar.
        return false;
    }

}
