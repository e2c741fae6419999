/*
 * Shows one post and a paged list of its comments with replies, and lets a logged-in user comment,
 * reply and collect. Every request goes through post() to HOST plus a path, with a Listener
 * subclass whose shared error handler shows a toast and ends both refresh and load-more. initView
 * reads the extras and wires the views, then initData loads the post itself with message() and
 * starts a refresh that loads comment page 1 through huifu(). commentsList is owned here and
 * shared with the adapter, so every change to it must be followed by notifyDataSetChanged or an
 * adapter add method.
 */
package com.bellavel.platform.tianyuan.main.zhenduan;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.bellavel.platform.AppContext;
import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.newbase.BaseActivity;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.common.TYActivityTitle;
import com.bellavel.platform.tianyuan.common.VolleyListenerInterface;
import com.bellavel.platform.tianyuan.common.VolleyRequestUtil;
import com.bellavel.platform.tianyuan.interfaces.OnItemPictureClickListener;
import com.bellavel.platform.tianyuan.main.TyTiwenActivity;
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
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.siberiadante.toastutils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情：内容、图片、评论与回复；extras：flag 帖子id，msg_type 帖子类型（lagua 论坛帖、yewu 业务帖无作物信息），
 * showSave 为 "1" 时显示收藏，guoshu 为 "1" 时定植时间按年限显示
 */
public class ZhenduanMessageActivity extends BaseActivity {
    /**
     * Both request paths and the post's picture paths are appended to this base.
     */
    private static final String HOST = "http://admin.farm-platform.example/";
    /**
     * Indexed by identity minus one, so identity must be 1 to 4; for example identity 2 gives
     * index 1, "农技达人".
     */
    private final String[] lev = {"农友", "农技达人", "农资店", "专家"};
    private TYActivityTitle back;
    private CircleImageView head;
    private TextView name, place, context, time, zuowu, zuowu_text, dengji, xiangxi_address, text_huifu;
    private CheckBox shoucang;
    private NineGridTestLayout nineGridTestLayout;
    private CommentExpandableListView expandableListView;
    private RefreshLayout mRefreshLayout;
    private CommentExpandAdapter adapter;
    /**
     * Handed to the adapter by reference; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the current list.
     */
    private final List<CommentDetailBean> commentsList = new ArrayList<>();
    private String id, msg_type, showSave, guoshu;
    /**
     * Starts at 0 and is only set to 1 by a refresh, so load-more before the first refresh would
     * ask for page 1.
     */
    private int currentPage = 0;
    /**
     * Mirrors the server's zans_status and decides the checkbox state and which toast zan() shows.
     */
    private int flag = 0;//1 已收藏
    /**
     * Overwritten with a new dialog each time one is opened.
     */
    private BottomSheetDialog dialog;
    private final Gson gson = new Gson();

    @Override
    public void initParms(Bundle parms) {
        setScreenRoate(true);
    }

    @Override
    public int bindLayout() {
        return R.layout.ty_activity_zhenduan_message;
    }

    @Override
    public void initView(View view) {
        // All four extras may be absent; the comparisons below use "1".equals(...), so a null
        // showSave or guoshu just counts as not "1".
        Intent intent = getIntent();
        id = intent.getStringExtra("flag");
        msg_type = intent.getStringExtra("msg_type");
        showSave = intent.getStringExtra("showSave");
        guoshu = intent.getStringExtra("guoshu");
        back = $(R.id.zhenduan_back);
        shoucang = $(R.id.wenti_shoucang);
        // Without showSave "1" the collect checkbox is hidden entirely.
        shoucang.setVisibility("1".equals(showSave) ? View.VISIBLE : View.GONE);
        time = $(R.id.time);
        zuowu = $(R.id.zuowu);
        dengji = $(R.id.dengji);
        zuowu_text = $(R.id.zuowu_text);
        xiangxi_address = $(R.id.place);
        head = $(R.id.detail_page_userLogo);
        name = $(R.id.detail_page_userName);
        place = $(R.id.detail_page_time);
        context = $(R.id.detail_page_story);
        nineGridTestLayout = $(R.id.l_pictures);
        text_huifu = $(R.id.detail_page_do_comment);
        expandableListView = $(R.id.detail_page_lv_comment);
        // Removes the default expand arrow from comment rows.
        expandableListView.setGroupIndicator(null);
        adapter = new CommentExpandAdapter(this, commentsList);
        expandableListView.setAdapter(adapter);
        // Tapping a comment opens a reply to it for logged-in users, otherwise the login screen.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (AppContext.getInstance().isLogin()) {
                    showCommentDialog(groupPosition);
                } else {
                    UIHelper.showLoginSelectActivity(ZhenduanMessageActivity.this);
                }
                // Returning true consumes the click, so tapping a comment never collapses its
                // replies.
                return true;
            }
        });
        // Both views share this activity as click listener and are told apart by id in
        // widgetClick.
        text_huifu.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        back.setReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Looked up here rather than in initView; the listeners must be set before autoRefresh
        // below fires.
        mRefreshLayout = $(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 makes huifu clear the list before adding, so a refresh replaces instead
                // of appending.
                currentPage = 1;
                huifu();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Advanced before the request; huifu moves it back when the page is empty or the
                // request fails.
                currentPage++;
                huifu();
            }
        });
        // The post and its comments are two independent requests and can finish in either order.
        message();
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
        // Login is checked before the view id, so both the comment button and the collect box go
        // to login when logged out.
        if (!AppContext.getInstance().isLogin()) {
            UIHelper.showLoginSelectActivity(this);
        } else if (v.getId() == R.id.detail_page_do_comment) {
            showCommentDialog(-1);
        } else if (v.getId() == R.id.wenti_shoucang) {
            zan();
        }
    }

    /** 评论输入框；position 为 -1 时评论帖子，否则回复第 position 条评论 */
    private void showCommentDialog(final int position) {
        dialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.ty_dialog_layout, null);
        final EditText commentText = commentView.findViewById(R.id.dialog_comment_et);
        Button bt_comment = commentView.findViewById(R.id.dialog_comment_bt);
        // Only a reply gets a hint naming the comment's author; position -1 keeps the layout's own
        // hint.
        if (position >= 0) {
            commentText.setHint("回复 " + commentsList.get(position).getNickname() + " 的评论:");
        }
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentText.getText().toString().trim();
                // Text that is empty after trimming shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(ZhenduanMessageActivity.this, position < 0 ? "评论内容不能为空" : "回复内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissed before the request, so the dialog does not wait for the response.
                dialog.dismiss();
                if (position < 0) {
                    pinglun(content);
                } else {
                    hui(content, commentsList.get(position).getId() + "", position);
                }
            }
        });
        dialog.show();
    }

    /**
     * Turns alternating key and value arguments into a map; for example ("id", "5", "num", "10")
     * gives {id=5, num=10}. An odd count throws ArrayIndexOutOfBoundsException on the last key,
     * and a repeated key keeps its later value.
     */
    private Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private void post(String path, Map<String, String> params, final VolleyListenerInterface listener) {
        // Every request is a POST to HOST plus path with the same tag "tag".
        VolleyRequestUtil.RequestPost(this, HOST + path, "tag", params, listener);
    }

    /**
     * Base listener for all requests here; it fixes the constructor arguments and gives one error
     * handler that both ends refresh and load-more, whichever was running.
     */
    private abstract class Listener extends VolleyListenerInterface {
        Listener() {
            super(ZhenduanMessageActivity.this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener);
        }

        @Override
        public void onMyError(VolleyError error) {
            ToastUtil.showSingletonShort("服务器异常，请稍后重试");
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    /** 评论列表 */
    private void huifu() {
        // Asks for 10 comments of page currentPage for this post.
        post("get_forum_comment", params("id", id, "page", currentPage + "", "num", "10"), new Listener() {
            @Override
            public void onMySuccess(String result) {
                CommentBean commentBean = gson.fromJson(result, CommentBean.class);
                if (commentBean.getCode() == 200) {
                    // Page 1 replaces the list; a later page that comes back empty rolls the page
                    // back, so after page 2 an empty page 3 leaves currentPage at 2 and the next
                    // load-more asks for 3 again.
                    if (currentPage == 1) {
                        commentsList.clear();
                    } else if (commentBean.getData().isEmpty()) {
                        currentPage--;
                        ToastUtil.showSingletonShort("最后一条");
                    }
                    // Runs for empty pages too, where it adds nothing.
                    commentsList.addAll(commentBean.getData());
                    adapter.notifyDataSetChanged();
                    // Expands every group so that all replies are visible without tapping.
                    for (int i = 0; i < commentsList.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                } else if (currentPage > 1) {
                    currentPage--;
                }
                // Ends both indicators whichever one started the request.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }

            @Override
            public void onMyError(VolleyError error) {
                // Rolls back the failed page first, then the shared handler shows the toast and
                // ends the indicators.
                if (currentPage > 1) {
                    currentPage--;
                }
                super.onMyError(error);
            }
        });
    }

    private void pinglun(final String content) {
        post("create_forum_comment", params("users_id", AppContext.getInstance().getLoginUid(), "content", content,
                "articles_id", id), new Listener() {
            @Override
            public void onMySuccess(String result) {
                // The current time from DateUtils is parsed to an int, the type the bean
                // constructors take; a non-numeric result would throw NumberFormatException.
                int now = Integer.parseInt(DateUtils.dataOne(DateUtils.getCurrentTime_Today()));
                // The new comment is added at once from the profile values held in TCConstants;
                // the refresh below reloads page 1, which clears the list and replaces it with
                // server data.
                adapter.addTheCommentData(new CommentDetailBean(TCConstants.name, content, TCConstants.identry,
                        TCConstants.dengji, now, TCConstants.head, TCConstants.place));
                Toast.makeText(ZhenduanMessageActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                mRefreshLayout.autoRefresh();
            }
        });
    }

    private void hui(final String content, String comment_id, final int position) {
        post("create_comment_comment", params("users_id", AppContext.getInstance().getLoginUid(), "content", content,
                "comments_id", comment_id, "articles_id", id), new Listener() {
            @Override
            public void onMySuccess(String result) {
                int now = Integer.parseInt(DateUtils.dataOne(DateUtils.getCurrentTime_Today()));
                // Added to the comment at group position and expanded; unlike a new comment, no
                // refresh follows, so the local reply stays until the next reload.
                adapter.addTheReplyData(new ReplyDetailBean(TCConstants.name, content, TCConstants.identry,
                        TCConstants.dengji, now, TCConstants.head, TCConstants.place), position);
                expandableListView.expandGroup(position);
                Toast.makeText(ZhenduanMessageActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 帖子详情 */
    private void message() {
        // Sends the login user id too, and the response's zans_status sets the collect state
        // below.
        post("forum", params("id", id, "users_id", AppContext.getInstance().getLoginUid()), new Listener() {
            @Override
            public void onMySuccess(String result) {
                final ZhenMessBean.DataBean data = gson.fromJson(result, ZhenMessBean.class).getData();
                List<String> images = new ArrayList<>();
                // Each path gets HOST in front and backslashes turned into forward slashes, for
                // example "up\a.jpg" becomes HOST plus "up/a.jpg".
                for (String pic : data.getPic()) {
                    images.add((HOST + pic).replace("\\", "/"));
                }
                nineGridTestLayout.setListener(new OnItemPictureClickListener() {
                    @Override
                    public void onItemPictureClick(int itemPosition, int imagePosition, String url, List<String> urlList, ImageView imageView) {
                        Intent intent = new Intent(ZhenduanMessageActivity.this, ImagePreviewActivity.class);
                        intent.putStringArrayListExtra("imageList", (ArrayList<String>) urlList);
                        intent.putExtra(TCConstants.START_ITEM_POSITION, itemPosition);
                        intent.putExtra(TCConstants.START_IAMGE_POSITION, imagePosition);
                        // Uses the tapped image's transition name for the shared-element animation
                        // into the preview.
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ZhenduanMessageActivity.this, imageView, imageView.getTransitionName());
                        startActivity(intent, options.toBundle());
                    }
                });
                // This layout shows a single post, so its item position is always 0.
                nineGridTestLayout.setItemPosition(0);
                nineGridTestLayout.setSpacing(5f);
                nineGridTestLayout.setUrlList(images);
                // Backslashes in the avatar path are turned into forward slashes; the error image
                // is used if loading fails.
                GlideApp.with(ZhenduanMessageActivity.this).load((data.getAvatar() + "").replace("\\", "/")).error(R.mipmap.erro).into(head);
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ZhenduanMessageActivity.this,
                                data.getIdentity() == 3 ? HeNongziActivity.class : HeUserActivity.class);
                        intent.putExtra("userid", data.getUsers_id() + "");
                        startActivity(intent);
                    }
                });
                name.setText(data.getNickname());
                place.setText(data.getArea());
                xiangxi_address.setText(data.getAddress());
                // Both lookups use identity minus one, so an identity outside the array ranges
                // throws ArrayIndexOutOfBoundsException.
                dengji.setBackgroundResource(TCConstants.background[data.getIdentity() - 1]);
                dengji.setText(lev[data.getIdentity() - 1] + "/" + data.getIdentity_grade());
                time.setText(DateUtils.timedate(data.getCreate_time() + ""));
                context.setText(data.getContent());
                // Forum and business posts carry no crop line; for other types the category is
                // followed by the label at index times, from the year-based list when guoshu is
                // "1".
                if ("lagua".equals(msg_type) || "yewu".equals(msg_type)) {
                    zuowu.setText("");
                    zuowu_text.setVisibility(View.GONE);
                } else {
                    List<String> times = "1".equals(guoshu) ? TyTiwenActivity.datasetListY : TyTiwenActivity.datasetList;
                    zuowu.setText(data.getCat_name() + "  " + times.get(data.getTimes()));
                }
                // Set only after the post loads, so a collect tap before that sees flag 0.
                flag = data.getZans_status();
                shoucang.setChecked(flag == 1);
            }
        });
    }

    /** 收藏 / 取消收藏 */
    private void zan() {
        // The same request serves both collecting and uncollecting; flag only tells which toast
        // text fits.
        post("problem_like", params("users_id", AppContext.getInstance().getLoginUid(), "problems_id", id), new Listener() {
            @Override
            public void onMySuccess(String result) {
                try {
                    if (new JSONObject(result).getInt("code") == 200) {
                        ToastUtil.showSingletonShort(flag == 1 ? "取消成功" : "收藏成功");
                        // Flips 0 to 1 and 1 to 0, and only after a 200 code.
                        flag = 1 - flag;
                    } else {
                        ToastUtil.showSingletonShort(flag == 1 ? "取消失败" : "收藏失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Resets the checkbox from flag, undoing the box's own toggle when the request did
                // not succeed.
                shoucang.setChecked(flag == 1);
            }
        });
    }
}
