package com.pelrodex.advert.entity;

import java.io.Serializable;

/** One text of an advert material: its name and its content. */
public class TxtDetailBean implements Serializable {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
