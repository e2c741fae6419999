/*
 * Extends the reply fields with a comment id and the comment's own reply list; the constructor
 * serves comments built locally after posting, which keep id 0 and no replies.
 */
package com.bellavel.platform.tianyuan.main.zhenduan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论及其回复
 */
public class CommentDetailBean extends ReplyDetailBean {
    private int id;
    /**
     * Stays null until first read; getReply_list() never returns null.
     */
    private List<ReplyDetailBean> reply_list;

    public CommentDetailBean(String nickname, String content, String identity, String identity_grade, int create_time,
                             String avatar, String area) {
        super(nickname, content, identity, identity_grade, create_time, avatar, area);
    }

    public int getId() {
        return id;
    }

    public List<ReplyDetailBean> getReply_list() {
        // Creates and keeps an empty list on first access, so callers can add replies to it even
        // when the response had none.
        if (reply_list == null) {
            reply_list = new ArrayList<>();
        }
        return reply_list;
    }
}
