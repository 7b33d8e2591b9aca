package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;

/**
 * Answer of the TagBean api (see the net helper), as Gson reads it.
 */
public class TagBean implements Serializable {
    private String name;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
