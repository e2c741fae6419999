/*
 * Gson target for one selection event. data holds the event itself in appraise and its contestants
 * in users, mirroring the nesting of the reply. Any field whose key is absent stays null or 0.
 */
package com.bellavel.platform.tianyuan.main.dashuju.pingxuan;

import java.util.List;

/**
 * 评选活动详情与选手（/appraise）
 */
public class PingxuanDeaBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AppraiseBean appraise;
        /**
         * Contestant list; null when the reply has no users key.
         */
        private List<UsersBean> users;

        public AppraiseBean getAppraise() {
            return appraise;
        }

        public List<UsersBean> getUsers() {
            return users;
        }

        /**
         * start_time and end_time stay strings as delivered, so any date handling falls to the
         * caller.
         */
        public static class AppraiseBean {
            private int id;
            private String pic;
            private String description;
            private String start_time;
            private String end_time;
            private int people_num;
            private int vote_num;
            private int read_num;

            public int getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getDescription() {
                return description;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public int getPeople_num() {
                return people_num;
            }

            public int getVote_num() {
                return vote_num;
            }

            public int getRead_num() {
                return read_num;
            }
        }

        /**
         * One contestant: id, display name, avatar path and sortId, all taken as given in the
         * reply.
         */
        public static class UsersBean {
            private int id;
            private String name;
            private String avatar;
            private int sortId;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getSortId() {
                return sortId;
            }
        }
    }
}
