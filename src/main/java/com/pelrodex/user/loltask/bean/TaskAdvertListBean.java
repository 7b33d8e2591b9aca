/*
 * Empty outer holder; the nested bean is one advert game with an int game id, a name and an icon,
 * which WelfareAdapter lists after the free coins.
 */
package com.pelrodex.user.loltask.bean;

public class TaskAdvertListBean {
    public static class TaskAdvertDetailBean {
        private int mobileGameId;
        private String name;
        private String icon;

        public int getMobileGameId() {
            return mobileGameId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
