/*
 * Tree node with key, name and pic, plus a child list of the same type, so entries can nest to any
 * depth. Getters only; a leaf may have a null or empty list.
 */
package com.pelrodex.blct.entity;

import java.util.List;

/**
 *装备图库 map1数据对象
 */

public class EquipLibraryBean {

    private String key;
    private String name;
    private String pic;
    private List<EquipLibraryBean> list;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public List<EquipLibraryBean> getList() {
        return list;
    }

}
