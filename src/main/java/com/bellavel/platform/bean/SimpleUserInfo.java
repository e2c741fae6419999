/*
 * Plain holder for one live-room viewer, which Event.UserInfoEvent carries when that viewer is
 * picked.
 */
package com.bellavel.platform.bean;

/**
 * 直播间观众
 */
public class SimpleUserInfo {
    public String id;
    public String user_nicename;
    public String avatar;
    public String city;
    public String signature;
}
