package com.pelrodex.advert.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A house advert as the server sends it: its id, position, materials, and where a click leads
 * (jump_type "inner" opens jump_url in the in-app browser, "outer" hands it to the system).
 */
public class AdvertDetailBean implements Serializable {
    private String id;
    private String ad_position;
    private String title;
    private String jump_type;
    private String jump_url;
    private List<MaterialsDetailBean> materials;

    public String getId() {
        return id;
    }

    public String getAd_position() {
        return ad_position;
    }

    public void setAd_position(String ad_position) {
        this.ad_position = ad_position;
    }

    public String getTitle() {
        return title;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public List<MaterialsDetailBean> getMaterials() {
        return materials;
    }
}
