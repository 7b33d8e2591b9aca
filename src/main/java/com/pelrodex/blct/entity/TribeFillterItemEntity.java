/*
 * Holds six option lists, one for each filter category: type, level, league level, quick flag,
 * assist and battle frequency. Each list holds BaseItemBean entries. The class only stores and
 * returns the lists it is given, so a category stays null until it is set.
 */
package com.pelrodex.blct.entity;

import com.pelrodex.view.base.entity.BaseItemBean;

import java.util.List;

public class TribeFillterItemEntity {
    /**
     * Getters return the stored list itself, so edits a caller makes through them change this
     * object.
     */
    private List<BaseItemBean> type;
    private List<BaseItemBean> level;
    private List<BaseItemBean> league_level;
    /**
     * Here is_quick is a list of options, unlike TribeDetailEntity, where is_quick is a single
     * string.
     */
    private List<BaseItemBean> is_quick;
    private List<BaseItemBean> assist;
    private List<BaseItemBean> battle_frequency;

    public List<BaseItemBean> getType() {
        return type;
    }

    public void setType(List<BaseItemBean> type) {
        this.type = type;
    }

    public List<BaseItemBean> getLevel() {
        return level;
    }

    public void setLevel(List<BaseItemBean> level) {
        this.level = level;
    }

    public List<BaseItemBean> getLeague_level() {
        return league_level;
    }

    public void setLeague_level(List<BaseItemBean> league_level) {
        this.league_level = league_level;
    }

    public List<BaseItemBean> getIs_quick() {
        return is_quick;
    }

    public void setIs_quick(List<BaseItemBean> is_quick) {
        this.is_quick = is_quick;
    }

    public List<BaseItemBean> getAssist() {
        return assist;
    }

    public void setAssist(List<BaseItemBean> assist) {
        this.assist = assist;
    }

    public List<BaseItemBean> getBattle_frequency() {
        return battle_frequency;
    }

    public void setBattle_frequency(List<BaseItemBean> battle_frequency) {
        this.battle_frequency = battle_frequency;
    }
}
