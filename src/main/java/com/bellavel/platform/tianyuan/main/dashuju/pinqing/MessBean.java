/*
 * Gson target for one technician's details, with all string fields under data. It has no code
 * field, so a failed reply shows up only as null values.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pinqing;

/**
 * 技术员详情
 */
public class MessBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String avatar;
        private String tech;
        private String work;
        /**
         * Phone is kept as text, so leading zeros and separators survive.
         */
        private String phone;
        private String description;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTech() {
            return tech;
        }

        public String getWork() {
            return work;
        }

        public String getPhone() {
            return phone;
        }

        public String getDescription() {
            return description;
        }
    }
}
