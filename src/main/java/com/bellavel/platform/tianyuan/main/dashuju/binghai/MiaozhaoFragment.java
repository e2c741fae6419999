/*
 * Shows a pageable list of comments for one illness entry and lets a logged-in user post a new
 * one. The entry id comes from the fragment arguments. list() posts it with currentPage and a page
 * size of 10 and parses the reply into GaochanPinglunBean. Page 1 replaces mDatas and rebuilds the
 * adapter, and later pages are appended; failures roll currentPage back, so the next load more
 * asks for the same page again. A posted comment triggers an automatic refresh, which reloads page
 * 1.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.GaochanPinglunBean;
import com.bellavel.platform.utils.UIHelper;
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

/**
 * fragment:妙招评论列表界面
 */


public class MiaozhaoFragment extends BaseFragment {


    /**
     * Backing list shared with the adapter built in recycler; changes appear only after
     * notifyDataSetChanged.
     */
    private List<GaochanPinglunBean.DataBean> mDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;

    private BaseQuickAdapter<GaochanPinglunBean.DataBean, BaseViewHolder> mAdapter;
    private RefreshLayout mRefreshLayout;

    private RecyclerView.LayoutManager mLayoutManager;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    private TextView ping;
    private GaochanPinglunBean bean;
    /**
     * Starts at 0, and nothing loads until the user acts; a first load more moves it to 1, which
     * list() treats as a refresh.
     */
    private int currentPage = 0;
    private Gson gson=new Gson();
    private String id;

    /**
     * The Bundle must hold an "id" string, which initView reads back.
     */
    public static Fragment getInstance(Bundle parms) {
        MiaozhaoFragment fragment = new MiaozhaoFragment();

        fragment.setArguments(parms);
        return fragment;
    }
    /**
     * Used for page 1: it drops the old rows, builds a new adapter over mDatas, then stops the
     * refresh indicator.
     */
    private void parseJsonRefresh(String s){
        bean = gson.fromJson(s, GaochanPinglunBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }
    /**
     * Appends a later page. An empty page means the end was passed: if page 3 returns no rows,
     * currentPage goes back to 2, so the next load more asks for page 3 again.
     */
    private void parseJsonMore(String s) {
        bean = gson.fromJson(s,GaochanPinglunBean.class);
        mDatas.addAll(bean.getData());
        if(bean.getData().size()>0){
            mAdapter.notifyDataSetChanged();
        }else{
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");

        }
        mRefreshLayout.finishLoadmore();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_aixun;
    }

    @Override
    protected void initView() {
        id=getArguments().getString("id");
        TXLog.i("id------","id----"+id);
        mRecyclerView = find(R.id.zixun_recycler_view);
        ping=find(R.id.pinglun_pinglun);
        LinearLayout pinglun=find(R.id.pinglun);
        pinglun.setVisibility(View.VISIBLE);
        // Clicks on the comment entry are handled by this fragment's onClick.
        ping.setOnClickListener(this);
    }

    private BottomSheetDialog dialog;

    private void showCommentDialog() {
        dialog = new BottomSheetDialog(getActivity());
        View commentView = LayoutInflater.from(getActivity()).inflate(R.layout.ty_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(commentView);
        /**
         * 解决bsd显示不全的情况
         */
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());
        // Passing 0 for both specs measures with MeasureSpec.UNSPECIFIED, so the view reports its
        // full natural height; using that as the peek height opens the sheet with the whole input
        // showing.
        commentView.measure(0, 0);
        int behaviorPeekHeight = commentView.getMeasuredHeight();
        mDialogBehavior.setPeekHeight(behaviorPeekHeight);

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a comment of only spaces count as empty, so it is rejected; the
                // colour rule below does not decide whether a comment can be sent.
                String commentContent = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(commentContent)) {
                    dialog.dismiss();
                    creat_comment(commentContent);
                } else {
                    ToastUtil.showSingletonShort("评论不能为空");
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button colour changes here: up to 2 characters is grey and 3 or more is
                // orange, so "ab" shows grey yet is still accepted on click.
                if (TextUtils.isEmpty(s) || s.length() <= 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();
    }

    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        mRefreshLayout=find(R.id.refreshLayout);
        //刷新header
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        long lastRefreshTime=System.currentTimeMillis();

        final int t= (int) lastRefreshTime;
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis()-t));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();




        //刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull always restarts from page 1, which list() routes to parseJsonRefresh.
                currentPage=1;
                list();

            }
        });
        //加载更多
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; list()'s failure paths undo this step
                // when the page is above 1.
                currentPage=currentPage+1;
                list();

            }
        });


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pinglun_pinglun:
                // A guest is sent to the login selection screen instead of the comment dialog.
                if (AppContext.getInstance().isLogin()) {
                    showCommentDialog();
                } else {
                    UIHelper.showLoginSelectActivity(getContext());

                }
                break;
        }
    }

    private void recycler(){
            mRecyclerView.setLayoutManager(mLayoutManager);
            // A new adapter is created on every page-1 load, always bound to the same mDatas list.
            mAdapter=new BaseQuickAdapter<GaochanPinglunBean.DataBean, BaseViewHolder>(R.layout.ty_item_pinglun,mDatas) {
                @Override
                protected void convert(BaseViewHolder helper, final GaochanPinglunBean.DataBean item) {
                    // Joining with an empty string turns a null avatar into the text "null".
                    // Backslashes become forward slashes before Glide loads the image, and
                    // R.mipmap.erro is shown if loading fails.
                    String url = "" + item.getAvatar();
                    String imageUrl = url.replace("\\", "/");
                    CircleImageView touxiang=helper.getView(R.id.ty_item_pinglun_head);
                    TextView dengji=helper.getView(R.id.ty_item_pinglun_dengji);
                    // Identity is 1-based and indexes the background array, so identity 1 uses
                    // background[0]; a value below 1 or past the end of the array throws.
                    dengji.setBackgroundResource(TCConstants.background[item.getIdentity()-1]);
                    GlideApp
                            .with(MiaozhaoFragment.this.getActivity())
                            .load(imageUrl)
                            .error(R.mipmap.erro)
                            .into(touxiang);
                    helper.setText(R.id.ty_item_pinglun_name,item.getNickname());
                    helper.setText(R.id.ty_item_pinglun_place,item.getArea());
                    helper.setText(R.id.ty_item_pinglun_text,item.getContent());
                    // An identity outside 1 to 4 leaves the label empty, so the text becomes "/"
                    // followed by the grade.
                    String identity="";
                    switch (item.getIdentity()){
                        case 1:
                            identity="农友";
                            break;
                        case 2:
                            identity="农技达人";
                            break;
                        case 3:
                            identity="农资店";
                            break;
                        case 4:
                            identity="专家";
                            break;
                    }
                    helper.setText(R.id.ty_item_pinglun_dengji,identity+"/"+item.getIdentity_grade());
                }
            };
            mRecyclerView.setAdapter(mAdapter);
    }
    private void list(){
        Map<String,String> map=new HashMap<>();
        map.put("id",id);
        map.put("page", ""+currentPage);//当前页
        map.put("num","10");//每页数量
        VolleyRequestUtil.RequestPost(getActivity(),
                "http://admin.farmdata.example/illness_math",
                "tag",
                map, new VolleyListenerInterface(getActivity(),
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try{
                            // The reply is parsed here only to read the code; the parse helpers
                            // parse the same string again to get the rows.
                            bean = gson.fromJson(result,GaochanPinglunBean.class);
                            int code=bean.getCode();
                            TXLog.i("code","code--"+code);
                            switch (code){
                                case 200:
                                    // Page 1 always means a fresh list; any other page is
                                    // appended.
                                    if (currentPage==1) {
                                        parseJsonRefresh(result);
                                    }else {
                                        parseJsonMore(result);
                                    }
                                    break;

                                default:
                                    // For any reply other than 200, the page step taken by load
                                    // more is undone, and both indicators are closed because
                                    // either action may have started this request.
                                    if (currentPage > 1) {
                                        currentPage--;
                                    }
                                    mRefreshLayout.finishLoadmore();
                                    mRefreshLayout.finishRefresh();
                                    break;
                            }
                        }catch (NullPointerException | JsonSyntaxException e){
                            e.printStackTrace();
                        }


                    }
                    @Override
                    public void onMyError(VolleyError error) {
                        ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                        // Page 1 is never decremented, so a failed refresh leaves currentPage at
                        // 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }

                });
    }
    private void creat_comment(String content){
        String uid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("users_id", uid);
        params.put("illness_list_id", id);
        params.put("content", content);
        VolleyRequestUtil.RequestPost(getActivity(),
                "http://admin.farmdata.example/create_illness_math",
                "tag",
                params, new VolleyListenerInterface(getActivity(),
                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                            // autoRefresh starts the pull-to-refresh action, which runs the
                            // onRefresh listener from initData, so the list reloads from page 1
                            // with the new comment.
                            mRefreshLayout.autoRefresh();
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }

                });

    }

}
