/*
 * Holds the payment parameters that the server returns for a new order, as one nested data object
 * read through getters.
 */
package com.bellavel.platform.tianyuan.main.user.bean;

/**
 * 下单后服务器给出的微信支付参数
 */
public class New_Pay_bean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * All six values are kept as strings, timestamp included, so no number conversion happens
         * here and each can be passed on unchanged.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * The signature over the other five values, as produced by the server.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
