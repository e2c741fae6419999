/*
 * Response holder for carousel banners: a status code and entries with a url, a module string and
 * an int type.
 */
package com.bellavel.platform.tianyuan;

import java.util.List;

/**
 * 轮播图
 */
public class LunBoBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Gson leaves type at 0 and the strings at null when the reply leaves them out.
     */
    public static class DataBean {
        private String url;
        private String module;
        private int type;

        public String getUrl() {
            return url;
        }

        public String getModule() {
            return module;
        }

        public int getType() {
            return type;
        }
    }
}
