package com.pelrodex.activitys.activitytaskcenter;

import java.io.Serializable;

/**
 * Answer of the BeanWelFareMeCoin api (see the net helper), as Gson reads it.
 */
public class BeanWelFareMeCoin implements Serializable {
    private int b_coins;

    public int getB_coins() {
        return b_coins;
    }

    public void setB_coins(int b_coins) {
        this.b_coins = b_coins;
    }
}
