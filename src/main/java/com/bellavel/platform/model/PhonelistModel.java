/*
 * Response holder for a list of users that can be followed, each entry giving id, name, avatar and
 * nickname as strings.
 */
package com.bellavel.platform.model;

import java.util.List;

/**
 * 可关注的用户列表
 */
public class PhonelistModel {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * name and user_nicename are separate JSON keys, and either is null if the reply leaves it
     * out.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String avatar;
        private String user_nicename;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUser_nicename() {
            return user_nicename;
        }
    }
}
