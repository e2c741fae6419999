/*
 * Gson target for the specialties in one category: a status code plus, for each item, its id,
 * title and picture path. Fields whose keys are absent stay null or 0.
 */
package com.bellavel.platform.tianyuan.main.dashuju.techan;

import java.util.List;

/**
 * 一个分类的特产（/good_specialty）
 */
public class XiangqingBean {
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
        private String title;
        private String pic;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }
}
