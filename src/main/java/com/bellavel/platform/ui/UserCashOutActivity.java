/*
 * Shows the logged-in user's records as a paged, pull-to-refresh list, with each row giving a coin
 * count, an amount in yuan, a status, a creation time and a processing time. The refresh and
 * load-more listeners set currentPage and call getlist, which requests one page of 10 records from
 * PhoneLiveApi. callbackgetList parses the reply and passes page 1 to parseJsonRefresh, which
 * replaces the list, rebuilds the adapter and toggles the empty view. It passes later pages to
 * parseJsonMore, which appends them. currentPage is shared state: it is advanced before a
 * load-more request and stepped back when that page fails or comes back empty. autoRefresh at the
 * end of initView starts the first load.
 */
package com.bellavel.platform.ui;

import android.support.v7.widget.LinearLayoutManager;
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
import com.bellavel.platform.bean.UserRecordBean;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.ui.customviews.ActivityTitle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class UserCashOutActivity extends ToolBarBaseActivity  {

    /**
     * UserCashOutActivity$$ViewInjector assigns this field directly from another class, so it
     * cannot be made private.
     */
    @InjectView(R.id.view_title)
    ActivityTitle mActivityTitle;

    private ClassicsHeader mClassicsHeader;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RefreshLayout mRefreshLayout;
    private BaseQuickAdapter<UserRecordBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Every adapter built in recycler() is given this same list instance, so rows change after
     * notifyDataSetChanged. The list is cleared on refresh and appended to on load-more.
     */
    private List<UserRecordBean.DataBean> mDatas=new ArrayList<>();
    private UserRecordBean bean;
    /**
     * This is the 1-based page number sent to the server.
     */
    private int currentPage=1;
    Gson gson=new Gson();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashout;
    }

    /**
     * Returns false; the title and the back button come from the ActivityTitle view in the layout
     * instead.
     */
    @Override
    protected boolean hasActionBar() {
        return false;
    }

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
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);



        //设置 Header 的更新时间及时间格式
        mClassicsHeader= (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int lastUpdateTime = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()-lastUpdateTime));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from page 1, so its response goes to parseJsonRefresh
                // and replaces the whole list.
                currentPage = 1;
                getlist();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. For example, on page 2 a load-more asks
                // for page 3, and if that fails the callbacks step it back to 2.
                currentPage++;
                getlist();
            }

        });
        // This triggers the refresh listener, which makes the first page-1 request. That request
        // is also what first creates mAdapter, which parseJsonMore uses.
        mRefreshLayout.autoRefresh();
    }

    private void getlist() {
        // The page size is fixed at "10", and the logged-in uid and token are sent with it. The
        // reply arrives in callbackgetList.
        PhoneLiveApi.getList(AppContext.getInstance().getLoginUid(), AppContext.getInstance().getToken(), String.valueOf(currentPage), "10", callbackgetList);
    }
    private StringCallback callbackgetList = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast("网络请求出错!");
            // Only a load-more page is undone; page 1 never drops below 1. Both indicators are
            // finished because either kind of request may be the one pending.
            if (currentPage > 1) {
                currentPage--;
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }

        @Override
        public void onResponse(String response, int id) {
            // A null result takes the else branch below, which undoes a load-more page the way
            // onError does but shows no toast.
            JSONArray result = ApiUtils.checkIsSuccess(response);
            if (result != null) {
                try {
                    // Only the first object of the array is used. Its JSON text is parsed here to
                    // read the code, and parsed again by parseJsonRefresh or parseJsonMore.
                    String json = result.getJSONObject(0).toString();

                    try {
                         bean = gson.fromJson(json, UserRecordBean.class);
                        int code = bean.getCode();
                        TXLog.i("code", "code--" + code);
                        // Any code other than 200 just stops both indicators, steps a load-more's
                        // page back and leaves the current list unchanged.
                        if (code != 200) {
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.finishRefresh();
                        } else if (currentPage == 1) {
                            parseJsonRefresh(json);
                        } else {
                            parseJsonMore(json);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
            }
        }
    };
    private void parseJsonRefresh(String json) {
        bean = gson.fromJson(json, UserRecordBean.class);

        mDatas.clear();
        mDatas.addAll(bean.getData());
        // The hasno view is shown only when page 1 returned no records.
        if (mDatas.size()>0){
            findViewById(R.id.hasno).setVisibility(View.GONE);
        }else {
            findViewById(R.id.hasno).setVisibility(View.VISIBLE);
        }
        // A new adapter over mDatas is created on every refresh; this is where mAdapter is first
        // assigned.
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    private void parseJsonMore(String json) {

        bean = gson.fromJson(json, UserRecordBean.class);
        mDatas.addAll(bean.getData());
        // An empty page means there are no more records. The page is stepped back so the next
        // load-more asks for the same page again; for example, an empty page 4 returns currentPage
        // to 3.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        }else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }


    private void recycler() {

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter=new BaseQuickAdapter<UserRecordBean.DataBean, BaseViewHolder>(R.layout.ty_item_userrecord,   mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, UserRecordBean.DataBean item) {
                helper.setText(R.id.ty_tianyuanbi,"田园币 : "+item.getvotes());
                helper.setText(R.id.ty_money,"金额 : "+item.getmoney()+"元");
                // Rows are reused, so the status and the processing time are reset to the pending
                // defaults first; otherwise a recycled row could keep values from an earlier
                // record.
                String status="处理中";
                helper.setText(R.id.ty_dealtime,"处理时间 : ");
                    // Status "1" shows success and "2" shows refusal, both with the time from
                    // getuptime. Any other value keeps 处理中 and an empty processing time.
                    if (item.getstatus().equals("1")){
                        status="成功";
                        helper.setText(R.id.ty_dealtime,"处理时间 : "+DateUtils.timedate(item.getuptime()));
                    }else   if (item.getstatus().equals("2")){
                        status="拒绝";
                        helper.setText(R.id.ty_dealtime,"处理时间 : "+DateUtils.timedate(item.getuptime()));
                    }

                helper.setText(R.id.ty_status,"状态 : "+status);
                helper.setText(R.id.ty_createtime,"创建时间 : "+ DateUtils.timedate(item.getaddtime()));


              }
         });
    }


    /**
     * Loading starts from autoRefresh in initView, so nothing is needed here.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Does nothing; the return button uses its own listener, set in initView.
     */
    @Override
    public void onClick(View v) {

    }
}
