/*
 * Wraps the list of tool entries as one object; the list is null until set and is returned exactly
 * as stored.
 */
package com.pelrodex.news.main.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The bundled tool entries (assets news/json/...).
 */
public class EnterConfigBaseBean implements Serializable {
    private List<EnterConfigBean> data;

    public List<EnterConfigBean> getData() {
        return data;
    }

    public void setData(List<EnterConfigBean> data) {
        this.data = data;
    }
}
