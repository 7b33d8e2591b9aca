/*
 * Holds two lists of the same nested LabelDetailBean type, label and quality;
 * ZzqNetHelper.getLabel returns it. Both are plain fields with no logic.
 */
package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the LabelBean api (see the net helper), as Gson reads it.
 */
public class LabelBean implements Serializable {
    private List<LabelDetailBean> label;
    private List<LabelDetailBean> quality;

    public List<LabelDetailBean> getLabel() {
        return label;
    }

    public void setLabel(List<LabelDetailBean> label) {
        this.label = label;
    }

    public List<LabelDetailBean> getQuality() {
        return quality;
    }

    public void setQuality(List<LabelDetailBean> quality) {
        this.quality = quality;
    }

    /**
     * Static, so it can be built and serialized without an outer LabelBean. It is Serializable on
     * its own, which Java serialization needs for the elements of both lists.
     */
    public static class LabelDetailBean implements Serializable {
        private List<String> conf;
        private String name;

        public List<String> getConf() {
            return conf;
        }

        public void setConf(List<String> conf) {
            this.conf = conf;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
