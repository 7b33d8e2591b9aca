package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;

/**
 * Answer of the ChessIndexBean api (see the net helper), as Gson reads it.
 */
public class ChessIndexBean implements Serializable {
    private String id;
    private int index;
    private String star;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }
}
