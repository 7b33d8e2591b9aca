/*
 * Holds comments as FormationCommentBean items plus a separate total_size. There are no setters,
 * so the fields keep their defaults, 0 and null, unless filled some other way.
 */
package com.pelrodex.blct.entity;

import com.pelrodex.blct.formation.entity.FormationCommentBean;

import java.util.List;

/**
 * 装备详情热门评论
 */

public class EquipDetailsHotCommentsEntity {
    /**
     * Stored apart from list, so it can differ from list.size() when only part of the set is held.
     */
    private int total_size;
    private List<FormationCommentBean> list;

    public List<FormationCommentBean> getList() {
        return list;
    }

    public int getTotal_size() {
        return total_size;
    }
}
