/*
 * Holds the video reward amount as a string, null until filled.
 */
package com.pelrodex.user.loltask.bean;

public class VideoRewardInfoBean {
    private String reward_num;

    public String getReward_num() {
        return reward_num;
    }
}
