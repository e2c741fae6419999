/*
 * Holds the parsed detail of one classroom video as one nested data object, read through getters
 * only; callers use pay_status to decide whether the current user already owns the video.
 */
package com.bellavel.platform.tianyuan.main.ketang;

/**
 * 课堂视频详情：pay_status 为 1 时当前用户已购买
 */
public class KangTangDetailBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String author;
        private String pic;
        private String video;
        /**
         * Whole units only, because the field is an int.
         */
        private int price;
        private int pay_status;
        /**
         * A raw number that the caller formats for display.
         */
        private long create_time;

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getPic() {
            return pic;
        }

        public String getVideo() {
            return video;
        }

        public int getPrice() {
            return price;
        }

        public int getPay_status() {
            return pay_status;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
