/*
 * Holds one equipment attribute: id, name, icon and explain, all Strings. EquipDetailBean carries
 * these in the_attribute_latitude, and EquipAttrDialog shows each one's icon, name and explain
 * text.
 */
package com.pelrodex.zzq.equipment.entity;

import java.io.Serializable;

/**
 * Answer of the AttrBean api (see the net helper), as Gson reads it.
 */
public class AttrBean implements Serializable {
    private String explain;
    private String icon;
    private String id;
    private String name;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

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
