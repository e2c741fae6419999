/*
 * Response holder for article lists: a status code and entries with id, title, picture path,
 * creation time and read count.
 */
package com.bellavel.platform.tianyuan.bean;

import java.util.List;

/**
 * 文章列表（/articles，我的收藏 /my_zans）
 */
public class GaochanBean {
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
        /**
         * Parsed as a number, unlike the string times in other beans, so it needs String.valueOf
         * before being passed to DateUtils.timedate.
         */
        private long create_time;
        private int read_num;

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

        public int getRead_num() {
            return read_num;
        }
    }
}
