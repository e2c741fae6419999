/*
 * Response holder for categories, each with an int id and a cat_name.
 */
package com.bellavel.platform.tianyuan.bean;

import java.util.List;

/**
 * 分类
 */
public class CatBean {
    /**
     * code has no getter, so the reply status cannot be read through this bean.
     */
    private int code;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String cat_name;

        public int getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
