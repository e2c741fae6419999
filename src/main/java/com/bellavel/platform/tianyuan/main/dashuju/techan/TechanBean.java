/*
 * Gson target for the specialty category list: a status code plus, for each category, its id,
 * cat_name and picture path. Fields whose keys are absent stay null or 0.
 */
package com.bellavel.platform.tianyuan.main.dashuju.techan;

import java.util.List;

/**
 * 特产分类（/goods_specialty）
 */
public class TechanBean {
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
        private String cat_name;
        private String pic;

        public int getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getPic() {
            return pic;
        }
    }
}
