/*
 * Holds two string values, clickid and dstlink, behind plain getters and setters with no other
 * logic.
 */
package com.pelrodex.user.loltask.bean;

public class GDTTargetContent$DataBean {

    private String clickid;
    private String dstlink;

    public String getClickid() {
        return clickid;
    }

    public String getDstlink() {
        return dstlink;
    }

    public void setClickid(String clickid) {
        this.clickid = clickid;
    }

    public void setDstlink(String dstlink) {
        this.dstlink = dstlink;
    }
}
