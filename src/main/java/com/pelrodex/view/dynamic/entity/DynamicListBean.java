package com.pelrodex.view.dynamic.entity;

import java.util.List;

/** A page of posts and the total number of posts. */
public class DynamicListBean {
    private List<DynamicBean> list;
    private String total_size;

    public List<DynamicBean> getList() {
        return list;
    }

    public void setList(List<DynamicBean> list) {
        this.list = list;
    }

    public String getTotal_size() {
        return total_size;
    }

    public void setTotal_size(String total_size) {
        this.total_size = total_size;
    }
}
