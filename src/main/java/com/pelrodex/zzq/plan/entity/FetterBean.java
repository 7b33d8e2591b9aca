package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;

/**
 * Answer of the FetterBean api (see the net helper), as Gson reads it.
 */
public class FetterBean implements Serializable {
    private String active_ratio;
    private String level;
    private String pic;

    public String getActive_ratio() {
        return active_ratio;
    }

    public void setActive_ratio(String active_ratio) {
        this.active_ratio = active_ratio;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
