package com.pelrodex.activitys.activitytaskcenter;

/**
 * The sign-in state: the badge icon and whether today's automatic sign-in is done.
 */
public class BeanQiandao {
    private String icon;
    private ConfigBean auto_sign;

    public String getIcon() {
        return icon;
    }

    public ConfigBean getAuto_sign() {
        return auto_sign;
    }

    public static class ConfigBean {
        private boolean is_completed;

        public boolean isIs_completed() {
            return is_completed;
        }
    }
}
