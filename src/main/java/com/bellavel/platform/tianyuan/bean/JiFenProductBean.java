/*
 * Response holder for one points-shop category: a status code and products with id, title, picture
 * and points price.
 */
package com.bellavel.platform.tianyuan.bean;

import java.util.List;

/**
 * 积分商城一个分类的商品（/integral_products）
 */
public class JiFenProductBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * price is an int count of points, so it can be compared with JiFenBean's integral without
     * parsing.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String pic;
        /** 兑换所需积分 */
        private int price;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public int getPrice() {
            return price;
        }
    }
}
