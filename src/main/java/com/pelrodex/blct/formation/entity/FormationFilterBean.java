/*
 * Describes sort and filter choices as a two-level tree. The outer bean holds one ItemBean for
 * order and a list of ItemBean for filter. Each ItemBean names a group and lists ValueBean
 * choices, and each ValueBean carries a name, a value and two flags. All parts are plain fields
 * with accessors, and lists are stored by reference.
 */
package com.pelrodex.blct.formation.entity;

import java.util.List;

public class FormationFilterBean {

    private ItemBean order;
    private List<ItemBean> filter;

    public List<ItemBean> getFilter() {
        return filter;
    }

    public ItemBean getOrder() {
        return order;
    }

    public void setFilter(List<ItemBean> filter) {
        this.filter = filter;
    }

    public void setOrder(ItemBean order) {
        this.order = order;
    }

    /**
     * Static nested class, so it can be created without an enclosing FormationFilterBean.
     */
    public static class ItemBean {

        private String name;
        private List<ValueBean> value;

        public String getName() {
            return name;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(List<ValueBean> value) {
            this.value = value;
        }
    }

    public static class ValueBean {

        private String name;
        private String value;
        /**
         * Independent flags: nothing stops TH and BH from both being true or both false.
         */
        private boolean TH;
        private boolean BH;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isBH() {
            return BH;
        }

        public boolean isTH() {
            return TH;
        }

        public void setBH(boolean BH) {
            this.BH = BH;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTH(boolean TH) {
            this.TH = TH;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
