/*
 * Holds the parsed reply for one video's detail as a single nested data object whose fields keep
 * the server's snake_case key names and are exposed only through getters, with no setters.
 */
package com.bellavel.platform.tianyuan.main.jishu;

/**
 * 视频详情（/video）：zans_status 1 为已收藏，like_status 1 为已点赞，zans_num 为点赞数
 */
public class Jishubean {
    /**
     * Stays null when the reply carries no data object, so callers must check it before reading
     * any field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String pic;
        private String video;
        /**
         * Kept as a raw number; turning it into a readable date is left to whoever displays it.
         */
        private long create_time;
        private int read_num;
        private int zans_num;
        private int zans_status;
        private int like_status;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getVideo() {
            return video;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getRead_num() {
            return read_num;
        }

        public int getZans_num() {
            return zans_num;
        }

        public int getZans_status() {
            return zans_status;
        }

        public int getLike_status() {
            return like_status;
        }
    }
}
