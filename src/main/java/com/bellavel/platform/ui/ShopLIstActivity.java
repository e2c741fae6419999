/*
 * Lists live-stream goods page by page, with pull-to-refresh, load-more and per-item delete and
 * hide/show buttons. Every list request goes through PhoneLiveApi.shoplist with the shared
 * callback. That callback checks the reply code and sends page 1 to parseJsonRefresh (replace the
 * list, rebuild the adapter) and other pages to parseJsonMore (append). currentPage is their
 * shared state: refresh and onResume set it to 1, load-more raises it, and failures or an empty
 * page lower it. Delete and hide/show replies arrive through their own callbacks, which call
 * autoRefresh on success to reload page 1.
 */
package com.bellavel.platform.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.InjectView;

import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.ApiUtils;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.base.ToolBarBaseActivity;
import com.bellavel.platform.bean.ShopBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播商品展示页面
 *
 */
public class ShopLIstActivity extends ToolBarBaseActivity {
    /**
     * Filled by ShopLIstActivity$$ViewInjector from the layout and set back to null by its reset.
     */
    @InjectView(R.id.shop_title)
    ActivityTitle title;
    @InjectView(R.id.shop_start)
    Button start;
    @InjectView(R.id.zixun_recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.refreshLayout)//刷新布局
    RefreshLayout mRefreshLayout;

    /**
     * Most recent parsed list reply; onResponse and both parse methods overwrite it with each
     * reply.
     */
    private ShopBean bean;
    private BaseQuickAdapter<ShopBean.DataBean, BaseViewHolder> mAdapter;
    private Gson gson = new Gson();
    /**
     * Backing list of the adapter: parseJsonRefresh clears and refills it, parseJsonMore appends
     * to it, and recycler passes this same list to each new adapter.
     */
    private List<ShopBean.DataBean> mDatas = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    /**
     * Only page 1 replaces the list in onResponse; any other page number is appended. Refresh and
     * onResume set the page to 1, and load-more increments it.
     */
    private int currentPage = 0;
    private int sign = 0;
    protected boolean isCreated = false;
    @Override
    public void onClick(View v) {
        // Only the start button is registered with this listener (in initData); it opens
        // ReadyStartLiveActivity with the extra type set to "9".
        switch (v.getId()){
            case R.id.shop_start:
                Intent intent = new Intent(this, ReadyStartLiveActivity.class);
                intent.putExtra("type", "9");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void initView() {
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopdetails;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 in place of the list, for example after returning from AddShopActivity.
        currentPage = 1;
        PhoneLiveApi.shoplist(currentPage, callback);
    }

    @Override
    public void initData() {
        start.setOnClickListener(this);
        title.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopLIstActivity.this,AddShopActivity.class);
                startActivity(intent);
            }
        });
        //创建线性LayoutManager
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        // 通过设置Header初始化时间来设置“上次更新”时间;
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int time = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));//修改时间显示格式
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();//获取加载视图的图片

        // Setting the page to 1 before the request makes onResponse take the replace branch.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                PhoneLiveApi.shoplist(currentPage, callback);
            }
        });
        // The page is raised before the request. onError, a non-200 code or an empty page lowers
        // it again, so the next load-more asks for the same page. Example: page 3 fails,
        // currentPage goes back to 2, and the next load-more requests 3 again.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                currentPage++;
                PhoneLiveApi.shoplist(currentPage, callback);
            }
        });
        PhoneLiveApi.shoplist(currentPage, callback);
        // autoRefresh shows the refresh header and reloads page 1 through the refresh listener
        // above.
        mRefreshLayout.autoRefresh();
    }

    //请求数据回调
    private StringCallback callback = new StringCallback() {
        // Shared by every list request, so a reply carries no page of its own: both methods read
        // currentPage when the reply arrives. On a network error, a load-more's page is stepped
        // back and page 1 stays. Both indicators are stopped because either may be running.
        @Override
        public void onError(Call call, Exception e, int id) {
            AppContext.showToast("网络请求出错!");
            if (currentPage > 1) {
                currentPage--;
            }
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }

        @Override
        public void onResponse(String response, int id) {
            // A null result skips all handling below, so neither indicator is stopped for such a
            // reply.
            String res = ApiUtils.newchecksuccess(response);
            Log.i("商品","商品--"+res);
            if (res != null) {
                try {
                    // Parsed here only to read the code; the parse methods parse the same text
                    // again.
                    bean = gson.fromJson(res,ShopBean.class);
                    int code = bean.getCode();
                    TXLog.i("code","code--"+code);
                    // Any code other than 200 stops both indicators, steps a load-more's page back
                    // and leaves the list unchanged.
                    if (code!=200){
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }else {
                        if (currentPage == 1) {
                            parseJsonRefresh(res);
                        } else {
                            parseJsonMore(res);
                        }
                    }

                } catch (NullPointerException e) {
                    // A NullPointerException during parsing or the list update is only printed,
                    // leaving the list and indicators as they were.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 过滤买家端隐藏的商品
     */
    private void filterTempProdect() {
        int i = 0;
        while (i < bean.getData().size()) {
            if (bean.getData().get(i).is_hide.compareTo("1") == 0) {
                bean.getData().remove(i);
                continue;
            }
            i++;
        }
    }

    /**
     * 下拉刷新数据
     */
    private void parseJsonRefresh(String response) {
        // Replaces the whole list with page 1 and shows the hasno view only when that page is
        // empty. recycler then builds a new adapter over mDatas, so the notifyDataSetChanged after
        // it goes to that new adapter.
        bean = gson.fromJson(response, ShopBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        if (mDatas.size()>0){
            findViewById(R.id.hasno).setVisibility(View.GONE);
        }else {
            findViewById(R.id.hasno).setVisibility(View.VISIBLE);
        }
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /**
     * 加载更多数据
     */
    private void parseJsonMore(String response) {
        // Appends a later page and needs mAdapter, which only parseJsonRefresh creates. An empty
        // page means no more data: the page is stepped back and a "last one" toast is shown. For
        // example, an empty page 4 leaves currentPage at 3, so the next load-more asks for 4
        // again.
        bean = gson.fromJson(response, ShopBean.class);
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Runs on every page-1 reply, setting the layout manager and a new adapter over mDatas; each
     * row is bound in convert.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<ShopBean.DataBean, BaseViewHolder>(R.layout.ty_item_shopitem,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, ShopBean.DataBean item) {
                ImageView img = helper.getView(R.id.ty_yule_image);
                // The image path is the item's good_pic appended to a fixed base URL, with the
                // erro drawable shown if loading fails.
                GlideApp.with(ShopLIstActivity.this)
                        .load("http://images.example/"+item.getGood_pic())
                        .error(R.mipmap.erro)
                        .into(img);
                helper.setText(R.id.ty_name,item.getGood_name());
                helper.setText(R.id.ty_key,item.getKeyword());/**标签*/
                // The price text joins price and specs, e.g. price 30 and specs "box" give
                // "30元/box".
                helper.setText(R.id.ty_price,item.getGood_price()+"元/"+item.getspecs());
                /**item_del,item_hideShow*/
                helper.getView(R.id.item_del).setBackgroundColor(Color.parseColor("#0EBE00"));
                helper.getView(R.id.item_del).setEnabled(true);
                helper.setOnClickListener(R.id.item_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the item id with the login uid; the button is disabled and greyed
                        // at once so it can't be pressed again while the request runs.
                        PhoneLiveApi.del_lives_good(String.valueOf(item.getId()),
                                AppContext.getInstance().getLoginUid(),callbackDel);
                        helper.getView(R.id.item_del).setEnabled(false);
                        helper.getView(R.id.item_del).setBackgroundColor(Color.GRAY);
                    }
                });

                helper.setOnClickListener(R.id.item_hideShow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks for the opposite of the current flag: "1" becomes "0" and any other
                        // value becomes "1". The row label changes only after the success reply
                        // reloads the list.
                        String isHide = "";
                        if (item.is_hide.compareTo("1") == 0){
                            isHide = "0";
                        }else {
                            isHide = "1";
                        }
                        PhoneLiveApi.showhideproduct(String.valueOf(item.getId()),
                                isHide,callbackHideShow);
                    }
                });
                // The label names the action the button performs: a hidden item ("1") offers 显示商品
                // (show), and any other value offers 隐藏商品 (hide).
                if (item.is_hide.compareTo("1") == 0) {
                    helper.setText(R.id.item_hideShow, "显示商品");
                } else {
                    helper.setText(R.id.item_hideShow, "隐藏商品");
                }

            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows the server message, then a success or failure toast; code "200" calls autoRefresh so
     * the list reloads without the deleted item. A reply lacking code or message throws
     * JSONException in getString and is only printed.
     */
    private StringCallback callbackDel=new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误,下单失败,请稍后再试");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.getString("code");
                String msg = json.getString("message");
                ToastUtil.showSingletonShort(msg);
                switch (code) {
                    case "200":
                        ToastUtil.showSingletonShort("删除商品成功");
                        mRefreshLayout.autoRefresh();
                        break;
                    default:
                        ToastUtil.showSingletonShort("删除商品失败 : " + msg);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same flow as callbackDel, for hide/show: after code "200" the list reloads so each row's
     * label shows the new is_hide value.
     */
    private StringCallback callbackHideShow=new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误,请稍后再试");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.getString("code");
                String msg = json.getString("message");
                ToastUtil.showSingletonShort(msg);
                switch (code) {
                    case "200":
                        ToastUtil.showSingletonShort("操作成功");
                        mRefreshLayout.autoRefresh();
                        break;
                    default:
                        ToastUtil.showSingletonShort("操作失败 : " + msg);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
