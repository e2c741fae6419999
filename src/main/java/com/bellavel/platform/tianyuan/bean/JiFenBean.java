/*
 * Response holder for the user's points balance, read as data.integral.
 */
package com.bellavel.platform.tianyuan.bean;

/**
 * 我的积分（/integral_num）
 */
public class JiFenBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Stays 0 when the reply leaves it out.
         */
        private int integral;

        public int getIntegral() {
            return integral;
        }
    }
}
