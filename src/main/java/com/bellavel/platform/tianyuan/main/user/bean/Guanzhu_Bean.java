/*
 * Holds the parsed list of followed users or fans, each row giving id, nickname, avatar, an
 * identity number and a grade string, read through getters.
 */
package com.bellavel.platform.tianyuan.main.user.bean;

import java.util.List;

/**
 * 我的关注 / 我的粉丝：每行一个用户，身份 1 到 4
 */
public class Guanzhu_Bean {
    /**
     * Has no getter, so callers can only read the data list.
     */
    private int code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String avatar;
        /**
         * Holds a value from 1 to 4, mapped to a label by the caller.
         */
        private int identity;
        private String identity_grade;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getIdentity() {
            return identity;
        }

        public String getIdentity_grade() {
            return identity_grade;
        }
    }
}
