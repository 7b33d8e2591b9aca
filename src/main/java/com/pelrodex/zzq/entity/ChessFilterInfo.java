package com.pelrodex.zzq.entity;

import java.io.Serializable;

/**
 * Answer of the ChessFilterInfo api (see the net helper), as Gson reads it.
 */
public class ChessFilterInfo implements Serializable {
    private String id;
    private String name;
    private String pic;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
