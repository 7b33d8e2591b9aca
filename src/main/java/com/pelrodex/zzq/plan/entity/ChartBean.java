/*
 * A data holder of two int fields and six strings, with matching get/set pairs and no behaviour.
 * The underscore names carry into the accessors, as in getQuality_color. A serializer that maps by
 * field or bean-property name therefore uses them as keys, and renaming one changes the key it
 * expects.
 */
package com.pelrodex.zzq.plan.entity;

import java.io.Serializable;

/**
 * Answer of the ChartBean api (see the net helper), as Gson reads it.
 */
public class ChartBean implements Serializable {
    /**
     * default_color is an int while quality_color is a String, so code that reads both must
     * convert one of them.
     */
    private int default_color;
    private int num;
    private String occupation;
    private String pic;
    private String quality;
    private String quality_color;
    private String quality_id;
    private String race;

    public int getDefault_color() {
        return default_color;
    }

    public void setDefault_color(int default_color) {
        this.default_color = default_color;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality_color() {
        return quality_color;
    }

    public void setQuality_color(String quality_color) {
        this.quality_color = quality_color;
    }

    public String getQuality_id() {
        return quality_id;
    }

    public void setQuality_id(String quality_id) {
        this.quality_id = quality_id;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }
}
