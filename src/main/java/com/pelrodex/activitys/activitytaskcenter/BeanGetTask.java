package com.pelrodex.activitys.activitytaskcenter;

import java.io.Serializable;

/**
 * Answer of the BeanGetTask api (see the net helper), as Gson reads it.
 */
public class BeanGetTask implements Serializable {
    private int reward_num;

    public int getReward_num() {
        return reward_num;
    }

    public void setReward_num(int reward_num) {
        this.reward_num = reward_num;
    }
}
