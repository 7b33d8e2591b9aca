/*
 * Holds the three option lists, level, bh_level and role, each a list of BaseItemBean. Each list
 * stays null until its setter runs, so readers must handle a missing list as well as an empty one.
 */
package com.pelrodex.blct.entity;

import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.List;

/**
 *建卡筛选弹窗对象
 */

public class BindCardFilterItemEntity {

    private List<BaseItemBean> level;
    private List<BaseItemBean> bh_level;
    private List<BaseItemBean> role;

    public List<BaseItemBean> getBh_level() {
        return bh_level;
    }

    public List<BaseItemBean> getLevel() {
        return level;
    }

    public List<BaseItemBean> getRole() {
        return role;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getBh_level.
     */
    public void setBh_level(List<BaseItemBean> bh_level) {
        this.bh_level = bh_level;
    }

    public void setLevel(List<BaseItemBean> level) {
        this.level = level;
    }

    public void setRole(List<BaseItemBean> role) {
        this.role = role;
    }

}
