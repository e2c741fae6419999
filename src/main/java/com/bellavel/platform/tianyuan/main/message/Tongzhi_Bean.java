/*
 * Holds the parsed notice list: each row has a title, text, unread flag, and a msg_type plus datas
 * pair that together name the screen and item the notice opens.
 */
package com.bellavel.platform.tianyuan.main.message;

import java.util.List;

/**
 * 通知列表（/get_msgs）：系统通知与互动通知
 */
public class Tongzhi_Bean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as a string, unlike the int ids of the other beans.
         */
        private String id;
        private String title;
        private String content;
        /** 1 未读 */
        private int status;
        /** 通知打开的界面：video 为短视频，其余见 TyWebActivity */
        private String msg_type;
        /** msg_type 所指内容的 id */
        private String datas;
        private long create_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The part after "get" is lowercase in these four getters, so callers must use these exact
         * names.
         */
        public String getcontent() {
            return content;
        }

        public int getstatus() {
            return status;
        }

        public String getmsg_type() {
            return msg_type;
        }

        public String getdatas() {
            // Returned as a string even when it holds a numeric id.
            return datas;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
