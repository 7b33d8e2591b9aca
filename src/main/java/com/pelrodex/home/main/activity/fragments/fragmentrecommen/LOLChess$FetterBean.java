/*
 * Holds a fetter entry with string ratio, name, level and picture fields, exposed through getters
 * and setters only.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen;

public class LOLChess$FetterBean {

    /**
     * Stored as a double, unlike the other fields.
     */
    private double active;
    private String active_ratio;
    private String fetter;
    private String level;
    private String pic;

    public String getActive_ratio() {
        return active_ratio;
    }

    public void setActive_ratio(String active_ratio) {
        this.active_ratio = active_ratio;
    }

    public String getFetter() {
        return fetter;
    }

    public void setFetter(String fetter) {
        this.fetter = fetter;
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
