/*
 * Gson target for one contestant's details. It has no code field, so a caller cannot check a
 * status from this object and must test data for null.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

import java.util.List;

/**
 * 选手详情（/user_show）
 */
public class XuanShouDeaBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String avatar;
        private String description;
        /**
         * Picture paths as plain strings; null when the reply has no pic key.
         */
        private List<String> pic;
        private int sort;
        /**
         * Vote count as an int; an absent key leaves it at 0.
         */
        private int vote_num;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getPic() {
            return pic;
        }

        public int getSort() {
            return sort;
        }

        public int getVote_num() {
            return vote_num;
        }
    }
}
