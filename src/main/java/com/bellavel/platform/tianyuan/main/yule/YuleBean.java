/*
 * Plain data holders for a video list response: a status code and a list of entries, each with an
 * id, a title, a picture, a creation time, a type and a URL, read only through getters.
 */
package com.bellavel.platform.tianyuan.main.yule;

import java.util.List;

/**
 * 视频列表（/videos，我的收藏 /my_zans）与推荐（/top_articles）；type 为 "3" 时是网页，地址在 URL
 */
public class YuleBean {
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
        private String title;
        private String pic;
        private long create_time;
        /**
         * Kept as a string; per the class comment, the value "3" marks an entry that is a web page
         * whose address is in URL.
         */
        private String type;
        /**
         * Named in capitals, so any mapping by field name must use the key URL exactly.
         */
        private String URL;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getType() {
            return type;
        }

        public String getURL() {
            return URL;
        }
    }
}
