/*
 * Describes one piece of equipment as a list of base_info strings, a share_url and a list of named
 * sections. Each section (Info) holds named entries (ListItem), and each entry carries a list of
 * string values, giving three levels: section, entry, values. Lists may be null or empty until
 * set.
 */
package com.pelrodex.blct.entity;

import java.util.List;

/**
 * 装备详情
 */

public class EquipDetailsEntity {

    private List<String> base_info;
    private List<Info> info;
    /**
     * Has a getter but no setter, so outside code can read it but cannot assign it through this
     * class.
     */
    private String share_url;

    public List<String> getBase_info() {
        return base_info;
    }

    public List<Info> getInfo() {
        return info;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setBase_info(List<String> base_info) {
        this.base_info = base_info;
    }

    public void setInfo(List<Info> info) {
        this.info = info;
    }

    /**
     * Static nested, so a section can be created without an outer EquipDetailsEntity.
     */
    public static class Info {

        private List<ListItem> list;
        private String name;

        public List<ListItem> getList() {
            return list;
        }

        public String getName() {
            return name;
        }

        public void setList(List<ListItem> list) {
            this.list = list;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Value is a list, so one entry can carry several strings under a single name, for example
         * two values under one name.
         */
        public static class ListItem {
            private String name;
            private List<String> value;

            public String getName() {
                return name;
            }

            public List<String> getValue() {
                return value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(List<String> value) {
                this.value = value;
            }
        }
    }


}
