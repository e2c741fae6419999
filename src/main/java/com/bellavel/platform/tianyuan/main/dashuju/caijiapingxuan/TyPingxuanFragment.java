/*
 * Lists appraisal entries for the user's area in a RecyclerView with pull-to-refresh and
 * load-more. initView picks the area tag and binds views; initData reads the stored user id,
 * configures the refresh header, wires refresh to page 1 and load-more to the next page, then
 * calls lazyLoad, which starts an automatic refresh only once the views exist and the fragment is
 * visible. list posts area, page and a page size of 10 and, on code 200, either replaces the rows
 * and rebuilds the adapter for page 1 or appends for later pages. currentPage is shared by the
 * listeners, the request callback and both parse methods, and failures step it back so the next
 * load-more asks for the same page again.
 */
package com.bellavel.platform.tianyuan.main.dashuju.caijiapingxuan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.allen.library.SuperTextView;
import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseFragment;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.dashuju.pingxuan.PingxuanBean;
import com.bellavel.platform.tianyuan.main.dashuju.pingxuan.PingxuanDeACtivity;
import com.bellavel.platform.videoeditor.TCConstants;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TyPingxuanFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<PingxuanBean.DataBean, BaseViewHolder> mAdapter;
    private TYActivityTitle back;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<PingxuanBean.DataBean> mDatas = new ArrayList<>();
    /**
     * Page last requested: set to 1 by refresh, incremented before a load-more, and decremented
     * when a load-more fails or returns no rows.
     */
    private int currentPage = 0;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;

    private PingxuanBean bean;
    Gson gson = new Gson();
    private Dialog dialog;
    private String userid;
    private String tags;
    /**
     * Set in initView; lazyLoad checks it so onVisible cannot trigger autoRefresh before the views
     * are bound.
     */
    protected boolean isCreated = false;


    /**
     * Appends the page's rows; an empty page means no more data, so currentPage steps back, e.g.
     * an empty page 3 returns it to 2 and the next load-more asks for 3 again.
     */
    private void parseJsonMore(String result) {
        bean = gson.fromJson(result, PingxuanBean.class);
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
     * Replaces all rows with page 1 and calls recycler, which creates a new adapter over mDatas;
     * parseJsonMore calls mAdapter, which is first created here.
     */
    private void parseJsonRefresh(String result) {
        currentPage = 1;
        bean = gson.fromJson(result, PingxuanBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();

        mRefreshLayout.finishRefresh();
    }


    @Override
    public void initView() {
        isCreated = true;
        // tags is sent by list as the area parameter, so it is set before any request can start.
        myLocation();
        back = find(R.id.pingxuan_back);
        back.setVisibility(View.INVISIBLE);
        mRecyclerView = find(R.id.pingxuan_recycler_view);
        mRefreshLayout = find(R.id.refreshLayout);


    }

    /**
     * The area tag is the district when Address_flag is 1 and the city for any other value.
     */
    private void myLocation() {
        if (TCConstants.Address_flag == 1) {
            tags = AppContext.district;
        } else {
            tags = TCConstants.Addres_city;
        }
    }


    @Override
    public void initData() {

        SharedPreferences preferences = getActivity().getSharedPreferences("TCUserInfo", Context.MODE_PRIVATE);
        // Falls back to an empty string when no user id has been stored.
        userid = preferences.getString("userid", "");

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);//manager
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - (int) (System.currentTimeMillis())));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before the request so the success callback routes the result to
                // parseJsonRefresh.
                currentPage = 1;
                list();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Incremented first so the request asks for the next page; error and non-200 paths
                // undo it.
                currentPage++;
                list();
            }
        });

        // Starts the first load if the fragment is already visible; onVisible repeats the same
        // check when it becomes visible later.
        lazyLoad();

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        lazyLoad();
    }

    /**
     * 懒加载
     */
    private void lazyLoad() {
        if (!isCreated || !isVisible) {
            return;
        }
        // autoRefresh fires the refresh listener, which sets currentPage to 1 and calls list, so
        // each time the fragment becomes visible page 1 is loaded again.
        mRefreshLayout.autoRefresh();
    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is built over mDatas itself, so later addAll and clear calls on that list
        // followed by notifyDataSetChanged update what is shown.
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<PingxuanBean.DataBean, BaseViewHolder>(R.layout.ty_item_pingxuan, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final PingxuanBean.DataBean item) {
                SuperTextView superTextView = helper.getView(R.id.ty_pingxuan_xuanshou);
                ImageView imageView = helper.getView(R.id.ty_pingxuan_image);


                // Server image paths are prefixed with the host, then backslashes are turned into
                // forward slashes; a failed load shows the error image.
                String imageurl = "http://admin.farmapp.example/" + item.getPic();


                imageurl = imageurl.replace("\\", "/");
                GlideApp.with(getActivity()).load(imageurl).error(R.mipmap.erro).into(imageView);
                helper.setText(R.id.ty_pingxuan_title, item.getTitle());

                // The three counts are concatenated to an empty string to turn them into text for
                // the left, center and right slots.
                superTextView.setLeftTopString("" + item.getPeople_num());
                superTextView.setCenterTopString("" + item.getVote_num());
                superTextView.setRightTopString("" + item.getRead_num());


                helper.setOnClickListener(R.id.pingxuan_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PingxuanDeACtivity.class);
                        // The entry id goes to the detail screen as a string under the "url"
                        // extra.
                        intent.putExtra("url", "" + item.getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    private void list() {
        Map<String, String> params = new HashMap<>();


        params.put("area", tags);
        params.put("page", "" + currentPage);
        // Page size is fixed at 10 rows per request.
        params.put("num", "10");

        VolleyRequestUtil.RequestPost(getActivity(), "http://admin.farmapp.example/appraises", "tag", params, new VolleyListenerInterface(getActivity(), VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, PingxuanBean.class);
                    int code = bean.getCode();
                    TXLog.i("code", "code--" + code);
                    // Only code 200 touches the list. Any other code stops both spinners and undoes
                    // a load-more's increment.
                    switch (code) {
                        case 200: {
                            // Page 1 means a refresh, from a pull or autoRefresh; any higher page
                            // is a load-more.
                            if (currentPage == 1) {
                                parseJsonRefresh(result);
                            } else {
                                parseJsonMore(result);
                            }
                            break;
                        }
                        default:
                            if (currentPage > 1) {
                                currentPage--;
                            }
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
                // Page 1 is never decremented, so after a failed refresh currentPage stays at 1
                // and the next refresh or load-more starts from there.
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }


    @Override
    public int setLayout() {
        return R.layout.ty_activity_pingxuan;
    }
}
