package com.pelrodex.home.main.activity.fragments.fragmentme.usertask;

/**
 * A welfare task: a mobile game to play for a reward. status 1 means taken, and status_new then
 * tells its review state; remain_count is what is left to take.
 */
public class BeanWelFareTask {
    private String mobileGameId;
    private String mobileGameName;
    private String mobileGameDesc;
    private String icon;
    private String resume;
    private int remain_count;
    private int status;
    private int status_new;

    public String getMobileGameId() {
        return mobileGameId;
    }

    public String getMobileGameName() {
        return mobileGameName;
    }

    public String getMobileGameDesc() {
        return mobileGameDesc;
    }

    public String getIcon() {
        return icon;
    }

    public String getResume() {
        return resume;
    }

    public int getRemain_count() {
        return remain_count;
    }

    public int getStatus() {
        return status;
    }

    public int getStatus_new() {
        return status_new;
    }
}
