package com.pelrodex.view.base.entity;

/** One choice of a list (a filter, a type, a level): id and shown name; selected while chosen. */
public class BaseItemBean implements java.io.Serializable {
    private String id;
    private String name;
    private String en_name;
    private boolean selected;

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

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
