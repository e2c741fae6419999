/*
 * Gson target for the price list: a status code plus entries with id, title, picture path and
 * create_time.
 */
package com.bellavel.platform.tianyuan.main.dashuju.tianqi;

import java.util.List;

/**
 * 市场价格列表（/goods_prices）
 */
public class TianqiBean {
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
        /**
         * Held as a long, so the reply must give a whole number that fits in 64 bits.
         */
        private long create_time;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
