package com.bellavel.platform.bean;

import java.io.Serializable;

/**
 * 直播间：标题、主播、封面、观看人数、播放地址
 */
public class LiveJson implements Serializable {
    public String title;
    public String user_nicename;
    public String thumb;
    public String nums;
    public String pull;
}
