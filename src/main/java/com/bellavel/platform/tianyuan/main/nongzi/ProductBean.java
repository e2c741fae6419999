/*
 * Holds one product from a shop's own catalogue as a single nested data object read through
 * getters.
 */
package com.bellavel.platform.tianyuan.main.nongzi;

/**
 * 店铺自己的商品
 */
public class ProductBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String good_name;
        private String description;
        private String pic;
        /**
         * A flag kept as an int; the caller decides what counts as hot.
         */
        private int is_hot;
        /**
         * A raw number formatted by the caller.
         */
        private long create_time;

        public String getGood_name() {
            return good_name;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
