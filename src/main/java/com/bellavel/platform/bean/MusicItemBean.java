/*
 * One music search reply: a code plus a list of tracks, each with a name, an author and a URL.
 */
package com.bellavel.platform.bean;

import java.util.List;

/**
 * 在线音乐搜索结果
 */
public class MusicItemBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String musicName;
        private String musicAuthor;
        private String musicURL;

        /**
         * The getters keep the field's lowercase first letter (getmusicName), so callers must use
         * these exact names.
         */
        public String getmusicName() {
            return musicName;
        }

        public String getmusicAuthor() {
            return musicAuthor;
        }

        public String getmusicURL() {
            return musicURL;
        }
    }
}
