/*
 * Gson model of the sign-record reply: status code, message, and dated entries.
 */
package com.bellavel.platform.tianyuan.main.user.SignDate;

import java.util.List;

public class SignDateBean {

    public int code;
    public String message;

    public List<DataBean> data;

    public static class DataBean {
        public String date;
    }
}
