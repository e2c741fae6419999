/*
 * Plain holder for a single post detail response, read in the detail screen's message() through
 * getData(). Next to the list fields it has the post's address and the viewer's zans_status;
 * identity, times and pic are used as array indexes and as relative picture paths there.
 */
package com.bellavel.platform.tianyuan.main.zhenduan.bean;

import java.util.List;

/**
 * 帖子详情
 */
public class ZhenMessBean {
    /**
     * No code field is kept, so the detail screen cannot tell a failed response apart from an
     * empty one.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int users_id;
        private String nickname;
        private String avatar;
        /**
         * Read as 1 to 4 and used minus one as an index into the level names and backgrounds.
         */
        private int identity;
        private String identity_grade;
        private String content;
        /**
         * Relative paths, each prefixed with the host before display.
         */
        private List<String> pic;
        private String area;
        private String address;
        private String cat_name;
        /**
         * An index into the time label lists of TyTiwenActivity, not a count.
         */
        private int times;
        private long create_time;
        /**
         * 1 means the viewer has already collected this post; it seeds the collect checkbox state.
         */
        private int zans_status;

        public int getUsers_id() {
            return users_id;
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

        public String getContent() {
            return content;
        }

        public List<String> getPic() {
            return pic;
        }

        public String getArea() {
            return area;
        }

        public String getAddress() {
            return address;
        }

        public String getCat_name() {
            return cat_name;
        }

        public int getTimes() {
            return times;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getZans_status() {
            return zans_status;
        }
    }
}
