/*
 * Holds the parsed product list of an agent shop: each row gives goods id, name, price,
 * description text and image path.
 */
package com.bellavel.platform.tianyuan.main.user.daili;

import java.util.List;

/**
 * 代理店铺商品
 */
public class DaiLiProductBean {
    private int code;
    /**
     * Has no getter, so the server's message is never read through this class.
     */
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int goodsId;
        private String name;
        /**
         * A string, so the price is shown exactly as the server wrote it, without any number
         * formatting.
         */
        private String price;
        private String explain;
        private String img;

        public int getgoodsId() {
            return goodsId;
        }

        public String getname() {
            return name;
        }

        public String getprice() {
            return price;
        }

        public String getexplain() {
            return explain;
        }

        public String getimg() {
            return img;
        }
    }
}
