/*
 * Plain holder for a seedling agency shop response: a status code, a list of carousel images given
 * as URLs, and one shop record with uid, name, mobile, address and photo. The getters use
 * all-lowercase names after get, such as geturl() and getother(), and callers must use them as
 * written.
 */
package com.bellavel.platform.tianyuan.main.zhongmiao;

import java.util.List;

/**
 * 种苗代理店铺：轮播图（data）与店铺信息（other）
 */
public class DaiLiDianPuBean {
    private int code;
    private List<DataBean> data;
    /**
     * A single object, unlike data, which is a list.
     */
    private OtherBean other;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Lower-case after get, so JavaBean-style lookups that expect getOther would not find it.
     */
    public OtherBean getother() {
        return other;
    }

    public static class DataBean {
        private String url;

        public String geturl() {
            return url;
        }
    }

    public static class OtherBean {
        private String uid;
        private String name;
        private String mobile;
        private String address;
        private String photo;

        public String getuid() {
            return uid;
        }

        public String getname() {
            return name;
        }

        public String getmobile() {
            return mobile;
        }

        public String getaddress() {
            return address;
        }

        public String getphoto() {
            return photo;
        }
    }
}
