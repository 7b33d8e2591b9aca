/*
 * Wraps a list of ChoiceGameBean under data; getData returns the stored list itself, or null when
 * unset.
 */
package com.pelrodex.router.entity;

import java.util.List;

/**
 * The preset game list (asset home/json/preset_games).
 */
public class ChoiceGameBaseBean {
    private List<ChoiceGameBean> data;

    public List<ChoiceGameBean> getData() {
        return data;
    }

    public void setData(List<ChoiceGameBean> data) {
        this.data = data;
    }
}
