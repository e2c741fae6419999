/*
 * Holds a disease list response: a code and a list of DataBean rows. Fields are private with
 * getters only, so they are filled by reflection-based deserialization that matches these field
 * names.
 */
package com.bellavel.platform.tianyuan.main.dashuju.binghai;

import java.util.List;

/**
 * 病害列表
 */
public class BinghaiBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One disease row; create_time stays the text received, with no parsing here.
     */
    public static class DataBean {
        private int id;
        private String title;
        private String pic;
        private int num;
        private String create_time;
        private int zan_status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public int getNum() {
            return num;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getZan_status() {
            return zan_status;
        }
    }
}
