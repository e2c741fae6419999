/*
 * Shows one crop's header from the launching Intent's extras and fetches its disease list into a
 * RecyclerView; tapping a row opens BinghaiDeatilsActivity with that disease's id. The crop id
 * read in initView is used by both list() and shoucang(), so initView must run before initData.
 * zanStatus is the only value the favourite checkbox is ever set from. Clicks never flip it
 * locally; only a 200 reply to the favourite request does.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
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
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.utils.UIHelper;
import com.siberiadante.toastutils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一种作物的病害：作物信息（图片、名称、易发病数、时间）与收藏，下面列出它的病害，点开看病害详情
 */
public class TyBinghaiListActivity extends BaseActivity {
    /**
     * Crop id from the id extra; sent as id in both the disease list request and the favourite
     * request.
     */
    private String id;
    /**
     * Favourite state: 1 only when the zan_status extra is exactly "1", otherwise 0, including
     * when the extra is missing. It is toggled with 1 - zanStatus, so it stays 0 or 1.
     */
    private int zanStatus;
    private CheckBox shoucang;
    /**
     * Backing list handed to mAdapter; list() clears and refills it in place, so the adapter keeps
     * the same reference.
     */
    private List<BinghaiBean.DataBean> mDatas = new ArrayList<>();
    private BaseQuickAdapter<BinghaiBean.DataBean, BaseViewHolder> mAdapter;
    private Gson gson = new Gson();

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_binghai_list;
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        zanStatus = "1".equals(intent.getStringExtra("zan_status")) ? 1 : 0;
        TYActivityTitle back = $(R.id.binghai_list_back);
        back.setTitle(intent.getStringExtra("name"));
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GlideApp.with(this).load(intent.getStringExtra("image")).centerCrop().error(R.mipmap.erro)
                .into((ImageView) $(R.id.binghai_list_image));
        ((TextView) $(R.id.binghai_list_name)).setText(intent.getStringExtra("name"));
        ((TextView) $(R.id.binghai_list_number)).setText("易发病 " + intent.getStringExtra("number") + "种");
        ((TextView) $(R.id.binghai_list_time)).setText(intent.getStringExtra("time"));
        shoucang = $(R.id.binghai_list_shoucang);
        shoucang.setChecked(zanStatus == 1);
        shoucang.setOnClickListener(this);
        RecyclerView recyclerView = $(R.id.binghai_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter = new BaseQuickAdapter<BinghaiBean.DataBean, BaseViewHolder>(R.layout.ty_item_binghai, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final BinghaiBean.DataBean item) {
                // The picture path is appended to the server root and every backslash becomes a
                // slash, so a pic of upload\a.png loads from .../upload/a.png. A failed load shows
                // the erro placeholder.
                GlideApp.with(TyBinghaiListActivity.this)
                        .load(("http://admin.farm-platform.example/" + item.getPic()).replace("\\", "/"))
                        .centerCrop()
                        .error(R.mipmap.erro)
                        .into((ImageView) helper.getView(R.id.binghai_item_image));
                helper.setText(R.id.binghai_item_name, item.getTitle());
                // create_time is turned into a string before going through DateUtils.timedate and
                // then DateUtils.timeLogic for the shown text.
                helper.setText(R.id.binghai_item_time, DateUtils.timeLogic(DateUtils.timedate("" + item.getCreate_time())));
                // The row layout also has count and favourite widgets; a disease row uses neither,
                // so both are hidden.
                helper.getView(R.id.binghai_item_number).setVisibility(View.GONE);
                helper.getView(R.id.binghai_item_shoucang).setVisibility(View.GONE);
                helper.setOnClickListener(R.id.binghai_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TyBinghaiListActivity.this, BinghaiDeatilsActivity.class);
                        // The numeric id is converted to a string extra for the details page.
                        intent.putExtra("id", "" + item.getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Runs after initView, when id has already been read from the Intent.
        list();
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.binghai_list_shoucang) {
            // A CheckBox toggles itself on click; resetting it to zanStatus undoes that, so the
            // box changes only when shoucang() gets a confirmed reply.
            shoucang.setChecked(zanStatus == 1);
            if (AppContext.getInstance().isLogin()) {
                shoucang();
            } else {
                // When not logged in, nothing is sent and the box stays at its previous state.
                UIHelper.showLoginSelectActivity(this);
            }
        }
    }

    /** 这种作物的病害 */
    private void list() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        VolleyRequestUtil.RequestPost(this, "http://admin.farm-platform.example/illness_list", "tag", map,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        BinghaiBean bean = gson.fromJson(result, BinghaiBean.class);
                        // Only a 200 code replaces the rows; any other code keeps what is already
                        // shown.
                        if (bean.getCode() == 200) {
                            mDatas.clear();
                            mDatas.addAll(bean.getData());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }

    /** 收藏/取消收藏 */
    private void shoucang() {
        Map<String, String> map = new HashMap<>();
        // The request carries no add or remove flag; on success the local state is simply flipped.
        map.put("users_id", AppContext.getInstance().getLoginUid());
        map.put("id", id);
        VolleyRequestUtil.RequestPost(this, "http://admin.farm-platform.example/zan_illness", "tag", map,
                new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            // getString converts a numeric code to text, so both 200 and "200"
                            // match. A missing code throws JSONException, which is caught below
                            // and leaves the state unchanged.
                            if (new JSONObject(result).getString("code").equals("200")) {
                                // The message is chosen from the state before the flip: 1 means it
                                // was a favourite and has just been removed.
                                ToastUtil.showSingletonShort(zanStatus == 1 ? "取消收藏" : "收藏成功");
                                zanStatus = 1 - zanStatus;
                                shoucang.setChecked(zanStatus == 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                    }
                });
    }
}
