/*
 * Lists the logged-in user's dynamic messages in a paged, pull-to-refresh RecyclerView, ten per
 * page. initView reads the intent and finds the views. initData wires the refresh and load-more
 * listeners and starts an automatic refresh. Each listener sets currentPage and calls list. On
 * code 200, list sends page 1 to parseJsonRefresh and later pages to parseJsonMore. currentPage is
 * shared state: it moves forward before a request and moves back when a page fails or comes back
 * empty. Each row shows author, text, pictures, crop stage and time, and opens the message detail
 * or a picture preview.
 */
package com.bellavel.platform.tianyuan.main.message;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.interfaces.OnItemPictureClickListener;
import com.bellavel.platform.tianyuan.main.zhenduan.ZhenduanMessageActivity;
import com.bellavel.platform.tianyuan.view.ImagePreviewActivity;
import com.bellavel.platform.tianyuan.view.NineGridTestLayout;
import com.bellavel.platform.videoeditor.TCConstants;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TyDonataiActivity extends BaseActivity {

    private String type;


    /**************************************
     * 定义相关组件信息
     **************************************************************/

    private TYActivityTitle back;

    private RefreshLayout mRefreshLayout;/*刷新加载控件引用*/
    private RecyclerView.LayoutManager mLayoutManager;//recyclerView的布局方式
    private RecyclerView mRecyclerView;
    /**
     * Created only in recycler(), which runs on each successful page-1 response.
     */
    private BaseQuickAdapter<Message_Bean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Shared row list: a refresh clears and refills it, and load-more appends to it.
     */
    private List<Message_Bean.DataBean> mDatas = new ArrayList<>();
    /**
     * Page sent as "page". It is 0 until the first refresh sets it to 1, and the rollbacks keep it
     * at the last page actually shown.
     */
    private int currentPage = 0;
    private ClassicsHeader mClassicsHeader;//刷新控件的下拉头
    private TextView fabu;
    private Dialog dialog;
    private Message_Bean bean;
    private Drawable mDrawableProgress;
    protected boolean isCreated = false;
    private String userid;
    Gson gson = new Gson();

    private TextView week;

    /**************************************
     * 覆写方法区域
     ********************************************************/
    @Override
    public int bindLayout() {
        return R.layout.activity_tiezi;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {


        type = getIntent().getStringExtra("type");

        back = $(R.id.tiezi_back);
        mRecyclerView = $(R.id.zixun_recycler_view);
        mRefreshLayout = $(R.id.refreshLayout);
        back.setTitle("动态");
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Result code 1 is set before finishing so the calling screen receives it on
                // return.
                setResult(1, intent);
                finish();
            }
        });


    }

    @Override
    public void initData() {

        // Created here but attached to the RecyclerView only in recycler().
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int time = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - time));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull always restarts at page 1, which list then routes to parseJsonRefresh.
                currentPage = 1;
                list();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. list and parseJsonMore step it back if
                // that page fails or is empty, so the next pull retries the same number.
                currentPage = currentPage + 1;
                list();
            }
        });
        // Fires the refresh listener, so page 1 loads without a user gesture.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void doBusiness(Context mContext) {


    }


    /**
     * Builds a new adapter over mDatas and attaches it each time it is called. convert binds one
     * message to a ty_item_wenti row.
     */
    private void recycler() {

        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<Message_Bean.DataBean, BaseViewHolder>(R.layout.ty_item_wenti, mDatas) {

            @Override
            protected void convert(BaseViewHolder helper, final Message_Bean.DataBean item) {
                CircleImageView imageView = helper.getView(R.id.ty_item_zhenduan_head);

                NineGridTestLayout pictures = helper.getView(R.id.l_pictures);
                String url = ("" + item.getAvatar()).replace("\\", "/");
                GlideApp.with(TyDonataiActivity.this)
                        .load(url)
                        .error(R.mipmap.erro)
                        .into(imageView);

                helper.setText(R.id.ty_item_zhen_name, "" + item.getNickname());
                helper.setText(R.id.ty_item_zhen_text, "" + item.getContent());
                helper.setText(R.id.ty_item_zhen_place, "(" + item.getArea() + ")");
                helper.setText(R.id.wenti_pinglun, item.getComment_num() + "评论");
                GridView gv = helper.getView(R.id.ty_item_zhen_grid);

                List<String> list = new ArrayList<>();

                // Each picture path gets the server base prefix and has backslashes turned into
                // forward slashes; e.g. a stored up\a.jpg becomes base plus up/a.jpg.
                for (int i = 0; i < item.getPic().size(); i++) {
                    Uri uri = Uri.parse(("http://admin.farmapp.example/" + item.getPic().get(i)).replace("\\", "/"));
                    list.add("" + uri);
                }

                // Opens ImagePreviewActivity with the whole URL list plus the row and picture
                // indices, animating from the tapped image through its transition name.
                pictures.setListener(new OnItemPictureClickListener() {
                    @RequiresApi(api = 21)
                    @Override
                    public void onItemPictureClick(int mItemPosition, int mPosition, String url, List<String> list, ImageView imageView) {
                        Intent intent = new Intent(TyDonataiActivity.this, ImagePreviewActivity.class);
                        intent.putStringArrayListExtra("imageList", (ArrayList<String>) list);
                        intent.putExtra(TCConstants.START_ITEM_POSITION, mItemPosition);
                        intent.putExtra(TCConstants.START_IAMGE_POSITION, mPosition);
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(TyDonataiActivity.this, imageView, imageView.getTransitionName());
                        startActivity(intent, options.toBundle());
                    }
                });
                // The row position lets the preview know which item the tapped picture belongs to.
                pictures.setItemPosition(helper.getAdapterPosition());
                pictures.setSpacing(5);
                pictures.setUrlList(list);

                helper.setText(R.id.ty_item_zhonglei, item.getCat_name());

                // times codes days since transplanting: 1 means not yet transplanted, and 2 to 7
                // map to 20-day bands up to 101 days and more (e.g. 3 shows 21-40). Any other
                // value clears the text.
                switch (item.getTimes()) {
                    case 1:
                        helper.setText(R.id.ty_item_dingzhi, "未定植");
                        break;
                    case 2:
                        helper.setText(R.id.ty_item_dingzhi, "1-20天");
                        break;
                    case 3:
                        helper.setText(R.id.ty_item_dingzhi, "21-40天");
                        break;
                    case 4:
                        helper.setText(R.id.ty_item_dingzhi, "41-60天");
                        break;
                    case 5:
                        helper.setText(R.id.ty_item_dingzhi, "61-80天");
                        break;
                    case 6:
                        helper.setText(R.id.ty_item_dingzhi, "81-100天");

                        break;
                    case 7:
                        helper.setText(R.id.ty_item_dingzhi, "101天以上");
                        break;
                    default:
                        helper.setText(R.id.ty_item_dingzhi, "");
                        break;
                }
                helper.setText(R.id.ty_item_time, DateUtils.timedate("" + item.getCreate_time()));
                helper.setOnClickListener(R.id.rl_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TyDonataiActivity.this, ZhenduanMessageActivity.class);
                        // The detail screen receives the message id as the string extra "flag".
                        intent.putExtra("flag", "" + item.getId());
                        startActivity(intent);
                    }
                });

            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Page-1 handler: resets the page, replaces mDatas with the new rows, rebuilds the adapter and
     * ends the refresh animation.
     */
    private void parseJsonRefresh(String response) {
        currentPage = 1;
        bean = gson.fromJson(response, Message_Bean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        // Must run before notifyDataSetChanged, because this is where mAdapter is created.
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Later-page handler: appends rows. An empty page steps currentPage back and shows a last-item
     * toast, so a further pull asks for the same page again.
     */
    private void parseJsonMore(String response) {
        bean = gson.fromJson(response, Message_Bean.class);
        mDatas.addAll(bean.getData());
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage = currentPage - 1;
            ToastUtil.showSingletonShort("最后一条");
        }
        // Ends the load-more animation in both branches.
        mRefreshLayout.finishLoadmore();
    }

    /**
     * Posts users_id, page, num=10 and type=dynamic; the reply decides whether currentPage stands
     * or is rolled back.
     */
    private void list() {
        // The uid is read again on every call, so a change of login is picked up by the next page
        // request.
        String userid = AppContext.getInstance().getLoginUid();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("users_id", userid);
        paramsMap.put("page", currentPage + "");
        paramsMap.put("num", "10");
        paramsMap.put("type", "dynamic");

        VolleyRequestUtil.RequestPost(this, "http://admin.farmapp.example/get_msgs", "tag", paramsMap, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {


                    bean = gson.fromJson(result, Message_Bean.class);

                    // A non-200 code keeps the current rows. The page moves back unless it is
                    // already 1, and both animations are stopped because either could be running.
                    if (bean.getCode() != 200) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else {
                        // Routing follows currentPage rather than the gesture that started the
                        // request; e.g. page 1 replaces the rows and page 3 appends.
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
                    }
                } catch (NullPointerException e) {
                    // A null in the reply, such as missing data, is only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failure: shows a server-error toast, then applies the same rollback as a
                // non-200 code.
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
