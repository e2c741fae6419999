/*
 * Shows the logged-in user's cash-out records as a paged list with pull-to-refresh and load-more.
 * initView sets up the refresh header and listeners and starts an automatic refresh. Each refresh
 * or load-more sets currentPage and calls getlist, whose response arrives in callbackgetList. That
 * callback sends page 1 to parseJsonRefresh, which replaces mDatas and builds the adapter, and
 * later pages to parseJsonMore, which appends to the same list. On network errors, non-200 codes,
 * rejected responses or an empty page, a load-more's page is stepped back so the next load-more
 * asks for the same page again.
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
import com.bellavel.platform.bean.UserMoneyRecordBean;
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
import org.json.JSONObject;

/*
体现页面
 */
public class UserMoneyOutActivity extends ToolBarBaseActivity {

    @InjectView(R.id.view_title)
    ActivityTitle mActivityTitle;
    private BaseQuickAdapter<UserMoneyRecordBean.DataBean, BaseViewHolder> mAdapter;
    private RecyclerView mRecyclerView;
    private android.support.v7.widget.RecyclerView.LayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    /**
     * Backing list shared with the adapter: a refresh clears and refills it and a load-more
     * appends to it, so notifyDataSetChanged is enough to show a new page.
     */
    private List<UserMoneyRecordBean.DataBean> mDatas = new ArrayList<>();
    /**
     * The 1-based page sent to the server. A value of 1 marks the response as a refresh and
     * anything higher as a load-more.
     */
    private int currentPage = 1; //分页
    private UserMoneyRecordBean bean;
    Gson gson = new Gson();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cashout;
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    protected boolean hasActionBar() {
        return false;
    }
    @Override
    public void initView() {
        mActivityTitle.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActivityTitle.setTitle("详细记录");
        mRecyclerView = findViewById(R.id.shopitem_recycler_view);
        mRefreshLayout = findViewById(R.id.shopitem_sv);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int i = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - i));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                currentPage = 1;
                getlist();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //加载更多
                currentPage++;
                getlist();
            }
        });
        // Runs the refresh listener at once, so the first request is for page 1 and mAdapter
        // exists before any load-more reaches parseJsonMore.
        mRefreshLayout.autoRefresh();
    }

    private void getlist() {
        // Asks for page currentPage with ten records per page, using the stored uid and token, and
        // the result goes to callbackgetList.
        PhoneLiveApi.getMoneyList(AppContext.getInstance().getLoginUid(), AppContext.getInstance().getToken(), String.valueOf(currentPage), "10", callbackgetList);
    }

    private StringCallback callbackgetList = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast("网络请求出错!");
            // A failed refresh stays on page 1, while a failed load-more steps back, for example
            // from 3 to 2, so the next pull asks for page 3 again. Both indicators are finished
            // because the callback can't tell which one is running.
            if (currentPage > 1) {
                currentPage--;
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }

        @Override
        public void onResponse(String response, int id) {
            // checkIsSuccess returns the data array or null, and only the array's first element is
            // parsed into the record bean.
            JSONArray jsonarray = ApiUtils.checkIsSuccess(response);
            if (jsonarray != null) {

                JSONObject object = null;
                try {
                    object = jsonarray.getJSONObject(0);
                    String json = object.toString();
                    try {

                        // This parse is used only to read the code, and the chosen parse method
                        // parses the same JSON again.
                        bean = gson.fromJson(json, UserMoneyRecordBean.class);
                        int code = bean.getCode();
                        TXLog.i("code", "code--" + code);
                        if (code == 200) {
                            if (currentPage == 1) {
                                parseJsonRefresh(json);
                            } else {
                                parseJsonMore(json);
                            }

                        } else {
                            // For a code other than 200, the list is left unchanged, a load-more's
                            // page is stepped back and the indicators are stopped.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.finishRefresh();
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or from updating the list is only printed
                        // here.
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // This is the same step-back as for a non-200 code, used when checkIsSuccess
                // returns null.
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
            }
        }
    };

    private void parseJsonRefresh(String responseString) {
        bean = gson.fromJson(responseString, UserMoneyRecordBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        // A new adapter wrapping mDatas is built on every refresh before it is notified.
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    private void parseJsonMore(String responseString) {
        bean = gson.fromJson(responseString, UserMoneyRecordBean.class);
        mDatas.addAll(bean.getData());
        // An empty page means there are no more records. The page is stepped back so a later
        // load-more asks for it again, for example an empty page 4 leaves currentPage at 3, and a
        // "last item" toast is shown.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            --currentPage;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<UserMoneyRecordBean.DataBean, BaseViewHolder>(R.layout.ty_item_userrecord, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, UserMoneyRecordBean.DataBean data) {
                helper.setVisible(R.id.ty_tianyuanbi, false);
                // The money field is in hundredths: "1250" parses to 1250.0 and is shown as 12.5.
                helper.setText(R.id.ty_money, "金额 : " + String.valueOf(Float.parseFloat(data.getmoney())/100)+"元");
                String status = "处理中";
                // Status "1" shows success and "2" shows rejection, each with uptime as the
                // processing time. Any other status keeps the in-progress label and leaves the
                // processing time blank.
                helper.setText(R.id.ty_dealtime, "处理时间 : ");
                if (data.getstatus().equals("1")) {
                    status = "成功";
                    helper.setText(R.id.ty_dealtime, "处理时间 : "+ DateUtils.timedate(data.getuptime()));
                } else if (data.getstatus().equals("2")) {
                    status = "拒绝";
                    helper.setText(R.id.ty_dealtime, "处理时间 : "+DateUtils.timedate(data.getuptime()));
                }
                helper.setText(R.id.ty_status, "状态 : " + status);
                // The creation time comes from addtime and is formatted by DateUtils.timedate, the
                // same way as uptime.
                helper.setText(R.id.ty_createtime, "创建时间 : " + DateUtils.timedate(data.getaddtime()));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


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
}
