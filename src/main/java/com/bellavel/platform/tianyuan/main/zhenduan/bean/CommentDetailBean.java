package com.bellavel.platform.tianyuan.main.zhenduan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论及其回复
 */
public class CommentDetailBean {
    private int id;
    private String nickname;
    private String content;
    private String identity;
    private String identity_grade;
    private long create_time;
    private String avatar;
    private String area;
    private List<ReplyDetailBean> reply_list;

    public CommentDetailBean(String nickname, String content, String identity, String identity_grade, int create_time,
                             String avatar, String area) {
        this.nickname = nickname;
        this.content = content;
        this.identity = identity;
        this.identity_grade = identity_grade;
        this.create_time = create_time;
        this.avatar = avatar;
        this.area = area;
    }

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<ReplyDetailBean> getReply_list() {
        if (reply_list == null) {
            reply_list = new ArrayList<>();
        }
        return reply_list;
    }
}
