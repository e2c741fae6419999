/*
 * Serializable, so a room can be put into an Intent or Bundle as an extra. Every field, the viewer
 * count included, is text.
 */
package com.bellavel.platform.bean;

import java.io.Serializable;

/**
 * 直播间：主播 uid、标题、主播昵称、封面、观看人数、播放地址
 */
public class LiveJson implements Serializable {
    public String uid;
    public String title;
    public String user_nicename;
    public String thumb;
    public String nums;
    public String pull;
}
