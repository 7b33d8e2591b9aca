package com.pelrodex.home.vip.bean;

/**
 * The user's VIP state from the server: is_enabled "1" while it runs, end_time in seconds.
 */
public class VipInfoDetailBean {
    private String is_enabled;
    private long end_time;

    public String getIs_enabled() {
        return is_enabled;
    }

    public long getEnd_time() {
        return end_time;
    }
}
