/*
 * Holds one wallpaper or ringtone from lol.sucai.list, whose fields Gson fills by name from the
 * server's JSON.
 */
package com.pelrodex.lol.activitys.activitysucai;

import java.io.Serializable;

/**
 * Answer of the BeanBizhi api (see the net helper), as Gson reads it.
 */
public class BeanBizhi implements Serializable {
    /**
     * The last shown item's id is what getBizhi and getLinshen take as lastId for the next page.
     */
    private String id;
    private String name;
    /**
     * Named as the JSON keys, since Gson matches fields by name.
     */
    private String resource_path;
    private String resource_thumb;
    public int state;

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

    public String getResource_path() {
        return resource_path;
    }

    public void setResource_path(String resource_path) {
        this.resource_path = resource_path;
    }

    public String getResource_thumb() {
        return resource_thumb;
    }

    public void setResource_thumb(String resource_thumb) {
        this.resource_thumb = resource_thumb;
    }
}
