package com.bellavel.platform.tianyuan.main.gaochan;

import java.util.List;

/**
 * 评论列表：评论者的名字、头像、地区、身份（1 到 4）与等级
 */
public class GaochanPinglunBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int users_id;
        private String nickname;
        private String avatar;
        private String area;
        private String content;
        private long create_time;
        private int identity;
        private String identity_grade;

        public int getId() {
            return id;
        }

        public int getUsers_id() {
            return users_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getArea() {
            return area;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getIdentity() {
            return identity;
        }

        public String getIdentity_grade() {
            return identity_grade;
        }
    }
}
