/*
 * Plain holder for a comment list response: a status code and a list of comments with their
 * replies, as read by the detail screen's huifu().
 */
package com.bellavel.platform.tianyuan.main.zhenduan.bean;

import java.util.List;

/**
 * 评论列表
 */
public class CommentBean {
    private int code;
    private List<CommentDetailBean> data;

    public int getCode() {
        return code;
    }

    public List<CommentDetailBean> getData() {
        return data;
    }
}
