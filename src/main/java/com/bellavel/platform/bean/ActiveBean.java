/*
 * Data holder for one short video; every field, counts included, is kept as text.
 */
package com.bellavel.platform.bean;

/**
 * 短视频
 */
public class ActiveBean {
    public String id;
    public String uid;
    public String title;
    public String thumb;
    public String href;
    public String likes;
    public String comments;
}
