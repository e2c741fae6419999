/*
 * Shows a market-price detail page: a WebView loads the page for the "id" intent extra, and a
 * paged comment list for the same id is fetched by POST into a RecyclerView below it.
 * Pull-to-refresh and load-more both go through list(), where currentPage decides whether a
 * response replaces the list or is appended, and a failed load rolls the page back. Posting or
 * deleting a comment ends by reloading page 1. The title bar's more button opens a share sheet for
 * WeChat friends or Moments with the page URL, and the comment button opens an input sheet only
 * for logged-in users.
 */
package com.bellavel.platform.tianyuan.main.dashuju.tianqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.api.remote.PhoneLiveApi;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.GaochanPinglunBean;
import com.bellavel.platform.tianyuan.main.user.HeUserActivity;
import com.bellavel.platform.utils.TYShareUtils;
import com.bellavel.platform.utils.UIHelper;
import com.bellavel.platform.videoeditor.TCConstants;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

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

/*
* 市场价格详情
* */
public class TianQiDeatailsActivity extends BaseActivity {

    private TYActivityTitle back;
    private WebView webView;
    private String strURL;
    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter by reference, so refresh and load-more mutate it in place
     * and then call notifyDataSetChanged.
     */
    private List<GaochanPinglunBean.DataBean> mDatas=new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private BaseQuickAdapter<GaochanPinglunBean.DataBean, BaseViewHolder> mAdapter;
    private Drawable mDrawableProgress;
    private ClassicsHeader mClassicsHeader;
    private RefreshLayout mRefreshLayout;
    private TianqiDetailsBean tianqiDetailsBean;
    private String id;
    private TextView pinglun;
    /**
     * Shared by the share sheet and the comment sheet; whichever was opened last is the one held
     * here.
     */
    private BottomSheetDialog dialog;
    /**
     * Starts at 0 but is set to 1 by the first automatic refresh before any request goes out, so
     * requests always carry a page of at least 1.
     */
    private int currentPage=0;
    private Gson gson=new Gson();
    /**
     * Last parsed comment response, overwritten by every list() success.
     */
    private GaochanPinglunBean bean;

    @Override
    public void initParms(Bundle parms) {

        setScreenRoate(true);

    }

    @Override
    public int bindLayout() {
        return R.layout.ty_tianqi_details_activity;
    }

    @Override
    public void initView(View view) {
        // The same id builds the WebView URL and is sent as articles_id for listing and creating
        // comments.
        id = getIntent().getStringExtra("id");
        back=$(R.id.tianqi_1);
        webView=$(R.id.shucai_web);
        mRecyclerView=$(R.id.zixun_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        pinglun = $(R.id.detail_page_do_comment);
        // The activity itself is the listener; widgetClick handles this view's id.
        pinglun.setOnClickListener(this);
        //设置返回监听
        back.setReturnListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); //支持js
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);    //显示放大缩小 controler
        // Keeps link navigation inside this WebView instead of handing it to another app.
        webView.setWebViewClient(new webViewClient());
        // Kept in a field because the share sheet sends this same URL.
        strURL="http://admin.farmapp.example/goods_price?id=" + id;
        webView.loadUrl(strURL);
        back.setMoreListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                sharedialog();
            }
        });

    }
    //分享弹出框
    private void sharedialog() {
        dialog = new BottomSheetDialog(this);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        ImageView share_wechat, share_quan;
        share_wechat = contentView.findViewById(R.id.share_wechat);
        share_quan = contentView.findViewById(R.id.share_quan);
        dialog.setContentView(contentView);
        // The content view's parent is the bottom-sheet container only after setContentView, so
        // this lookup must follow it.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
        // A zero spec is MeasureSpec.UNSPECIFIED, so the view measures its natural height, and
        // using that as the peek height opens the sheet showing all of its content.
        contentView.measure(0, 0);
        behavior.setPeekHeight(contentView.getMeasuredHeight());
        share_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TYShareUtils.showShare(Wechat.NAME,TianQiDeatailsActivity.this,"我在智慧农业平台发布了消息",strURL);
            }
        });
        share_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TYShareUtils.showShare(WechatMoments.NAME,TianQiDeatailsActivity.this,"我在智慧农业平台发布了消息",strURL);
            }
        });
        dialog.show();
    }

    @Override
    public void initData() {
        mLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        //获取RefreshLayout
        mRefreshLayout = $(R.id.refreshLayout);
        //获取头部
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - (int) System.currentTimeMillis()));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        //获取Header的动画
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        //监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh always restarts at page 1, which list() treats as replacing
                // the whole list.
                currentPage = 1;
                list();

            }
        });
        //监听
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Incremented before the request; list() and parseJsonMore step it back when the
                // page fails or comes back empty, so the next load-more asks for the same page
                // again.
                currentPage+=1;
                list();
            }
        });
        // Fires the refresh listener, which performs the first comment load.
        mRefreshLayout.autoRefresh();
    }

    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Called on every successful page-1 load, so a new adapter is built and attached each
        // time; mAdapter exists only after the first such load.
        mRecyclerView.setAdapter(mAdapter=new BaseQuickAdapter<GaochanPinglunBean.DataBean, BaseViewHolder>(R.layout.ty_item_pinglun,mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final GaochanPinglunBean.DataBean item) {
                // Concatenating with "" turns a null avatar into the text "null" rather than
                // throwing; backslashes are turned into forward slashes before Glide loads it.
                String url = (item.getAvatar() + "").replace("\\", "/");
                CircleImageView photo = helper.getView(R.id.ty_item_pinglun_head);
                TextView dengji = helper.getView(R.id.ty_item_pinglun_dengji);

                // Identity is used as a 1-based index into TCConstants.background, so identity 1
                // picks element 0; a value below 1 throws here.
                dengji.setBackgroundResource(TCConstants.background[item.getIdentity()-1]);
                GlideApp.with(TianQiDeatailsActivity.this).load(url).error(R.mipmap.erro).into(photo);
                helper.setText(R.id.ty_item_pinglun_name,item.getNickname());
                helper.setText(R.id.ty_item_pinglun_place,item.getArea());
                helper.setText(R.id.ty_item_pinglun_text,item.getContent());
                helper.setText(R.id.ty_item_time,""+DateUtils.timedate(item.getCreate_time()+""));

                // Identities 1 to 4 get a label and any other value leaves it empty; identity 2
                // with grade 3 shows "农技达人/3", while identity 7 shows "/3".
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

                helper.setOnClickListener(R.id.ty_item_pinglun_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent mainIntent = new Intent(TianQiDeatailsActivity.this, HeUserActivity.class);
                        mainIntent.putExtra("userid",item.getUsers_id()+"");
                        startActivity(mainIntent);
                    }
                })
                ;

                helper.setOnClickListener(R.id.pl_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes by comment id; the result goes to the shared callback, which
                        // reloads page 1 on success.
                        PhoneLiveApi.delete_messPricePL(item.getId()+"",callback);
                    }
                })
                ;
                // Reset to hidden first because rows are recycled; without it a row reused from
                // the user's own comment would keep its delete button on someone else's comment.
                helper.getView(R.id.pl_delete).setVisibility(View.INVISIBLE);
                if((item.getUsers_id() + "").equals(AppContext.getInstance().getLoginUid())){
                    helper.getView(R.id.pl_delete).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles the delete response: a network error shows a toast, code 200 reloads page 1, and any
     * other code or unparsable body does nothing visible.
     */
    private StringCallback callback=new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtil.showSingletonShort("网络错误，删除失败");
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // optInt gives 0 when "code" is missing, which falls through as a silent failure.
                int code = jsonObject.optInt("code");
                if(code == 200){
                    ToastUtil.showSingletonShort("删除成功");
                    currentPage = 1;
                    list();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void widgetClick(View view) {

        switch (view.getId()) {
            case R.id.detail_page_do_comment:
                // Logged-out users are sent to login selection instead of seeing the comment
                // sheet.
                if (AppContext.getInstance().isLogin()) {
                    showCommentDialog();
                } else {
                    //跳转到登录界面
                    UIHelper.showLoginSelectActivity(TianQiDeatailsActivity.this);

                }

                break;
        }
    }

    private void showCommentDialog() {/*点击评论弹出框*/
        dialog = new BottomSheetDialog(TianQiDeatailsActivity.this);
        final View commentView = LayoutInflater.from(TianQiDeatailsActivity.this).inflate(R.layout.ty_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(commentView);
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) commentView.getParent());
        commentView.measure(0, 0);
        behavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = commentText.getText().toString().trim();

                // Only a blank comment after trimming is rejected; the sheet closes before the
                // request is sent, so a failed post does not keep the typed text.
                if (!TextUtils.isEmpty(comment)) {
                    dialog.dismiss();
                    creat_comment(comment);
                } else {
                    ToastUtil.showSingletonShort( "评论不能为空");
                }

            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button colour changes only above two characters, so "ab" keeps the grey look
                // and "abc" switches, but the click handler still accepts a single character.
                if (!TextUtils.isEmpty(s) && s.length() > 2) {//大于2
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();

    }

    /**
     * Loads one page of ten comments for currentPage; page 1 replaces the list, higher pages
     * append.
     */
    private void list(){
        Map<String, String> params = new HashMap<>();
        params.put("articles_id", id);
        params.put("page",currentPage+"");
        params.put("num","10");
        VolleyRequestUtil.RequestPost(TianQiDeatailsActivity.this, "http://admin.farmapp.example/comments_price", "tag", params, new VolleyListenerInterface(TianQiDeatailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result,GaochanPinglunBean.class);
                    // A non-200 reply keeps the current list, steps back a load-more page (page 1
                    // is never decremented), and stops both refresh and load-more indicators.
                    if(bean.getCode() != 200){
                        if(currentPage > 1){
                            currentPage--;
                        }
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    }else{
                        // After the code check, the raw text is parsed again inside the chosen
                        // method rather than reusing bean.
                        if(currentPage == 1){
                            parseJsonRefresh(result);
                        }else{
                            parseJsonMore(result);
                        }
                    }
                }catch (NullPointerException | JsonSyntaxException npe){
                    npe.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort( "服务器异常，请稍后重试");
                // Page 1 stays at 1; only a failed load-more gives back its increment.
                if(currentPage > 1){
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    private void parseJsonRefresh(String result) {
        bean = gson.fromJson(result,GaochanPinglunBean.class);
        mDatas.clear();
        mDatas.addAll(bean.getData());
        // Creates and attaches the adapter over mDatas before notifying it.
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    private void parseJsonMore(String result) {
        bean = gson.fromJson(result,GaochanPinglunBean.class);
        mDatas.addAll(bean.getData());
        // An empty page still counts as success but means no more comments, so currentPage is
        // stepped back, for example from 4 to 3, so the next load-more retries page 4.
        if(bean.getData().size() > 0){
            mAdapter.notifyDataSetChanged();
        }else{
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();
    }

    private void creat_comment(String content){

        String url = "http://admin.farmapp.example/create_price_comment";
        final String tag = "tag";
        // The user id sent with the comment is the current login uid; widgetClick opens the sheet
        // only for logged-in users.
        String loginUid= AppContext.getInstance().getLoginUid();

        Map<String, String> params = new HashMap<>();
        params.put("users_id", loginUid);
        params.put("articles_id", id);
        params.put("content", content);

        VolleyRequestUtil.RequestPost(TianQiDeatailsActivity.this, url, tag, params, new VolleyListenerInterface(TianQiDeatailsActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override public void onMySuccess(String result) {
                ToastUtil.showSingletonShort( "评论成功");
                // autoRefresh goes through onRefresh, resetting to page 1 so the new comment
                // appears in a freshly loaded list.
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed post also reloads page 1, so the list reflects the server state either
                // way.
                mRefreshLayout.autoRefresh();
            }
        });

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every clicked link inside this WebView
            // with the same settings.
            view.loadUrl(url);
            return true;
        }
    }
}
