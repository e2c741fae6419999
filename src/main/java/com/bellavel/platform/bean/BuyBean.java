/*
 * One reply listing live-product orders: a result code and a list of DataBean rows. Fields are
 * read only through getters, and only DataBean.time is public.
 */
package com.bellavel.platform.bean;

import java.util.List;

/**
 * 直播商品订单
 */
public class BuyBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order: price and quantity are text, status is a numeric code, and the tracking number is
     * text.
     */
    public static class DataBean {
        private int id;
        private String good_name;
        private String good_pic;
        private String good_price;
        private String num;
        private String phone;
        private String address;
        /** 7 未付款，1 已付款，2 已发货，3 已完成，4 退货中，5 等待退款，6 退款完成 */
        private int status;
        private String agree_tracking_number;
        /**
         * Public, unlike the other fields, so it is read directly without a getter.
         */
        public String time;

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

        public String getNum() {
            return num;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public int getStatus() {
            return status;
        }

        public String getAgree_tracking_number() {
            return agree_tracking_number;
        }
    }
}
