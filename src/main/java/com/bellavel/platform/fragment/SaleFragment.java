/*
 * Shows a paged list of the seller's orders, refreshed by pull-down and extended by pull-up, and
 * lets the seller ship or accept returns. Both gestures end in list(), which posts the login uid,
 * the fragment's "type" argument and currentPage, then sends the reply to parseJsonRefresh (page
 * 1) or parseJsonMore (later pages). recycler() builds a new adapter over the shared mDatas list
 * on every page-1 refresh. Each row's button opens a tracking-number dialog (status 1) or a
 * confirmation alert (status 4). Those lead to fahuo or tuihuo, which trigger a fresh refresh on
 * success.
 */
package com.bellavel.platform.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperTextView;
import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.bean.BuyBean;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.view.ImagePreviewActivity;
import com.bellavel.platform.videoeditor.TCConstants;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    /**
     * Holds every row loaded so far; refreshes clear and refill it, while load-more only appends
     * to it.
     */
    private List<BuyBean.DataBean> mDatas = new ArrayList<>();
    private BaseQuickAdapter<BuyBean.DataBean, BaseViewHolder> mAdapter;
    /**
     * The page last requested; a refresh sets it to 1 and load-more adds 1, and failed or empty
     * loads step it back.
     */
    private int currentPage = 0;
    /**
     * Set in initView so that lazyLoad cannot touch views before they exist.
     */
    protected boolean isCreated = false;
    Gson gson = new Gson();
    private BuyBean bean;
    private String userid;
    private String type;
    private ImageView sear_ima;
    /**
     * Set from the search box and cleared whenever the fragment becomes visible again.
     */
    private String search = "";
    private com.wyt.searchbox.SearchFragment searchFragment;//搜索
    private ImageView back;  //返回
    private TextView fabu;  //发布
    private TextView week;  //周排行
    private Dialog dialog;

    /**
     * Handles a page-1 reply: replaces the rows, shows the "no data" view only when the list is
     * empty, rebinds the adapter and stops the refresh indicator.
     */
    private void parseJsonRefresh(String json) {
        bean = gson.fromJson(json, BuyBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        if (mDatas.size() > 0) {
            find(R.id.hasno).setVisibility(View.GONE);
        } else {
            find(R.id.hasno).setVisibility(View.VISIBLE);
        }
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Handles a later page: for example, if page 3 comes back empty, currentPage drops back to 2,
     * so the next pull-up asks for page 3 again, and a toast reports the end of the list.
     */
    private void parseJsonMore(String json) {
        bean = gson.fromJson(json, BuyBean.class);
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_paihangbang_fragment;
    }

    @Override
    protected void initView() {
        // Requires an arguments bundle carrying "type"; the value is sent unchanged as the "type"
        // field of every list request.
        type = getArguments().getString("type");
        isCreated = true;
        mRecyclerView = find(R.id.zixun_recycler_view);
        sear_ima = find(R.id.ty_gaochan_search);
        // The search icon is hidden, but its click listener stays registered, and onClick opens
        // the search box from it.
        sear_ima.setVisibility(View.GONE);
        sear_ima.setOnClickListener(this);
        searchFragment = com.wyt.searchbox.SearchFragment.newInstance();
    }

    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRefreshLayout = find(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int time = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                list();
            }
        });
        //上拉加载
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPage = currentPage + 1;
                list();
            }
        });
        // Loads the first page at once if the fragment is already visible.
        lazyLoad();

        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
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

    /**
     * Only runs after initView and while the inherited isVisible flag is set. autoRefresh fires
     * the onRefresh listener, which resets the page and calls list().
     */
    private void lazyLoad() {
        if (!isCreated || !isVisible) {
            return;
        }
        mRefreshLayout.autoRefresh();
    }

    /**
     * Builds a fresh adapter over mDatas and attaches it with the layout manager; parseJsonRefresh
     * calls it before notifyDataSetChanged.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<BuyBean.DataBean, BaseViewHolder>(R.layout.item_shop, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final BuyBean.DataBean item) {

                final SuperTextView shop = helper.getView(R.id.item_shop1);
                TextView shopText = helper.getView(R.id.shop_text);
                // Loads the product image into the row's left icon, falling back to the error
                // image if loading fails.
                GlideApp.with(getActivity()).load("http://admin.farmshop.example/" + item.getGood_pic()).error(R.mipmap.erro).into(shop.getLeftIconIV());
                shop.setLeftTopString(item.getGood_name());

                shop.setLeftString("电话:" + item.getPhone());
                shop.setLeftBottomString("地址：" + item.getAddress());
                // Price and quantity, e.g. price 12 and quantity 3 display as "12元 * 3".
                shop.setRightTopString(item.getGood_price() + "元 * " + item.getNum());

                shop.setRightString("");
                shop.setRightBottomString("");
                helper.setText(R.id.shop_time, item.time);
                shop.getLeftIconIV().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        List<String> dataList = new ArrayList<String>();
                        dataList.add("http://admin.farmshop.example/" + item.getGood_pic());
                        Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                        intent.putStringArrayListExtra("imageList", (ArrayList<String>) dataList);
                        intent.putExtra(TCConstants.START_ITEM_POSITION, 0);
                        intent.putExtra(TCConstants.START_IAMGE_POSITION, 0);
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), shop.getLeftIconIV(), "");
                        startActivity(intent, options.toBundle());

                    }
                });
                Button shopButton = helper.getView(R.id.shop_button);
                // Both status widgets are hidden first because rows are reused; a status outside 1
                // to 6 leaves both hidden.
                shopButton.setVisibility(View.GONE);
                shopText.setVisibility(View.GONE);
                switch (item.getStatus()) {
                    // Status 1: the order awaits shipment, so the button reads "confirm shipment".
                    case 1:
                        shopButton.setVisibility(View.VISIBLE);
                        shopButton.setText("确认发货");
                        shopButton.setClickable(true);
                        break;
                    case 2:
                        shopText.setVisibility(View.VISIBLE);
                        shopText.setText("待收货");
                        break;
                    case 3:
                        shopText.setVisibility(View.VISIBLE);
                        shopText.setText("已收货");
                        break;
                    // Status 4: a return is under way, so the button reads "confirm return" and
                    // the address line is replaced by the return tracking number.
                    case 4:
                        shopButton.setVisibility(View.VISIBLE);
                        shopButton.setText("确认退货");
                        shopButton.setClickable(true);
                        shop.setLeftBottomString("单号：" + item.getAgree_tracking_number());
                        break;
                    // Statuses 2, 3, 5 and 6 only show a label: awaiting receipt, received,
                    // awaiting refund, refund complete.
                    case 5:
                        shopText.setVisibility(View.VISIBLE);
                        shopText.setText("等待退款");
                        break;
                    case 6:
                        shopText.setVisibility(View.VISIBLE);
                        shopText.setText("退款完成");
                        break;
                }
                shopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.getStatus() == 1) {
                            showDialog(item.getId());
                        }
                        else if (item.getStatus()==4){

                            alertShow2(item.getId());
                        }
                    }
                });
            }
        });

    }

    /**
     * Asks whether the returned goods arrived; only the first button, "confirm", at position 0,
     * calls tuihuo, and any other choice just closes the alert.
     */
    public void alertShow2(final int id) {
        final AlertView alertView = new AlertView("提示", "是否收到退货商品", null, new String[]{"确定", "取消"}, null, getContext(), AlertView.Style.Alert, new OnItemClickListener(){
            @Override
            public void onItemClick(Object o,int position){
                if (position == 0){
                    tuihuo(""+id);
                }
            }
        });
        alertView.show();

    }

    /**
     * These views belong to the dialog most recently opened by showDialog and are replaced each
     * time it runs.
     */
    private Button dialog_chongzhi;//确认发货按钮
    private EditText dialog_jine;//订单号输入框
    private Dialog mDialog;


    /**
     * Opens a titleless dialog that spans the full width and wraps its height, then wires the
     * shipment button for this order id.
     */
    public void showDialog(final int id) {
        mDialog = new Dialog(getContext());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ty_dialog_chongzhi, null);
        mDialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = mDialog.getWindow();
        // The window's current attributes are copied so that only the width and height change;
        // they are applied after show().
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.show();
        window.setAttributes(lp);
        // Must run before initDialogListener, which reads the button and input fields set here.
        initDialogView(view);
        initDialogListener(id);
    }

    /**
     * Reuses a shared dialog layout, relabelling its button as "confirm shipment" and its input as
     * the tracking-number field.
     */
    private void initDialogView(View view) {
        dialog_chongzhi = view.findViewById(R.id.ty_dialog_button);
        dialog_jine = view.findViewById(R.id.ty_chongzhi_dialog_edit);
        dialog_chongzhi.setText("确认发货");
        dialog_jine.setHint("请输入订单号");

    }

    private void initDialogListener(final int id) {
        dialog_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty tracking number keeps the dialog open and shows a prompt; otherwise the
                // shipment is sent and the dialog closes without waiting for the reply.
                if (!TextUtils.isEmpty(dialog_jine.getText())) {


                    fahuo(""+id,""+dialog_jine.getText());
                    mDialog.dismiss();



                } else {
                    ToastUtil.showSingletonShort("请输入订单号");
                }


            }
        });
    }

    /**
     * Copies the padding of the activity's first content child onto topView when that child fits
     * system windows; otherwise it asks the system to apply insets to topView.
     */
    private void fitsSystemWindow(Activity activity, View topView) {
        boolean fitsSystemWindows = false;
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView instanceof ViewGroup) {
            View tmpView = ((ViewGroup) contentView).getChildAt(0);
            if (tmpView != null && ViewCompat.getFitsSystemWindows(tmpView)) {
                fitsSystemWindows = true;
                topView.setPadding(tmpView.getPaddingLeft(), tmpView.getPaddingTop(), tmpView.getPaddingRight(), tmpView.getPaddingBottom());
            }
        }
        if (!fitsSystemWindows) {
            ViewCompat.requestApplyInsets(topView);
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ty_gaochan_search:
                searchFragment.show(getChildFragmentManager(), "SearchFragment");
                break;
        }
    }

    /**
     * Posts the user id, type filter, current page and a page size of 10; the reply is routed by
     * currentPage.
     */
    private void list() {
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("users_id", loginUid);
        map.put("type", type);
        map.put("page",""+currentPage);
        map.put("num","10");
        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farmshop.example/lives_order", "tag", map, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String s) {
                try {
                    // The reply is parsed once here only to read its code; the parse methods parse
                    // it again.
                    bean = gson.fromJson(s, BuyBean.class);
                    int code = bean.getCode();
                    TXLog.i("code", "code--" + code);
                    // On any non-200 code, a failed load-more step is undone, but page 1 is never
                    // reduced to 0, and both indicators are stopped.
                    if (code != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else if (currentPage == 1) {
                        parseJsonRefresh(s);
                    } else {
                        parseJsonMore(s);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError volleyError) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                // Network failure: same rollback as a non-200 code, plus an error toast.
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }
    /**
     * Ships the order by posting its id and tracking number. Code 200 shows "shipped" and
     * refreshes the list so the row's new status appears; any other code shows the server's
     * message.
     */
    private void fahuo(String id,String num) {
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("users_id", loginUid);
        map.put("order_id", id);
        map.put("tracking_number", num);
        VolleyRequestUtil.RequestPost(getContext(), "http://admin.farmshop.example/shipments_order", "slaefragment", map, new VolleyListenerInterface(getContext(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200) {
                        ToastUtil.showSingletonShort("发货成功");
                        mRefreshLayout.autoRefresh();
                    }else {
                        ToastUtil.showSingletonShort(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError volleyError) {

            }
        });
    }

    /**
     * Confirms that the returned goods arrived for the order. Code 200 shows that the refund
     * awaits processing and reloads the list; otherwise the server's message is shown.
     */
    private void tuihuo(String id) {
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("users_id", loginUid);
        map.put("order_id", id);
        VolleyRequestUtil.RequestPost(getContext(),"http://admin.farmshop.example/agree_order" , "slaefragment", map, new VolleyListenerInterface(getContext(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 200){
                        ToastUtil.showSingletonShort("退货成功，等待后台退款");
                        mRefreshLayout.autoRefresh();

                    }else {
                        ToastUtil.showSingletonShort( jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError volleyError) {

            }
        });
    }

}
