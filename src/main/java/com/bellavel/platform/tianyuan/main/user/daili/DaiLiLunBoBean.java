/*
 * Holds an agent shop's carousel: a status code and a list of image addresses, each with a short
 * text description.
 */
package com.bellavel.platform.tianyuan.main.user.daili;

import java.util.List;

/**
 * 代理店铺的三张活动轮播图及说明
 */
public class DaiLiLunBoBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String intro;

        /**
         * Getter names after get are lowercase, so callers use geturl and getintro.
         */
        public String geturl() {
            return url;
        }

        public String getintro() {
            return intro;
        }
    }
}
