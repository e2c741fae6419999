/*
 * Wraps one live product's details under data. The price is a double counted in cents, so showing
 * it means dividing by 100: 1250 becomes 12.50.
 */
package com.bellavel.platform.bean;

/**
 * 直播商品详情（价格为分）
 */
public class DetailsBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Getters only: nothing in this class sets these fields.
     */
    public static class DataBean {
        private String good_name;
        private String good_pic;
        private double good_price;
        private String keyword;
        private String good_description;

        public String getGood_name() {
            return good_name;
        }

        public String getGood_pic() {
            return good_pic;
        }

        public double getGood_price() {
            return good_price;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getGood_description() {
            return good_description;
        }
    }
}
