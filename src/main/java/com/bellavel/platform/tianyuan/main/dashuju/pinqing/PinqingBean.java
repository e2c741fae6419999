/*
 * Gson target for the technician list: a status code plus one DataBean per technician with id,
 * name, avatar and tech.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pinqing;

import java.util.List;

/**
 * 技术员列表
 */
public class PinqingBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Numeric id; a caller that passes it as a string extra must convert it.
         */
        private int id;
        private String name;
        private String avatar;
        private String tech;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTech() {
            return tech;
        }
    }
}
