package com.pelrodex.zzq.entity;

import java.io.Serializable;

/**
 * Answer of the ItemBean api (see the net helper), as Gson reads it.
 */
public class ItemBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
