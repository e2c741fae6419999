/*
 * Response holder for live category icons, nested as data.info: a list of entries, each with an
 * id, a name and a thumbnail string.
 */
package com.bellavel.platform.bean;

import java.util.List;

/**
 * 直播分类图标
 */
public class TitleImgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Gson leaves any missing level null, so a caller walking getData().getInfo() must check each
     * step on a partial reply.
     */
    public static class DataBean {
        private List<InfoBean> info;

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String id;
            private String name;
            private String thumb;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }
        }
    }
}
