/*
 * Plain holder for an expert list response: a status code and a list of experts, each with an id,
 * nickname, avatar, expert_tab text and consults_num count, read only through getters.
 */
package com.bellavel.platform.tianyuan.main.zhuanjia;

import java.util.List;

/**
 * 专家列表
 */
public class ZhuanJIaBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String nickname;
        private String avatar;
        /**
         * Passed on as one string; no splitting or parsing happens here.
         */
        private String expert_tab;
        private int consults_num;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getExpert_tab() {
            return expert_tab;
        }

        public int getConsults_num() {
            return consults_num;
        }
    }
}
