/*
 * Shows one article in a WebView together with a paged comment list and a list of recommended
 * articles, and lets a logged-in user comment on, bookmark and share it. The article id arrives as
 * an intent extra; initView builds the page address and wires the buttons, and initData sets up
 * the pull-to-refresh layout. Its refresh and load-more callbacks drive list() through the shared
 * currentPage counter. Each comment-list response also calls ifzan(), which syncs the bookmark
 * checkbox and flag, while arctice_zan() toggles that state on the server and posting a comment
 * triggers a reload from page 1.
 */
package com.bellavel.platform.tianyuan.main.fragment;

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
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.github.library.BaseQuickAdapter;
import com.github.library.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.main.gaochan.GaochanPinglunBean;
import com.bellavel.platform.tianyuan.main.user.HeUserActivity;
import com.bellavel.platform.tianyuan.main.yule.YuleBean;
import com.bellavel.platform.utils.TYShareUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TyGuoshuDeACtivity extends BaseActivity {
    private WebView webView;
    private String url;
    private TYActivityTitle back;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private BaseQuickAdapter<GaochanPinglunBean.DataBean, BaseViewHolder> mAdapter;
    private List<GaochanPinglunBean.DataBean> mDatas = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    /**
     * Page number sent to the comment request. It starts at 0, but the first load goes through
     * onRefresh, which sets it to 1; load-more raises it and the failure paths lower it again.
     */
    private int currentPage = 0;
    /**
     * Article id taken from the intent extra named "url"; it keys the page address, the comment
     * requests, the bookmark requests and the share link.
     */
    private String id;
    private TextView pinglun;
    /**
     * Page title reported by the WebView, used as the share title; null until the page reports
     * one.
     */
    private String titles;
    private TextView share;
    private GaochanPinglunBean bean;
    private Gson gson = new Gson();
    private BottomSheetDialog dialog;
    private CheckBox shouacang;
    /**
     * Client-side bookmark state: 1 when the article is known to be bookmarked, 0 otherwise. ifzan
     * sets it from the server and arctice_zan flips it after each successful toggle.
     */
    private int flag=0;
    private String module;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    private RecyclerView mRecyclerViewTuijian;
    private RecyclerView.LayoutManager mLayoutManagerTuijian;
    private BaseQuickAdapter<YuleBean.DataBean, BaseViewHolder> mAdapterTuijian;
    private List<YuleBean.DataBean> mDatasTuijian = new ArrayList<>();
    private YuleBean beanTuijian;

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_web;
    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        // The extra named "url" carries the article id, not an address; the address is built from
        // it and the login uid on the next lines.
        id = intent.getStringExtra("url");
        module = intent.getStringExtra("module");
        String loginUid = AppContext.getInstance().getLoginUid();
        // If either value is null, string concatenation inserts the text "null" into the query.
        url = "http://admin.agri-portal.example/article?id=" + id + "&usersid=" + loginUid;
        share = $(R.id.web_share);
        back = $(R.id.message_back);
        mRecyclerView = $(R.id.zixun_recycler_view);
        // Disabling nested scrolling lets the list hand scroll gestures to its scrolling parent
        // instead of scrolling on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerViewTuijian = $(R.id.tuijian_recycler_view);
        mRecyclerViewTuijian.setNestedScrollingEnabled(false);

        shouacang = $(R.id.web_shoucang);
        //收藏按钮只在 module 为 "2" 时显示
        if (module != null && module.equals("2")) {
            shouacang.setVisibility(View.VISIBLE);
        } else {
            shouacang.setVisibility(View.GONE);
        }
        pinglun = $(R.id.detail_page_do_comment);

        webView = findViewById(R.id.message_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setBuiltInZoomControls(true);//设置支持缩放
        webView.loadUrl(url);
        // Installs the client below, which keeps link navigation inside this WebView.
        webView.setWebViewClient(new webViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Keeps the latest title so the share dialog can use it.
                titles = title;
            }
        });
        // A CheckBox flips its own checked state on tap before this listener runs; arctice_zan
        // then keeps that state or reverts it depending on the server reply.
        shouacang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收藏/取消收藏
                if (AppContext.getInstance().isLogin()) {
                    arctice_zan();
                } else {
                    UIHelper.showLoginSelectActivity(TyGuoshuDeACtivity.this);
                }
            }
        });
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share and comment views use the activity as their listener; their ids are matched in
        // widgetClick.
        share.setOnClickListener(this);
    }

    @Override
    public void initData() {
        pinglun.setOnClickListener(this);
        mLayoutManager = new LinearLayoutManager(TyGuoshuDeACtivity.this, LinearLayoutManager.VERTICAL, false);
        mLayoutManagerTuijian = new LinearLayoutManager(TyGuoshuDeACtivity.this, LinearLayoutManager.VERTICAL, false);
        mRefreshLayout = $(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        //修改加载显示时间
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - (int) System.currentTimeMillis()));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));

        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull resets to page 1 so list() takes the parseJsonRefresh branch and replaces
                // the list rather than appending.
                currentPage = 1;
                list();
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request; if the request fails or returns nothing,
                // list() or parseJsonMore lowers it again so the same page is asked for next time.
                currentPage++;
                list();
            }
        });
        // autoRefresh fires onRefresh, so the first comment page loads through the same path as a
        // manual pull.
        mRefreshLayout.autoRefresh();
        get_tuijian();//推荐
    }

    /**
     * Builds a new adapter over mDatas each time it is called. Only a page-1 success calls it, so
     * parseJsonMore relies on an earlier refresh having set mAdapter.
     */
    private void recycler() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<GaochanPinglunBean.DataBean, BaseViewHolder>(R.layout.ty_item_pinglun, mDatas) {
            @Override
            protected void convert(BaseViewHolder helper, final GaochanPinglunBean.DataBean item) {
                //会员等级标志
                TextView textView = helper.getView(R.id.ty_item_pinglun_dengji);
                // Identity values 1 to 4 map to indices 0 to 3; a value of 0 or one past the
                // array's end throws here.
                textView.setBackgroundResource(TCConstants.background[item.getIdentity() - 1]);
                //图像
                String path = (item.getAvatar() + "").replace("\\", "/");
                CircleImageView view = helper.getView(R.id.ty_item_pinglun_head);
                GlideApp.with(TyGuoshuDeACtivity.this).load(path).error(R.mipmap.erro).into(view);
                //name
                helper.setText(R.id.ty_item_pinglun_name, item.getNickname());
                //地区
                helper.setText(R.id.ty_item_pinglun_place, item.getArea());
                //文本
                helper.setText(R.id.ty_item_pinglun_text, item.getContent());
                //时间
                helper.setText(R.id.ty_item_time, DateUtils.timeLogic(DateUtils.timedate(item.getCreate_time() + "")));
                //remark
                String remark = "";
                // Identities outside 1 to 4 leave remark empty, so the badge reads only "/"
                // followed by the grade.
                switch (item.getIdentity()) {
                    case 1:
                        remark = "农友";
                        break;
                    case 2:
                        remark = "农技达人";
                        break;
                    case 3:
                        remark = "农资店";
                        break;
                    case 4:
                        remark = "专家";
                        break;
                }
                helper.setText(R.id.ty_item_pinglun_dengji, remark + "/" + item.getIdentity_grade());
                //跳转用户主页
                helper.setOnClickListener(R.id.ty_item_pinglun_head, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TyGuoshuDeACtivity.this, HeUserActivity.class);
                        // The user id is passed as a string extra named "userid".
                        intent.putExtra("userid", item.getUsers_id() + "");
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void parseJsonRefresh(String json) {
        // The response was already parsed once in list(); it is parsed again here. A null data
        // list makes addAll throw, which the catch in list() absorbs.
        bean = gson.fromJson(json, GaochanPinglunBean.class);
        // Clearing before adding means a refresh replaces every earlier page instead of
        // duplicating rows.
        mDatas.clear();
        mDatas.addAll(bean.getData());
        recycler();
        mAdapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    private void parseJsonMore(String json) {
        bean = gson.fromJson(json, GaochanPinglunBean.class);
        mDatas.addAll(bean.getData());
        // Rows are appended first; an empty page only triggers the rollback. Example: loading page
        // 3 returns no rows, so currentPage goes back to 2 and the next load-more asks for page 3
        // again.
        if (bean.getData().size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");

        }
        // Load-more is always finished here, whether rows arrived or not, so the footer does not
        // stay spinning.
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.detail_page_do_comment:
                if (AppContext.getInstance().isLogin()) {
                    showCommentDialog();
                } else {
                    UIHelper.showLoginSelectActivity(TyGuoshuDeACtivity.this);
                }
                break;
            case R.id.web_share:
                sharedialog();
                break;
        }
    }

    /**
     * Uses a local dialog, separate from the dialog field that the comment sheet uses.
     */
    private void sharedialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        ImageView wechat = view.findViewById(R.id.share_wechat);
        ImageView quan = view.findViewById(R.id.share_quan);
        dialog.setContentView(view);
        ViewGroup parent = (ViewGroup) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height. Using it as the peek height makes the whole sheet show on opening.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());

        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a link built from the article id, titled with the page title captured
                // from the WebView.
                TYShareUtils.showShare(Wechat.NAME, TyGuoshuDeACtivity.this, titles, "http://admin.agri-portal.example/share?type=1&id=" + id);
            }
        });
        quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                TYShareUtils.showShare(WechatMoments.NAME, TyGuoshuDeACtivity.this, titles, "http://admin.agri-portal.example/share?type=1&id=" + id);
            }
        });
        dialog.show();
    }

    private void showCommentDialog() {
        // Stored in the field so the send button's listener can dismiss it.
        dialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(TyGuoshuDeACtivity.this).inflate(R.layout.ty_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(commentView);
        // The one-element array lets the anonymous listener write to a value captured from this
        // method.
        final String[] value = {null};
        final ViewGroup parent = (ViewGroup) commentView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        commentView.measure(0, 0);
        behavior.setPeekHeight(commentView.getMeasuredHeight());
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送请求
                value[0] = commentText.getText().toString().trim();
                // Because of trim, input made only of whitespace counts as empty and is rejected
                // with a toast.
                if (!TextUtils.isEmpty(value[0])) {
                    // The sheet closes before the request is sent, and the typed text is not kept.
                    dialog.dismiss();
                    creat_comment(value[0]);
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
                // Only the button colour depends on length: up to 2 characters shows grey, 3 or
                // more orange. Example: "ab" shows grey, yet it can still be sent, since sending
                // checks only that the text is non-empty.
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

    /*
   * 网页跳转重写
   * */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    //评论列表
    private void list() {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("page", currentPage + "");
        // Comments are requested ten per page.
        params.put("num", "10");
        VolleyRequestUtil.RequestPost(TyGuoshuDeACtivity.this, "http://admin.agri-portal.example/comment", "tag", params, new VolleyListenerInterface(TyGuoshuDeACtivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    bean = gson.fromJson(result, GaochanPinglunBean.class);
                    int code = bean.getCode();
                    TXLog.i("code", "code--" + code);
                    //判断是否已收藏
                    ifzan();
                    if (code != 200) {
                        // Rollback applies only beyond page 1. Example: a failed load of page 3
                        // returns the counter to 2, while a failed refresh keeps it at 1.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        // Both indicators are finished because the request may have come from
                        // either a pull or a load-more.
                        mRefreshLayout.finishLoadmore();
                        mRefreshLayout.finishRefresh();
                    } else {
                        if (currentPage == 1) {
                            parseJsonRefresh(result);
                        } else {
                            parseJsonMore(result);
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastUtil.showSingletonShort("服务器异常，请稍后重试");
                // Same page rollback as for a non-200 code, so a retry asks for the same page.
                if (currentPage > 1) {
                    currentPage--;
                }
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    //发表评论
    private void creat_comment(String s) {
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("users_id", loginUid);
        params.put("articles_id", id);
        params.put("content", s);
        // Posts the trimmed comment text with the login uid and the article id.
        VolleyRequestUtil.RequestPost(this, "http://admin.agri-portal.example/create_article_comment", "tag", params, new VolleyListenerInterface(TyGuoshuDeACtivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                //返回后刷新一次数据
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    //收藏/取消收藏
    private void arctice_zan() {
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> map = new HashMap<>();
        map.put("users_id", loginUid);
        map.put("articles_id", id);
        // The request sends no direction; the server toggles the bookmark, and flag tracks which
        // way it went.
        VolleyRequestUtil.RequestPost(this, "http://admin.agri-portal.example/article_zan", "tag", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString also returns a numeric code as its text form, so a JSON number 200
                    // matches "200".
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        // flag 1 means the article was bookmarked before the tap, so a success
                        // means it was removed.
                        if (flag == 1) {
                            ToastUtil.showSingletonShort("取消成功");
                            flag = 0;
                        } else {
                            ToastUtil.showSingletonShort("收藏成功");
                            flag = 1;
                        }
                    } else {
                        // On a failed reply the checkbox is set back to the state before the tap.
                        // Example: flag is 1, the tap unchecks the box, the server refuses, and
                        // setChecked(true) restores it.
                        if (flag == 1) {
                            ToastUtil.showSingletonShort("取消失败");
                            shouacang.setChecked(true);
                        } else {
                            ToastUtil.showSingletonShort("收藏失败");
                            shouacang.setChecked(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        });
    }

    private void ifzan() {
        //判断是否已收藏
        String loginUid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("users_id", loginUid);
        params.put("articles_id", id);
        VolleyRequestUtil.RequestPost(this, "http://admin.agri-portal.example/zan_article_status", "tag", params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                try {
                    JsonParser parser = new JsonParser();  //创建json解析器
                    JsonObject json = (JsonObject) parser.parse(result);
                    // Expects a "data" object holding "zans_status"; a missing key or a
                    // non-numeric value throws a RuntimeException subclass, caught below.
                    JsonObject data = json.get("data").getAsJsonObject();
                    String zans_status = data.get("zans_status").getAsString();
                    int flag_shoucang = Integer.parseInt(zans_status + "");
                    // Only a status of 1 changes anything; any other value leaves the checkbox and
                    // flag as they were.
                    if (flag_shoucang == 1) {//说明收藏了
                        shouacang.setChecked(true);
                        flag = 1;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    private void get_tuijian() {
        Map<String, String> params = new HashMap<>();
        // Requests the recommended articles in one call, with no paging.
        params.put("type", "articles");
        VolleyRequestUtil.RequestPost(this, "http://admin.agri-portal.example/top_articles", "tag", params, new VolleyListenerInterface(TyGuoshuDeACtivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                beanTuijian = gson.fromJson(result, YuleBean.class);
                int code = beanTuijian.getCode();
                if (code != 200) {
                    // A non-200 reply also finishes the refresh and load-more indicators that the
                    // comment list shares.
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.finishRefresh();
                } else {
                    parseJsonRefreshTuijian(result);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    private void parseJsonRefreshTuijian(String json) {
        // Parses the same response a second time; a null data list makes addAll throw.
        beanTuijian = gson.fromJson(json, YuleBean.class);
        mDatasTuijian.clear();
        mDatasTuijian.addAll(beanTuijian.getData());
        // The adapter is rebuilt over mDatasTuijian each time this runs.
        recyclerTuijian();
        mAdapterTuijian.notifyDataSetChanged();
        // Ends the shared refresh header animation as well, even though it does not depend on the
        // comment request.
        mRefreshLayout.finishRefresh();
    }

    private void recyclerTuijian() {
        mRecyclerViewTuijian.setLayoutManager(mLayoutManagerTuijian);
        mRecyclerViewTuijian.setAdapter(mAdapterTuijian = new BaseQuickAdapter<YuleBean.DataBean, BaseViewHolder>(R.layout.ty_item_yule, mDatasTuijian) {
            @Override
            protected void convert(BaseViewHolder helper, final YuleBean.DataBean item) {
                //图像
                ImageView image = helper.getView(R.id.ty_yule_image);
                // Turns the picture's relative path into a full address under the site root, with
                // backslashes turned into forward slashes.
                String path = "http://admin.agri-portal.example/" + (item.getPic() + "").replace("\\", "/");
                GlideApp.with(TyGuoshuDeACtivity.this).load(path).error(R.mipmap.erro).into(image);
                //时间
                helper.setVisible(R.id.ty_yule_time, false);
                //标题
                helper.setText(R.id.ty_yule_title, item.getTitle());
                //跳转详情
                helper.setOnClickListener(R.id.shipin_click, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a new instance of this same screen for the recommended article,
                        // passing only its id under "url". With no "module" extra set, the
                        // bookmark button is hidden there.
                        Intent intent = new Intent(TyGuoshuDeACtivity.this, TyGuoshuDeACtivity.class);
                        String loginUid = AppContext.getInstance().getLoginUid();
                        String web_url = "http://admin.agri-portal.example/article?id=" + item.getId() + "&usersid=" + loginUid;
                        intent.putExtra("url", "" + item.getId());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
