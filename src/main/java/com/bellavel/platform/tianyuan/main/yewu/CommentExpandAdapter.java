/*
 * Adapter for a two-level comment list: each group is a comment with avatar, name, text and time,
 * and its children are that comment's replies shown as "name：text". It works on the caller's list
 * and each comment's own reply list in place, so the add methods change the caller's data and then
 * redraw.
 */
package com.bellavel.platform.tianyuan.main.yewu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellavel.platform.GlideApp;
import com.bellavel.platform.R;
import com.bellavel.platform.tianyuan.common.DateUtils;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.CommentDetailBean;
import com.bellavel.platform.tianyuan.main.zhenduan.bean.ReplyDetailBean;

import java.util.List;

/**
 * 评论列表：一级为评论，二级为对该评论的回复
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * The caller's list, stored by reference and never copied.
     */
    private final List<CommentDetailBean> commentBeanList;

    public CommentExpandAdapter(Context context, List<CommentDetailBean> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }

    /**
     * Every child lookup goes through here, so each comment needs a non-null reply list.
     */
    private List<ReplyDetailBean> replies(int groupPosition) {
        return commentBeanList.get(groupPosition).getReply_list();
    }

    @Override
    public int getGroupCount() {
        return commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return replies(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return replies(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.ty_comment_item, parent, false);
        CommentDetailBean bean = commentBeanList.get(groupPosition);
        // Loads the avatar from the comment's address, showing the error image if that fails.
        GlideApp.with(context).load(bean.getAvatar()).error(R.mipmap.erro).into((ImageView) view.findViewById(R.id.comment_item_logo));
        ((TextView) view.findViewById(R.id.comment_item_userName)).setText(bean.getNickname());
        ((TextView) view.findViewById(R.id.comment_item_content)).setText(bean.getContent());
        ((TextView) view.findViewById(R.id.comment_item_time)).setText(DateUtils.timedate(bean.getCreate_time() + ""));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.ty_comment_reply_item, parent, false);
        ReplyDetailBean bean = replies(groupPosition).get(childPosition);
        ((TextView) view.findViewById(R.id.reply_item_user)).setText(bean.getNickname() + "：");
        ((TextView) view.findViewById(R.id.reply_item_content)).setText(bean.getContent());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Reply rows can be selected and clicked.
        return true;
    }

    /** 新评论加到列表末尾 */
    public void addTheCommentData(CommentDetailBean commentDetailBean) {
        // The new comment joins the caller's list and appears as the last group, collapsed until
        // something expands it.
        commentBeanList.add(commentDetailBean);
        notifyDataSetChanged();
    }

    /** 新回复加到第 groupPosition 条评论下 */
    public void addTheReplyData(ReplyDetailBean replyDetailBean, int groupPosition) {
        // Adds to the reply list held by that comment, so groupPosition must point to an existing
        // group.
        replies(groupPosition).add(replyDetailBean);
        notifyDataSetChanged();
    }
}
