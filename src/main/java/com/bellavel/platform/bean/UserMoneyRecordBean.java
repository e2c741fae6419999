/*
 * Response holder for withdrawal records: a status code plus a list of entries with money, status,
 * add time and update time, all as strings.
 */
package com.bellavel.platform.bean;

import java.util.List;

/**
 * 提现记录（金额为分）
 */
public class UserMoneyRecordBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Getters use lower-case names after get, and money comes back as the raw string, so any
     * conversion of units or to a number is left to the caller.
     */
    public static class DataBean {
        private String money;
        private String status;
        private String addtime;
        private String uptime;

        public String getmoney() {
            return money;
        }

        public String getstatus() {
            return status;
        }

        public String getaddtime() {
            return addtime;
        }

        public String getuptime() {
            return uptime;
        }
    }
}
