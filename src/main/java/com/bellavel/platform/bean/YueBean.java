/*
 * Response holder for the wallet page, where data carries total earnings, money, the commission
 * rate and the cash-out text.
 */
package com.bellavel.platform.bean;

/**
 * 我的钱包：总收益、已提现金额、提成比例与提现说明
 */
public class YueBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Amounts are parsed as floats, so sums shown to users should be rounded, since float
         * values carry binary rounding error.
         */
        private float total_money;
        private float money;
        /** 提成比例（小数，如 0.006） */
        public float rate;
        public String cash_txt;

        public float getTotal_money() {
            return total_money;
        }

        public float getMoney() {
            return money;
        }
    }
}
