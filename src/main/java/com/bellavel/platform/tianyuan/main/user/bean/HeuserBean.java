/*
 * Holds another user's profile as parsed from the server: name, avatar, bio, identity and grades,
 * the star, fan and referral counts, and whether the current user already follows them.
 */
package com.bellavel.platform.tianyuan.main.user.bean;

/**
 * 他人主页资料（/people_info）
 */
public class HeuserBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    /**
     * Null when the reply has no data object.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String avatar;
        private String description;
        private int identity;
        private String identity_grade;
        /**
         * A string, while identity is a number; both are shown as given.
         */
        private String user_grade;
        private int star_num;
        private int fans_num;
        /**
         * Kept as a plain count, like star_num and fans_num.
         */
        private int referral_num;
        /** 1：我已关注此人 */
        private int zans_status;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        public int getIdentity() {
            return identity;
        }

        public String getIdentity_grade() {
            return identity_grade;
        }

        public String getUser_grade() {
            return user_grade;
        }

        public int getStar_num() {
            return star_num;
        }

        public int getFans_num() {
            return fans_num;
        }

        public int getReferral_num() {
            return referral_num;
        }

        public int getZans_status() {
            return zans_status;
        }
    }
}
