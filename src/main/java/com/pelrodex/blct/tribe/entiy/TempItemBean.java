/*
 * Mutable pair of a label and its value, set and read through plain accessors; neither setter
 * checks its input, so either field can be null.
 */
package com.pelrodex.blct.tribe.entiy;

/**
 * One labelled value on a tribe card template.
 */
public class TempItemBean {

    private String itemName;
    private String value;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
