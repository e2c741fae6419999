/*
 * Holds the parsed list of farm-supply shops near the user: a status flag and shop rows with
 * address parts, distance, an image holder and a star rating.
 */
package com.bellavel.platform.tianyuan.main.nongzi;

import java.util.List;

/**
 * 农资店列表
 */
public class NongziBean {
    /**
     * This reply uses status rather than the code field that the other list beans carry.
     */
    private int status;
    private List<ContentsBean> contents;

    public int getStatus() {
        return status;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {
        private int shop_id;
        private String title;
        private String business;
        private String city;
        private String district;
        private String address;
        /** 距离（米） */
        private double distance;
        /**
         * Nested object; getBig returns the large image path, and it is null when the shop has no
         * image.
         */
        private ImageBean image;
        /**
         * Public and without a getter, so callers read the field directly.
         */
        public int star;

        public int getShop_id() {
            return shop_id;
        }

        public String getTitle() {
            return title;
        }

        public String getBusiness() {
            return business;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public double getDistance() {
            return distance;
        }

        public ImageBean getImage() {
            return image;
        }

        public static class ImageBean {
            private String big;

            public String getBig() {
                return big;
            }
        }
    }
}
