/*
 * Shows a paged list of users in a pull-to-refresh RecyclerView, loaded from the server path named
 * by the "flag" intent extra. The refresh and load-more listeners set currentPage and call list.
 * The success callback of list sends page 1 to parseJsonRefresh, which replaces the rows and
 * rebuilds the adapter, and sends later pages to parseJsonMore, which appends them. Every change
 * goes into mDatas before the adapter is notified. When flag is "myzansstar", the title changes
 * and each row gets a button that calls quxiao; a 200 reply to quxiao removes that row.
 */
package com.bellavel.platform.tianyuan.main.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.user.bean.Guanzhu_Bean;
import com.bellavel.platform.videoeditor.TCConstants;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.tencent.rtmp.TXLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Guanzhu_Activity extends BaseActivity {

    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    private TYActivityTitle back;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    /**
     * Each adapter that recycler creates is built on this list. A refresh clears and refills it,
     * and a load-more appends to it.
     */
    private List<Guanzhu_Bean.DataBean> mDatas = new ArrayList<>();
    private BaseQuickAdapter<Guanzhu_Bean.DataBean, BaseViewHolder> mAdapter;
    /**
     * Holds the last parsed response. Each parse method overwrites it and reads its data at once.
     */
    private Guanzhu_Bean bean;
    private Gson gson = new Gson();
    /**
     * The page number last requested. It starts at 0, and the refresh listener sets it to 1.
     * Load-more adds one, and a later page that comes back empty or fails takes that one back.
     */
    private int currentPage = 0;
    private ImageView pinglun;
    private Dialog dialog;
    /**
     * Read in initView. It is the last path segment of the list URL, and it also chooses the title
     * and whether the per-row button shows.
     */
    private String flag;
    /**
     * Indexed by identity minus one, so convert expects an identity from 1 to 4.
     */
    private String[] leixing = {"农友","农技达人","农资店","专家"};


    @Override
    public int bindLayout() {
        return R.layout.activity_tiezi;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request code 100 with RESULT_OK reloads from page 1 through the refresh
        // listener.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Appends one further page of results to the list, through the adapter initView built.
     */
    private void parseJsonMore(String packinginfo) {
        // Rows are appended before the size check, so an empty page adds nothing.
        bean = gson.fromJson(packinginfo, Guanzhu_Bean.class);
        mDatas.addAll(bean.getData());
        // An empty page takes the page number back, so the next load-more asks for the same page
        // again. For example, if page 3 is empty, currentPage drops to 2 and the next pull
        // requests 3 again.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        // Runs on both branches, so the load-more spinner stops whether or not rows arrived.
        mRefreshLayout.finishLoadmore();
    }

    private void parseJsonRefresh(String packinginfo) {
        currentPage = 1;
        bean = gson.fromJson(packinginfo, Guanzhu_Bean.class);
        // Clearing first means the page-1 rows replace the old ones instead of being added after
        // them.
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();

    }


    /**
     * Every call makes a new adapter over mDatas (initView makes the first, so a load-more after a
     * failed first refresh has one). This is the only place mAdapter is assigned.
     */
    private void recycler() {
        //设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new BaseQuickAdapter<Guanzhu_Bean.DataBean, BaseViewHolder>
                (R.layout.item_details, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final Guanzhu_Bean.DataBean item) {
                CircleImageView pinglun_user = helper.getView(R.id.pinglun_user);
                TextView identry = helper.getView(R.id.identry);
                TextView quxiao = helper.getView(R.id.quxiao);

                // The same identity indexes this background array and leixing, each at identity
                // minus one; an identity of 1 picks the first entry of both.
                identry.setBackgroundResource(TCConstants.background[item.getIdentity() - 1]);
                // Backslashes in the avatar path become forward slashes before Glide loads it.
                String avatar = item.getAvatar().replace("\\", "/");
                Glide.with(Guanzhu_Activity.this).load(avatar).into(pinglun_user);
                helper.setText(R.id.pinglun_name, item.getNickname());
                // Shows the label, a slash, then the grade. For example, identity 2 with grade 3
                // gives the second leixing entry, then "/3".
                helper.setText(R.id.identry, leixing[item.getIdentity() - 1] + "/" + item.getIdentity_grade());

                // Only the list opened with flag "myzansstar" makes this view visible here;
                // otherwise the layout decides its visibility.
                if (flag.equals("myzansstar")) {
                    quxiao.setVisibility(View.VISIBLE);
                }
                // getAdapterPosition is read at click time, not bind time, so quxiao gets the
                // row's position as it stands when tapped.
                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消关注该用户
                        quxiao("" + item.getId(),helper.getAdapterPosition());
                    }
                });

                //整个item的点击事件
                helper.setOnClickListener(R.id.user_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //他人主页
                        Intent intent = new Intent(Guanzhu_Activity.this, HeUserActivity.class);
                        // The user id goes to HeUserActivity as a string extra named userid.
                        intent.putExtra("userid", "" + item.getId());
                        startActivity(intent);
                    }
                });
            }


        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initView(View view) {
        // Read first, because the title choice below and both listeners' calls to list depend on
        // it.
        flag = getIntent().getStringExtra("flag");
        back = $(R.id.tiezi_back);
        mRecyclerView = $(R.id.zixun_recycler_view);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        if (flag.equals("myzansstar")) {
            back.setTitle("我的关注");
        } else {
            back.setTitle("我的粉丝");
        }
        mRefreshLayout = $(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int deta = (int) System.currentTimeMillis();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - deta));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull resets to page 1, so the success callback takes the replace path.
                currentPage = 1;
                list(flag);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The next page number is set before the request; the callbacks take it back if
                // that page is empty or fails.
                currentPage++;
                list(flag);
            }
        });
        recycler();
        // The first load goes through the refresh path.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void initData() {
        // Tapping the title bar's return control closes the activity.
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    public void doBusiness(Context mContext) {

    }

    /*
   分页加载关注或粉丝列表
 */
    private void list(String kind) {
        // The request body carries the logged-in user id, the current page and a fixed page size
        // of 10.
        Map<String, String> map = new HashMap<>();
        map.put("userid", "" + AppContext.getInstance().getLoginUid());
        //分页数据
        map.put("page", currentPage + "");
        map.put("num", "10");

        // kind is appended to the base address, so the flag value chooses which list the server
        // returns.
        VolleyRequestUtil.RequestPost(this, "http://admin.farmplatform.example/" + kind, "tag", map,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            switch (code) {
                                case "200":
                                    // The branch follows currentPage when the reply arrives, not
                                    // when it was sent. Page 1 replaces the list, and any other
                                    // page appends to it.
                                    if (currentPage == 1) {
                                        parseJsonRefresh(result);
                                    } else {
                                        parseJsonMore(result);
                                    }
                                    break;
                                // Code "1" empties the list, rebuilds the adapter and stops both
                                // spinners, since either kind of load could have asked.
                                case "1":
                                    mDatas.clear();
                                    recycler();
                                    mAdapter.notifyDataSetChanged();
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.finishRefresh();
                                    break;
                                default:
                                    // Any other code gives back a load-more page without going
                                    // below 1, then stops both spinners.
                                    if (currentPage > 1) {
                                        currentPage--;
                                    }
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.finishRefresh();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Both spinners are stopped, because a failure can come from either a
                        // refresh or a load-more; a failed load-more gives its page back.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                        // 无网络或超时时没有响应体
                        if (error.networkResponse != null) {
                            byte[] volleyError = error.networkResponse.data;
                            int rescounter = 0;
                            // Bodies over 4000 characters are logged in 4000-character pieces,
                            // each tagged with its starting offset. For example, a 9000-character
                            // body logs pieces at 0, 4000 and 8000, and the last piece is 1000
                            // characters long.
                            if (new String(volleyError).length() > 4000) {
                                while (rescounter < new String(volleyError).length()) {
                                    if (rescounter + 4000 < new String(volleyError).length()) {
                                        TXLog.i("rescounter" + rescounter, new String(volleyError).substring(rescounter, rescounter + 4000));
                                        rescounter = rescounter + 4000;
                                    } else {
                                        TXLog.i("rescounter" + rescounter, new String(volleyError).substring(rescounter, new String(volleyError).length()));
                                        rescounter = rescounter + 4000;
                                    }
                                }

                            } else {
                                TXLog.i("resinfo", "" + new String(volleyError));
                            }
                        }
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");

                    }
                });

    }

    /*
   取消关注
     */
    private void quxiao(String star_id,final int position) {
        final String logginId = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        // The request pairs the logged-in user id, as users_id, with the tapped row's id, as
        // star_id.
        params.put("users_id", logginId);
        params.put("star_id", star_id);
        VolleyRequestUtil.RequestPost(this, "http://admin.farmplatform.example/zansstar", "tag", params,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // The server message is toasted for every reply code, before the
                            // switch.
                            ToastUtil.showSingletonShort(message);
                            switch (code) {
                                case "200":
                                    // On 200, the row at the position captured when the button was
                                    // tapped is removed through the adapter. Other codes leave the
                                    // list as it is.
                                    mAdapter.remove(position);
                                    mAdapter.notifyItemRemoved(position);
                                    break;

                                default:
                                    ToastUtil.showSingletonShort("" + message);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A failed request only shows a toast and leaves the list unchanged.
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }
}
