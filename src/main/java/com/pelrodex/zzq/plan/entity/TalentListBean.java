package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the TalentListBean api (see the net helper), as Gson reads it.
 */
public class TalentListBean implements Serializable {
    private List<TalentBean> children;
    private String name;

    public List<TalentBean> getChildren() {
        return children;
    }

    public void setChildren(List<TalentBean> children) {
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
