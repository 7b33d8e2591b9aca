package com.pelrodex.advert.entity;

import java.io.Serializable;

/** One image of an advert material: its name (such as "图片") and its url. */
public class ImageDetailBean implements Serializable {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
