/*
 * Holds the parsed list of posts behind interaction notices; each row carries the author, text,
 * images, area, crop category, planting stage and comment count, read through getters only.
 */
package com.bellavel.platform.tianyuan.main.message;

import java.util.List;

/**
 * 动态（/get_msgs，type dynamic）：互动通知所指的帖子
 */
public class Message_Bean {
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
        private String nickname;
        private String avatar;
        private String content;
        /**
         * Several image paths per post; null when the reply omits the key, so callers check it
         * before iterating.
         */
        private List<String> pic;
        private String area;
        private String cat_name;
        /** 定植时间：1 未定植，2 至 7 依次为 1-20 天至 101 天以上 */
        private int times;
        private long create_time;
        /**
         * A count only; the comments themselves come from a separate request.
         */
        private int comment_num;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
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

        public String getCat_name() {
            return cat_name;
        }

        public int getTimes() {
            return times;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getComment_num() {
            return comment_num;
        }
    }
}
