/*
 * Plain data holders for a forum post list: a status code and a list of posts. Each post carries
 * its author's id, nickname, avatar and identity with grade, the text, a list of picture paths, an
 * area, a creation time, a comment count, two status flags, a category name and a times value, all
 * read only through getters.
 */
package com.bellavel.platform.tianyuan.main.zhenduan;

import java.util.List;

/**
 * 论坛帖子列表（/forums）
 */
public class ZhenduanBean {
    private int code;
    /**
     * Can be null if the response has no data key; callers must check before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same field names appear in the detail bean ZhenMessBean, which adds address and
     * zans_status.
     */
    public static class DataBean {
        private int id;
        private int users_id;
        private String nickname;
        private String avatar;
        private int identity;
        private String identity_grade;
        private String content;
        /**
         * Holds picture paths as sent; the detail screen prefixes them with its host before
         * loading them.
         */
        private List<String> pic;
        private String area;
        /**
         * A long, wider than the int time that locally built comment beans take.
         */
        private long create_time;
        private int comment_num;
        /**
         * Exposed as a plain int with no mapping here; readers decide what each value means.
         */
        private int top_status;
        private int like_status;
        private String cat_name;
        /**
         * In the detail bean the matching field is an index into a list of time labels, not a
         * count.
         */
        private int times;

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

        public long getCreate_time() {
            return create_time;
        }

        public int getComment_num() {
            return comment_num;
        }

        public int getTop_status() {
            return top_status;
        }

        public int getLike_status() {
            return like_status;
        }

        public String getCat_name() {
            return cat_name;
        }

        public int getTimes() {
            return times;
        }
    }
}
