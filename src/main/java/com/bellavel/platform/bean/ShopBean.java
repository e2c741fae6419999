/*
 * Response holder for a live room's goods list, where code is the reply status and data holds one
 * DataBean per product. Gson fills the fields by name, so each field name must match the server's
 * JSON key exactly. ShopMessageFragment parses replies into this class and keeps only entries
 * whose is_hide is not "1".
 */
package com.bellavel.platform.bean;

import java.util.List;

/**
 * 直播商品列表
 */
public class ShopBean {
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
     * Prices, specs and type stay as the raw strings received, so any arithmetic on them needs a
     * parse first.
     */
    public static class DataBean {
        private int id;
        private String good_name;
        private String good_pic;
        private String good_price;
        private String auction_good_price;
        private String keyword;
        private String specs;
        private String type;
        /** 1 为已下架 */
        public String is_hide;
        /** 2 为展示中 */
        public String is_show;

        public int getId() {
            return id;
        }

        public String getGood_name() {
            return good_name;
        }

        public String getGood_pic() {
            return good_pic;
        }

        public String getGood_price() {
            return good_price;
        }

        /**
         * The getter names keep the lower-case spelling of their fields, so callers must use them
         * exactly as written.
         */
        public String getauction_good_price() {
            return auction_good_price;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getspecs() {
            return specs;
        }

        public String gettype() {
            return type;
        }
    }
}
