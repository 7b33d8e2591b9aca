/*
 * Holds an id and value pair plus two extra strings, local and global, and is Serializable. The
 * two-argument constructor fills only id and value, leaving local and global null.
 */
package com.pelrodex.blct.entity;

import java.io.Serializable;

/**
 * 部落列表/部落筛选用的公用LIST对象
 */

public class ItemEntity implements Serializable{
    private String id;
    private String value;
    private String local;
    private String global;

    /**
     * Leaves all four fields null; the setters fill them afterwards.
     */
    public ItemEntity() {
    }

    /**
     * Does not set local or global; call their setters if those are needed.
     */
    public ItemEntity(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getGlobal() {
        return global;
    }

    public String getId() {
        return id;
    }

    public String getLocal() {
        return local;
    }

    public String getValue() {
        return value;
    }

    public void setGlobal(String global) {
        this.global = global;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
