/*
 * Groups three filter option lists, level, mode and sort, each made of FiliterItemBean id and name
 * pairs. Each list is null until its setter runs.
 */
package com.pelrodex.blct.entity;

import java.util.List;

/**
 * 阵容广场筛选项
 */

public class FormationFilter {

    private List<FiliterItemBean> level;
    private List<FiliterItemBean> mode;
    /**
     * Sort options share the same id/name shape as level and mode, so one routine can render all
     * three lists.
     */
    private List<FiliterItemBean> sort;

    public List<FiliterItemBean> getLevel() {
        return level;
    }

    public List<FiliterItemBean> getMode() {
        return mode;
    }

    public List<FiliterItemBean> getSort() {
        return sort;
    }

    public void setLevel(List<FiliterItemBean> level) {
        this.level = level;
    }

    public void setMode(List<FiliterItemBean> mode) {
        this.mode = mode;
    }

    public void setSort(List<FiliterItemBean> sort) {
        this.sort = sort;
    }

    /**
     * Static nested, so it can be built alone. It pairs an id string with a name string; neither
     * is checked or required.
     */
    public static class FiliterItemBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


}
