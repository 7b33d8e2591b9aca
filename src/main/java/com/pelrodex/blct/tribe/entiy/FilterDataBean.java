package com.pelrodex.blct.tribe.entiy;

import java.util.List;

/**
 * One filter group: its title and the items that can be chosen in it.
 */
public class FilterDataBean {

    private String name;
    private List<FilterItemBean> value;

    public String getName() {
        return name;
    }

    public List<FilterItemBean> getValue() {
        return value;
    }

    public static class FilterItemBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
