package com.pelrodex.zzq.equipment.entity;

import com.pelrodex.zzq.entity.ItemBean;
import java.io.Serializable;
import java.util.List;

/**
 * Answer of the FilterBean api (see the net helper), as Gson reads it.
 */
public class FilterBean implements Serializable {
    private List<ItemBean> attr;
    private List<ItemBean> equipment;

    public List<ItemBean> getAttr() {
        return attr;
    }

    public void setAttr(List<ItemBean> attr) {
        this.attr = attr;
    }

    public List<ItemBean> getEquipment() {
        return equipment;
    }

    public void setEquipment(List<ItemBean> equipment) {
        this.equipment = equipment;
    }
}
