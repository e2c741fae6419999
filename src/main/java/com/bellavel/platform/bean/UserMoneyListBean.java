/*
 * Response holder for fund records: code is the reply status, and each entry keeps addtime and
 * explain as raw strings.
 */
package com.bellavel.platform.bean;

import java.util.List;

/**
 * 资金记录
 */
public class UserMoneyListBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Both fields stay strings, so a caller must parse them before formatting a time or adding
     * amounts.
     */
    public static class DataBean {
        /** 时间戳（秒） */
        public String addtime;
        /** 金额（元） */
        public String explain;
    }
}
