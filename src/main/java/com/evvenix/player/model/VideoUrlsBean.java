package com.evvenix.player.model;

/**
 * The play URLs of a news video by quality; an empty value means the quality is missing.
 */
public class VideoUrlsBean {
    private String sd;
    private String hd;
    private String shd;

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getShd() {
        return shd;
    }

    public void setShd(String shd) {
        this.shd = shd;
    }
}
