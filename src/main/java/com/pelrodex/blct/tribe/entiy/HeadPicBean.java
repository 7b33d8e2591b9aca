package com.pelrodex.blct.tribe.entiy;

/**
 * A tribe icon that can be chosen: its id and image address.
 */
public class HeadPicBean {

    private String id;
    private String icon;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }
}
