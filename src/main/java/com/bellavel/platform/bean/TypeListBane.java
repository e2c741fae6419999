/*
 * Response holder for the lives in one category, nested as data.info, with each entry giving only
 * a name and a thumbnail.
 */
package com.bellavel.platform.bean;

import java.util.List;

/**
 * 某个直播分类下的直播
 */
public class TypeListBane {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Same shape as TitleImgBean but with no id, so these entries cannot be matched to anything by
     * this bean alone.
     */
    public static class DataBean {
        private List<InfoBean> info;

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String name;
            private String thumb;

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }
        }
    }
}
