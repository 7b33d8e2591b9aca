/*
 * Holds a list of ReasonBean key/value pairs; the list can be null, and nothing here prevents
 * duplicate keys.
 */
package com.pelrodex.user.mine.entity;

import java.util.List;

public class ReportOptionBean {
    private List<ReasonBean> reason;

    public List<ReasonBean> getReason() {
        return reason;
    }

    public static class ReasonBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
