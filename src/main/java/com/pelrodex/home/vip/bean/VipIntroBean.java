/*
 * Holds one VIP right as VipIntroduceAdapter shows it: an icon resource, a title and a text.
 */
package com.pelrodex.home.vip.bean;

/**
 * One VIP right shown on the rights page.
 */
public class VipIntroBean {
    /**
     * A drawable resource id; VipIntroduceAdapter passes it to setImageResource.
     */
    private int drawable_id;
    private String title;
    private String intro;

    public int getDrawable_id() {
        return drawable_id;
    }

    public void setDrawable_id(int drawable_id) {
        this.drawable_id = drawable_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
