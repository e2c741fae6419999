/*
 * Gson target for the local specialty list. Unlike the other beans here, its DataBean exposes
 * public String fields that callers read directly.
 */
package com.bellavel.platform.tianyuan.main.difangtese;

import java.util.List;

/**
 * 地方特色列表（/eature_record）
 */
public class DiFangTeSeBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 特色id，详情页 feature_info 的 featureId */
        public String featureId;
        /** 封面图片（相对服务器根目录） */
        public String img;
        /** 外部链接，空则打开详情页 */
        public String path;
        /**
         * The read count and the time both arrive as text, not numbers; a caller needing
         * arithmetic must parse them.
         */
        public String read_num;
        public String time;
        public String title;
    }
}
