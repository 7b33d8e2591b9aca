/*
 * Holds an album's header data (id, name, picture and update time) plus the column count that
 * picks its list layout. Getters and setters read and write the fields directly with no checks, so
 * any field stays null or zero until it is set.
 */
package com.pelrodex.news.album.entity;

import java.io.Serializable;

/**
 * An album: list_column_count "2" shows its articles as a two-column video grid.
 */
public class AlbumHeaderBean implements Serializable {
    private String id;
    private String name;
    private String pic;
    private long update_time;
    /**
     * Kept as a String, so a layout check must compare text, for example equals("2"); a numeric
     * comparison with 2 cannot be written against it without parsing.
     */
    private String list_column_count;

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

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getList_column_count() {
        return list_column_count;
    }

    public void setList_column_count(String list_column_count) {
        this.list_column_count = list_column_count;
    }
}
