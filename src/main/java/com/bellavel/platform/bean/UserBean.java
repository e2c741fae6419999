/*
 * Plain holder for the user returned by login or registration, including the token and
 * phone-binding status as strings.
 */
package com.bellavel.platform.bean;

/**
 * 登录/注册返回的用户信息
 */
public class UserBean {
    public String id;
    public String user_nicename;
    public String avatar;
    public String token;
    public String bandPhoneStatus;
}
