/*
 * Holds a parsed page of classroom videos: a status code plus a list of rows, each carrying the id
 * used to open that video's detail.
 */
package com.bellavel.platform.tianyuan.main.ketang;

import java.util.List;

/**
 * 课堂视频列表
 */
public class KeTangBean {
    /**
     * The value that means success is decided by callers, for example 200 in other screens.
     */
    private int code;
    /**
     * Null when the reply has no data array.
     */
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
        private String author;
        private String pic;
        private int price;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPic() {
            return pic;
        }

        public int getPrice() {
            return price;
        }
    }
}
