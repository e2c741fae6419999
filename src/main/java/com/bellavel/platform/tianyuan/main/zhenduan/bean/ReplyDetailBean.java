/*
 * Holds the author's nickname, avatar, identity and grade, the text, the area and the creation
 * time of one reply; CommentDetailBean reuses these fields for a comment.
 */
package com.bellavel.platform.tianyuan.main.zhenduan.bean;

/**
 * 对评论的一条回复
 */
public class ReplyDetailBean {
    private String nickname;
    private String content;
    private String identity;
    private String identity_grade;
    /**
     * Stored as long while the constructor takes an int, so locally built entries only hold values
     * that fit in an int.
     */
    private long create_time;
    private String avatar;
    private String area;

    /**
     * Used for entries built on the client right after a successful post; the time passed in is
     * the current time parsed by the detail screen.
     */
    public ReplyDetailBean(String nickname, String content, String identity, String identity_grade, int create_time,
                           String avatar, String area) {
        this.nickname = nickname;
        this.content = content;
        this.identity = identity;
        this.identity_grade = identity_grade;
        this.create_time = create_time;
        this.avatar = avatar;
        this.area = area;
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
}
