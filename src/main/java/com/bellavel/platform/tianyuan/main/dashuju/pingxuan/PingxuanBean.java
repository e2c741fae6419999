/*
 * Gson target for a list of selection events. Each DataBean carries an event's id, title, picture
 * path and its participant, vote and read counts.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

import java.util.List;

/**
 * 评选活动列表（/appraises，/appraise_infos 另有总数 total_num）
 */
public class PingxuanBean {
    private int code;
    /**
     * Stays 0 when a reply has no total_num key, because Gson leaves absent fields at their
     * default.
     */
    private int total_num;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public int getTotal_num() {
        return total_num;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Field names must match the JSON keys exactly; an unmatched key leaves the field null or 0.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String pic;
        private int people_num;
        private int vote_num;
        private int read_num;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public int getPeople_num() {
            return people_num;
        }

        public int getVote_num() {
            return vote_num;
        }

        public int getRead_num() {
            return read_num;
        }
    }
}
