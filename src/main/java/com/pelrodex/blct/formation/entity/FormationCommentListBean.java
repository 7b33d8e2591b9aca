/*
 * Wraps a list of comment beans with a total held as a String. The list is kept by reference, and
 * total_size is never derived from its length, so the two can differ.
 */
package com.pelrodex.blct.formation.entity;

import java.util.List;

public class FormationCommentListBean {

    private List<FormationCommentBean> list;

    private String total_size;

    public List<FormationCommentBean> getList() {
        return list;
    }

    public String getTotal_size() {
        return total_size;
    }

    public void setList(List<FormationCommentBean> list) {
        this.list = list;
    }

    public void setTotal_size(String total_size) {
        this.total_size = total_size;
    }
}
