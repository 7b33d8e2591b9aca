package com.evvenix.share.entity;

import java.io.Serializable;

/**
 * One entry of the share sheet: its label (a platform such as 微信, or an action such as 复制链接) and icon.
 */
public class PlatformDetailBean implements Serializable {
    private String nameCh;
    private int platformIcon;

    public String getNameCh() {
        return nameCh;
    }

    public void setNameCh(String nameCh) {
        this.nameCh = nameCh;
    }

    public int getPlatformIcon() {
        return platformIcon;
    }

    public void setPlatformIcon(int platformIcon) {
        this.platformIcon = platformIcon;
    }
}
