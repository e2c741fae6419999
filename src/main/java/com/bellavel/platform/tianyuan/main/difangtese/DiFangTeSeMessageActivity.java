/*
 * Shows one local-feature post with its comment thread, and lets a logged-in user comment, reply
 * and toggle a save mark on it. The base class drives the lifecycle. bindLayout supplies the
 * layout, initView reads the post id and showSave extras and binds views, and initData wires the
 * pull-to-refresh layout and calls message to fetch the post. Comment pages come from huifu, which
 * routes page 1 to parseJsonRefresh and later pages to parseJsonMore; both rebuild the expandable
 * list through initExpandableListView. The fields id, currentPage, commentsList, adapter, flag and
 * dialog are state shared by the network callbacks, the click handlers and the dialogs.
 */
package com.bellavel.platform.tianyuan.main.difangtese;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.DynamicTimeFormat;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.interfaces.OnItemPictureClickListener;
import com.bellavel.platform.tianyuan.main.user.HeNongziActivity;
import com.bellavel.platform.tianyuan.main.user.HeUserActivity;
import com.bellavel.platform.tianyuan.main.yewu.CommentExpandAdapter;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.CommentBean;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.CommentDetailBean;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.ReplyDetailBean;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.ZhenMessBean;
import com.bellavel.platform.tianyuan.view.CommentExpandableListView;
import com.bellavel.platform.tianyuan.view.ImagePreviewActivity;
import com.bellavel.platform.tianyuan.view.NineGridTestLayout;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request goes through VolleyRequestUtil, and its callbacks update views and fields
 * directly, so the fields below change both from those callbacks and from user clicks.
 */
public class DiFangTeSeMessageActivity extends BaseActivity {

    private TYActivityTitle back;
    private CircleImageView head;
    private TextView name;
    private TextView place;
    private TextView context;
    private TextView bt_comment;
    private TextView fabu;

    private CommentExpandableListView expandableListView;

    /**
     * Post id taken from the "flag" extra. It is sent as id, featureId or articles_id in every
     * request here, so every request depends on initView having run first.
     */
    private String id;
    /**
     * Only the exact value "1" makes the save checkbox visible; null or any other value keeps it
     * hidden.
     */
    private String showSave;
    private CheckBox shoucang;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private ZhenMessBean bean;
    private Gson gson = new Gson();
    private TextView week;
    private TextView zuowu;
    private TextView dengji;
    private TextView zuowu_text;
    private TextView time;
    /**
     * Backing list for the comment adapter. parseJsonRefresh replaces its contents and
     * parseJsonMore appends to it.
     */
    private List<CommentDetailBean> commentsList = new ArrayList<>();
    private NineGridTestLayout nineGridTestLayout;
    private RefreshLayout mRefreshLayout;
    private ClassicsHeader mClassicsHeader;
    private Drawable mDrawableProgress;
    private TextView xiangxi_address;
    private TextView text_huifu;
    /**
     * Page number sent with each comment request. Refresh resets it to 1 and load-more increments
     * it before the request; failed or empty responses step it back, so the next try asks for the
     * same page again.
     */
    private int currentPage = 0;// 默认评论页码是0
    /**
     * Holds whichever bottom sheet was opened last, comment or reply; both send handlers dismiss
     * through this field.
     */
    private BottomSheetDialog dialog;
    private String users_id;
    /**
     * Local copy of the save state, where 1 means saved. message sets it from zans_status, and
     * arctice_zan flips it only when the server answers with code 200.
     */
    private int flag=0;
    /**
     * Recreated on every initExpandableListView call; hui and pinglun add rows to whichever
     * instance is current at that moment.
     */
    private CommentExpandAdapter adapter;
    private CommentBean commentBean = new CommentBean();
    /**
     * Handles page 1. It parses the response again, replaces the whole list, rebuilds the adapter
     * and stops the refresh spinner. It is called only from huifu, after huifu has checked that
     * code is 200 and data is not null.
     */
    private void parseJsonRefresh(String result) {
        commentBean = gson.fromJson(result, CommentBean.class);
        commentsList.clear();
        commentsList.addAll(commentBean.getData());
        initExpandableListView(commentsList);
        adapter.notifyDataSetChanged();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Appends a later page. An empty page means nothing more is available, so currentPage is
     * stepped back: if page 3 comes back empty it returns to 2, and the next load-more requests
     * page 3 again. The load-more spinner is stopped either way.
     */
    private void parseJsonMore(String result) {
        commentBean = gson.fromJson(result, CommentBean.class);
        commentsList.addAll(commentBean.getData());
        if (commentBean.getData().size() > 0) {
            //刷新评论列表
            initExpandableListView(commentsList);
            adapter.notifyDataSetChanged();
        } else {
            currentPage--;
            ToastUtil.showSingletonShort("最后一条");
        }
        mRefreshLayout.finishLoadmore();

    }

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        // The post id arrives under the extra key "flag" and stays null if the caller did not set
        // it.
        id = intent.getStringExtra("flag");
        showSave = intent.getStringExtra("showSave");
        back = $(R.id.zhenduan_back);
        shoucang = $(R.id.wenti_shoucang);
        // Hidden first, so the checkbox appears only when showSave equals "1".
        shoucang.setVisibility(View.GONE);
        if(showSave!=null&&showSave.equals("1")){
            shoucang.setVisibility(View.VISIBLE);}
        time = $(R.id.time);
        zuowu = $(R.id.zuowu);
        dengji = $(R.id.dengji);
        zuowu_text = $(R.id.zuowu_text);
        xiangxi_address = $(R.id.place);
         head = $(R.id.detail_page_userLogo);
        name = $(R.id.detail_page_userName);
        place = $(R.id.detail_page_time);
        context = $(R.id.detail_page_story);
        expandableListView = $(R.id.detail_page_lv_comment);
        mRecyclerView = $(R.id.zixun_recycler_view);
        text_huifu = $(R.id.detail_page_do_comment);
        nineGridTestLayout = $(R.id.l_pictures);
        // Both views send their clicks to widgetClick through the base class listener.
        text_huifu.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The comment container and the entry that opens the comment dialog start hidden; nothing
        // in this class makes them visible again.
        $(R.id.detail_page_comment_container).setVisibility(View.GONE);
        text_huifu.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRefreshLayout = $(R.id.refreshLayout);
        mClassicsHeader = (ClassicsHeader) mRefreshLayout.getRefreshHeader();
        int lastUpdateTime = (int) (System.currentTimeMillis());
        mClassicsHeader.setLastUpdateTime(new Date(System.currentTimeMillis() - lastUpdateTime));
        mClassicsHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        // This second setTimeFormat call replaces the one above, so the header uses the dynamic
        // format.
        mClassicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
        mDrawableProgress = mClassicsHeader.getProgressView().getDrawable();
        // Pull-to-refresh always restarts from page 1, which makes huifu replace the list rather
        // than append to it.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                huifu();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; huifu rolls it back on failure, and
                // parseJsonMore rolls it back on an empty page.
                currentPage = currentPage + 1;
                huifu();
            }
        });
        // Only the post detail loads on start; comments are fetched when the user pulls to refresh
        // or loads more.
        message();

    }

    @Override
    public void widgetClick(View v) {
        // Both actions need a logged-in user; otherwise the login selection screen opens and
        // nothing else happens.
        switch (v.getId()) {
            case R.id.detail_page_do_comment:
                if (AppContext.getInstance().isLogin()) {
                    showCommentDialog();
                }else {
                    UIHelper.showLoginSelectActivity(DiFangTeSeMessageActivity.this);
                }
                break;
            case R.id.wenti_shoucang:
                if (AppContext.getInstance().isLogin()) {
                    arctice_zan();
                }else {
                    UIHelper.showLoginSelectActivity(DiFangTeSeMessageActivity.this);
                }
                break;
        }
    }

    private void initExpandableListView(final List<CommentDetailBean> commentsList) {
        // Rebuilds the adapter from scratch on every call, which resets expansion state, then
        // expands every group so replies show without a tap.
        expandableListView.setGroupIndicator(null);
        adapter = new CommentExpandAdapter(this, commentsList);
        expandableListView.setAdapter(adapter);

        for (int i = 0; i < commentsList.size(); i++) {
            expandableListView.expandGroup(i);
        }
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (AppContext.getInstance().isLogin()) {
                    showReplyDialog(groupPosition);
                } else {
                    UIHelper.showLoginSelectActivity(DiFangTeSeMessageActivity.this);
                }
                // Returning true consumes the click, so a group never collapses; the tap opens the
                // reply dialog for that comment instead, or the login screen when logged out.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
                    childPosition, long id) {
                Toast.makeText(DiFangTeSeMessageActivity.this, "点击了回复", Toast.LENGTH_SHORT).show();
                // Returning false leaves further child click handling to the list after the toast.
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
    }

    /**
     * 设置弹出输入框并弹出键盘
     */
    public void openKeyBoard(final EditText editText) {
        // Focus is taken first so the keyboard has a target when it is shown.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is requested 200 ms later, after the dialog has had time to attach its
        // window. Timer runs the task on a background thread, so the view calls are posted back
        // with runOnUiThread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                        // Places the cursor after any restored draft text.
                        editText.setSelection(editText.getText().length());
                    }
                });

            }
        }, 200);
    }

    /**
     * 显示评论输入框
     */
    private void showCommentDialog() {
        dialog = new BottomSheetDialog(this);
        // Inflated with a null parent; the bottom sheet supplies the parent when setContentView is
        // called.
        View commentView = LayoutInflater.from(this).inflate(R.layout.ty_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(commentView);
        //获取上一次内存保存的评论
        String content = AppContext.getInstance().GetStrMap("comment");
        if (content != null && content.length() > 0) {
            commentText.setText(content);
        }
        // BottomSheetBehavior.from needs the sheet container as the parent, which exists only
        // after setContentView above.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());
        // measure(0, 0) uses unspecified specs and gives the view its natural height. Using that
        // height as the peek height opens the sheet with the whole input row showing.
        commentView.measure(0, 0);
        mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and is
                // rejected.
                String commentContent = commentText.getText().toString().trim();
                //发送评论到控件进行显示
                if (!TextUtils.isEmpty(commentContent)) {
                    //清空上一次保存的评论
                    commentText.setText("");
                    // The draft is cleared before sending so it does not reappear in the next
                    // dialog.
                    AppContext.getInstance().SetStrMap("comment","");
                    dialog.dismiss();
                    // The request starts and the toast shows right away, without waiting for the
                    // server's answer.
                    pinglun(commentContent);
                    Toast.makeText(DiFangTeSeMessageActivity.this, "评论成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(DiFangTeSeMessageActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button color follows length: three or more characters switch it, fewer
                // revert it. Sending only requires non-empty trimmed text, so a one-character
                // comment still goes out.
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = commentText.getText().toString().trim();
                // Saves the trimmed draft on every edit so it survives closing the dialog.
                AppContext.getInstance().SetStrMap("comment",content);
            }
        });
        dialog.show();
        //获取焦点弹出输入框
        openKeyBoard(commentText);
    }
    /**
     * Follows the same flow as showCommentDialog but targets the comment at position: the hint
     * names its author, and sending calls hui with that comment's id. No peek height is set here.
     */
    private void showReplyDialog(final int position) {
        dialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.ty_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        // position must be a valid index into commentsList; it comes from the group click.
        commentText.setHint("回复 " + commentsList.get(position).getNickname() + " 的评论:");
        dialog.setContentView(commentView);
        //获取上一次内存保存的评论
        String content = AppContext.getInstance().GetStrMap("comment");
        if (content != null && content.length() > 0) {
            commentText.setText(content);
        }
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = commentText.getText().toString().trim();
                //发送评论到控件进行显示
                if (!TextUtils.isEmpty(commentContent)) {
                    //清空上一次保存的评论
                    commentText.setText("");
                    AppContext.getInstance().SetStrMap("comment","");
                    dialog.dismiss();
                    // The comment id is converted to a string, and position is passed on so the
                    // reply is inserted under the right group.
                    hui(commentContent,commentsList.get(position).getId()+"", position);
                    Toast.makeText(DiFangTeSeMessageActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DiFangTeSeMessageActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = commentText.getText().toString().trim();
                AppContext.getInstance().SetStrMap("comment",content);
            }
        });
        dialog.show();
        //获取焦点弹出输入框
        openKeyBoard(commentText);
    }
    /**
     * Fetches one page of ten comments for the post using currentPage. When the response has code
     * 200 and non-null data, it hands the raw result to parseJsonRefresh for page 1 or to
     * parseJsonMore otherwise. On any other code, null data or a network error, it steps the page
     * back when above 1 and stops both spinners.
     */
    public void huifu() {
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        params.put("page", currentPage+"");
        params.put("num", "10");
        VolleyRequestUtil.RequestPost(DiFangTeSeMessageActivity.this, "http://admin.farm-platform.example/get_forum_comment", "YeWuMessageActivity",
                params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            // Parsed here only to check code and data; the chosen parse method
                            // parses the same string again.
                            commentBean = gson.fromJson(result, CommentBean.class);
                            int code = commentBean.getCode();
                            TXLog.i("code", "code--"+code);
                            if (code!=200 || commentBean.getData() == null){
                                // Page 1 is never stepped back, so a failed refresh retries page
                                // 1.
                                if (currentPage > 1) {
                                    currentPage--;
                                }
                                // Both spinners are stopped because this path serves refresh and
                                // load-more alike.
                                mRefreshLayout.finishLoadmore();
                                mRefreshLayout.finishRefresh();
                            }else{
                                if (currentPage == 1) {
                                    parseJsonRefresh(result);
                                } else {
                                    parseJsonMore(result);
                                }}
                        }catch (NullPointerException e){e.printStackTrace();}
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Posts a reply to the comment comments_id on this post as the logged-in user. On success it
     * does not reload. It builds a ReplyDetailBean from the user fields in TCConstants, the
     * content and today's date as an int, inserts it under group position and expands that group.
     * Errors are ignored.
     */
    private void hui(final String content,String comment_id, final int position) {
        final String uid = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("users_id", uid);
        params.put("content", content);
        params.put("comments_id", comment_id+"");
        params.put("articles_id", id);
        VolleyRequestUtil.RequestPost(DiFangTeSeMessageActivity.this, "http://admin.farm-platform.example/create_comment_comment", "tag",
                params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        // Today's date goes through DateUtils.dataOne and is parsed as an int, the
                        // same way pinglun builds its timestamp.
                        int currentTime_Today = Integer.parseInt(DateUtils.dataOne(DateUtils.getCurrentTime_Today()));
                        ReplyDetailBean mReplyDetailBean = new ReplyDetailBean(TCConstants.name, content, TCConstants
                                .identry, TCConstants.dengji, currentTime_Today,TCConstants.head,TCConstants.place);
                        adapter.addTheReplyData(mReplyDetailBean, position);
                        expandableListView.expandGroup(position);

                    }
                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
    }
/**
 * Posts a top-level comment on this post as the logged-in user. On success it adds a local
 * CommentDetailBean built the same way as in hui, then calls huifu to fetch comments from the
 * server again. Errors are ignored.
 */
private void pinglun(final String content) {
    final String uid = AppContext.getInstance().getLoginUid();
    Map<String, String> params = new HashMap<>();
    params.put("users_id", uid);
    params.put("content", content);
    params.put("articles_id", id);
    VolleyRequestUtil.RequestPost(DiFangTeSeMessageActivity.this, "http://admin.farm-platform.example/create_forum_comment", "tag",
            params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                    VolleyListenerInterface.mErrorListener) {
                @Override
                public void onMySuccess(String result) {
                    int currentTime_Today = Integer.parseInt(DateUtils.dataOne(DateUtils.getCurrentTime_Today()));
                    CommentDetailBean mCommentDetailBean = new CommentDetailBean(TCConstants.name, content,TCConstants
                            .identry, TCConstants.dengji, currentTime_Today,TCConstants.head,TCConstants.place);
                    adapter.addTheCommentData(mCommentDetailBean);
                    // Reloads using the current value of currentPage: page 1 replaces the list,
                    // and a later page goes through parseJsonMore.
                    huifu();

                }
                @Override
                public void onMyError(VolleyError error) {
                }
            });
}

    /**
     * 加载地方特色详情
     */
    private void message() {
        AppContext.getInstance().getLoginUid();
        // Loads the post under featureId and fills the header views: avatar, author name, area,
        // address, content, creation time, identity badge, picture grid and save state. Any
        // exception while reading the response is caught below and logged, leaving the views after
        // the failing step unset.
        Map<String, String> params = new HashMap<>();
        params.put("featureId",id);
        VolleyRequestUtil.RequestPost(DiFangTeSeMessageActivity.this, "http://admin.farm-platform.example/feature_info", "tag",
                params, new VolleyListenerInterface(this, VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        try {
                            bean = gson.fromJson(result, ZhenMessBean.class);
                            // Backslashes in the avatar path become slashes before Glide loads it.
                            final String head1 = bean.getData().getAvatar().replace("\\", "/");
                            final List<String> data_image = new ArrayList<>();
                            // Each picture path gets the server base as a prefix and has its
                            // backslashes replaced, building the list the nine-grid shows.
                            for (int i = 0; i < bean.getData().getPic().size(); i++) {
                                data_image.add(Uri.parse(("http://admin.farm-platform.example/" + bean.getData().getPic().get
                                        (i)).replace("\\", "/")) + "");
                            }
                             users_id=bean.getData().getUsers_id()+"";
                            xiangxi_address.setText(bean.getData().getAddress());
                            // Tapping a picture opens ImagePreviewActivity with the full URL list
                            // and both positions, animating from the tapped ImageView by its
                            // transition name. Scene transitions need API 21, hence the
                            // annotation.
                            nineGridTestLayout.setListener(new OnItemPictureClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                                @Override
                                public void onItemPictureClick(int position1, int itemPosition, String tag, List<String> dataList,ImageView
                                        imageView) {
                                    Intent mIntent = new Intent(DiFangTeSeMessageActivity.this, ImagePreviewActivity.class);
                                    mIntent.putStringArrayListExtra("imageList", (ArrayList<String>) dataList);
                                    mIntent.putExtra(TCConstants.START_ITEM_POSITION, position1);
                                    mIntent.putExtra(TCConstants.START_IAMGE_POSITION, itemPosition);
                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(DiFangTeSeMessageActivity.this, imageView,imageView.getTransitionName());
                                    startActivity(mIntent,options.toBundle());
                                }
                            });
                            // This page has a single grid, so its item position is 0.
                            nineGridTestLayout.setItemPosition(0);
                            nineGridTestLayout.setSpacing(5f);
                            nineGridTestLayout.setUrlList(data_image);
                            Glide.with(DiFangTeSeMessageActivity.this).load(head1).into(head);
                            place.setText(bean.getData().getArea());
                            String lev = "";
                            // Identity codes 1 to 4 map to a label. Any other value leaves the
                            // label empty, so the badge reads "/" followed by the grade.
                            switch (bean.getData().getIdentity()) {
                                case 1:
                                    // 农友
                                    lev = "农友";
                                    break;
                                case 2:
                                    // 农技达人
                                    lev = "农技达人";
                                    break;
                                case 3:
                                    // 农资店
                                    lev = "农资店";
                                    break;
                                case 4:
                                    // 专家
                                    lev = "专家";
                                    break;
                                default:
                                    break;
                            }
                            head.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Identity 3 opens HeNongziActivity and every other identity
                                    // opens HeUserActivity; both receive the author id as
                                    // "userid".
                                    if (bean.getData().getIdentity()==3){
                                        intent.setClass(DiFangTeSeMessageActivity.this, HeNongziActivity.class);
                                    }else {
                                        intent.setClass(DiFangTeSeMessageActivity.this, HeUserActivity.class);}
                                    intent.putExtra("userid", bean.getData().getUsers_id()+"");
                                    startActivity(intent);
                                }
                            });

                            // Identity is used as a one-based index, so identity 2 picks
                            // background[1]. A value of 0 or one beyond the array length throws,
                            // which the catch below logs, and name, content and save state are
                            // then not filled.
                            dengji.setBackgroundResource(TCConstants.background[bean.getData().getIdentity() - 1]);
                            dengji.setText(lev + "/" + bean.getData().getIdentity_grade());
                            zuowu.setText("");
                            zuowu_text.setVisibility(View.GONE);
                            time.setText(DateUtils.timedate(bean.getData().getCreate_time() + ""));
                            name.setText(bean.getData().getNickname());
                            context.setText(bean.getData().getContent());
                            // Only a zans_status of 1 checks the box and sets flag; any other
                            // value leaves both at their defaults.
                            int zans_status = bean.getData().getZans_status();
                            if (zans_status==1){
                                shoucang.setChecked(true);
                                flag=1;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "TCConstants.tianyuan_URl + forum : " + e.getMessage());
                        }
                    }
                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
    }

    /**
     * 点赞
     */

    private void arctice_zan() {
        // Sends the save toggle for this post as the logged-in user. The checkbox has already
        // changed when the click arrives, so flag still holds the state from before the tap.
        final String users_id = AppContext.getInstance().getLoginUid();
        Map<String, String> params = new HashMap<>();
        params.put("users_id", users_id);
        params.put("id", id);
        VolleyRequestUtil.RequestPost(DiFangTeSeMessageActivity.this, "http://admin.farm-platform.example/forums_zan", "tag",
                params, new VolleyListenerInterface(this,

                        VolleyListenerInterface.mListener,
                        VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // code is read as a string and compared with "200". On success flag
                            // flips; for example, 1 becomes 0 and the cancel toast shows.
                            if(jsonObject.getString("code").equals("200")){
                                //如果收藏成功
                                if(flag==1){
                                    //如果点击的时候是收藏了的
                                    ToastUtil.showSingletonShort("取消成功");
                                    flag=0;
                                }else{
                                    //之前是取消收藏的
                                    ToastUtil.showSingletonShort("收藏成功");
                                    flag=1;
                                }
                            }else{
                                //如果收藏失败
                                if(flag==1){
                                    ToastUtil.showSingletonShort("取消失败");
                                    // On failure the checkbox is set back to match flag, undoing
                                    // the tap: flag 1 re-checks it and flag 0 unchecks it.
                                    shoucang.setChecked(true);
                                }else{
                                    ToastUtil.showSingletonShort("收藏失败");
                                    shoucang.setChecked(false);
                                }
                            }
                        } catch (JSONException e) {
                            // A response that is not JSON or has no code leaves flag and the
                            // checkbox untouched.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
    }
    @Override
    public int bindLayout() {
        // Layout that every $ lookup in initView and initData resolves against.
        return R.layout.ty_activity_zhenduan_message;
    }

    @Override
    public void doBusiness(Context mContext) {

    }


}
