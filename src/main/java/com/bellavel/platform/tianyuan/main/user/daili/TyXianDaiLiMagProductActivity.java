/*
 * Shows the current agent's products as a paged list with pull-to-refresh and load-more, and lets
 * each row be deleted. Both gestures set currentPage and call list(), which posts the page and
 * uid. A code-200 reply goes to parseJsonRefresh when the page is 1, which replaces the list, or
 * to parseJsonMore otherwise, which appends. mDatas is the list that every adapter built by
 * recycler() shows, so both parsers change it and then notify. A successful delete calls
 * autoRefresh, which reloads from page 1.
 */
package com.bellavel.platform.tianyuan.main.user.daili;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.adapter.MyBaseQuickAdapter;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.BdLocationUtil;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 代理线下产品管理
 */

public class TyXianDaiLiMagProductActivity extends BaseActivity {
    private TYActivityTitle back;
    private RecyclerView mRecyclerView;

    private String address, city;
    private Button tijiao;
    private DaiLiProductBean bean;
    private RecyclerView.LayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private BaseQuickAdapter<DaiLiProductBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Backing list shared with every adapter that recycler() creates. It is changed in place,
     * never replaced, so notifying the adapter is enough to redraw.
     */
    private List<DaiLiProductBean.DataBean> mDatas = new ArrayList<>();
    //加载更多
    private int currentPage = 1;
    private Drawable mDrawableProgress;

    @Override
    public void initParms(Bundle savedInstanceState) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        // Fills only address and city; neither is read by the list request or the rows.
        myLocation();
        back = $(R.id.fabu_back);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-product screen; this screen keeps its current list while it is
                // open.
                Intent intent = new Intent(TyXianDaiLiMagProductActivity.this, TyXianDaiLiMagProductAddActivity.class);
                startActivity(intent);
            }
        });
        mRecyclerView = $(R.id.zixun_recycler_view);
        // Stops the RecyclerView from dispatching nested scroll events to its parents.
        mRecyclerView.setNestedScrollingEnabled(false);
    }


    @Override
    public void initData() {
        // Must exist before recycler() runs, because recycler() installs it on the RecyclerView.
        mLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        mRefreshLayout = $(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int temp = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - temp));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // Replaces the format set on the line before; only this one stays in effect.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));//自定义格式
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from the first page, which list() sends to
                // parseJsonRefresh.
                currentPage = 1;
                list();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advanced before the request because list() reads currentPage. The failure paths
                // step it back.
                currentPage = currentPage + 1;
                list();
            }
        });
        // Builds the adapter before the first request, so mAdapter exists when any reply arrives.
        recycler();
        list();
    }

    /**
     * Parses the reply again into bean, replaces mDatas with its data, and builds a fresh adapter
     * through recycler() before notifying. finishRefresh ends the header's refresh state.
     */
    private void parseJsonRefresh(String jsonData) {
        // 获取文档集合
        bean = gson.fromJson(jsonData, DaiLiProductBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /****
     * 加载更多执行方法
     */

    private void parseJsonMore(String jsonData) {
        // 获取文档集合
        bean = gson.fromJson(jsonData, DaiLiProductBean.class);
        // Appends the page. An empty page undoes the increment: if page 3 returns no rows,
        // currentPage goes back to 2, so the next load-more asks for 3 again.
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage = currentPage - 1;
            ToastUtil.showSingletonShort("最后一条");
        }
        // Ends the load-more state whether or not rows were added.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.fabu_back:
                // Does nothing; the back arrow is handled by the title bar's return listener.
                break;
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_daili_xian_product;
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    private void myLocation() {
        BdLocationUtil.getInstance().requestLocation2(new BdLocationUtil.MyLocationListener2() {

            @Override
            public void myLocation2(String result) {
                address = result.replace("中国", "");
            }

            @Override
            public void myLocation(BDLocation location) {
                if (location == null) {
                    address = "未知";
                    city = "未知";
                    return;
                }
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    address = location.getAddrStr().replace("中国", "");
                    city = location.getProvince() + location.getCity() + location.getDistrict();
                    TXLog.i("定位", "address" + address.replace("中国", ""));
                }
            }
        });

    }

    /**
     * Created with the instance, so it is ready before any response parser runs.
     */
    Gson gson = new Gson();


    /**
     * Posts the page number and the logged-in uid. The reply is routed by currentPage as it stands
     * when the reply arrives.
     */
    private void list() {
        String uid = AppContext.getInstance().getLoginUid();
        String tag = "tag";
        Map<String, String> params = new HashMap<>();
        params.put("page", currentPage + "");
        params.put("uid", uid);
        VolleyListenerInterface mVolleyStringListener = new VolleyListenerInterface(TyXianDaiLiMagProductActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    // Parsed here only to read code; the chosen parser parses the same text again.
                    bean = gson.fromJson(result, DaiLiProductBean.class);
                    int code = bean.getCode();
                    TXLog.i("code", "code--" + code);
                    switch (code) {
                        case 200:
                            // Page 1 means a refresh, so the list is replaced rather than appended
                            // to.
                            if (currentPage == 1) {
                                //刷新
                                parseJsonRefresh(result);

                            } else {
                                // 加载更多
                                parseJsonMore(result);
                            }
                            break;
                        default:
                            // Undoes a load-more increment on refusal but never goes below 1; for
                            // example, a refused page 2 returns currentPage to 1.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            // Both states are ended because either gesture may be the one waiting.
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.finishRefresh();
                            break;
                    }
                } catch (NullPointerException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                // Same rollback as a refusal, so a failed load-more can be retried for the same
                // page.
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        };
        VolleyRequestUtil.RequestPost(TyXianDaiLiMagProductActivity.this, "http://admin.shop-backend.example/agent_goods", tag, params,
                mVolleyStringListener);
    }

    /**
     * Each call builds a new adapter over mDatas and installs it together with the shared layout
     * manager.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyBaseQuickAdapter<DaiLiProductBean.DataBean, BaseViewHolder>(R.layout.ty_item_daili_product, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final DaiLiProductBean.DataBean item) {
                ImageView image = helper.getView(R.id.ty_item_zhenduan_head);
                // Joins the backend host with the relative image path from the item, and shows
                // R.mipmap.erro if loading fails.
                GlideApp.with(TyXianDaiLiMagProductActivity.this).load("http://admin.shop-backend.example/" + item.getimg()).error(R.mipmap.erro).into(image);
                TextView productprice = helper.getView(R.id.productprice);
                productprice.setText(item.getprice());
                TextView name = helper.getView(R.id.ty_item_zhen_name);
                name.setText(item.getname());
                TextView product = helper.getView(R.id.ty_item_zhen_place);
                product.setText(item.getexplain());
                TextView delproduct = helper.getView(R.id.delproduct);
                delproduct.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by the row's goods id. The row stays in the list until the
                        // callback's refresh reloads it.
                        PhoneLiveApi.delete_daili_product(item.getgoodsId() + "",callback);
                    }
                });

            }

        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * On code 200 it shows a toast and calls autoRefresh, which fires the OnRefreshListener and
     * reloads page 1. Other codes change nothing, and a network error only shows a toast.
     */
    private StringCallback callback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误，删除失败");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject data = new JSONObject(response);
                // optInt gives 0 when code is missing, which is not 200, so nothing is refreshed.
                int code = data.optInt("code");
                if (code == 200) {
                    ToastUtil.showSingletonShort("删除成功");
                    mRefreshLayout.autoRefresh();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
