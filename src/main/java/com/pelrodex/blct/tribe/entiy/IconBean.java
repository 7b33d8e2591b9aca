/*
 * Holds two lists of HeadPicBean, color_icon and tribe_icon, each with a getter and a setter. The
 * setters keep the list passed in rather than copying it, so later changes to that list show
 * through the bean.
 */
package com.pelrodex.blct.tribe.entiy;

import java.util.List;

public class IconBean {
    private List<HeadPicBean> color_icon;
    private List<HeadPicBean> tribe_icon;

    public List<HeadPicBean> getColor_icon() {
        return color_icon;
    }

    public void setColor_icon(List<HeadPicBean> color_icon) {
        this.color_icon = color_icon;
    }

    public List<HeadPicBean> getTribe_icon() {
        return tribe_icon;
    }

    public void setTribe_icon(List<HeadPicBean> tribe_icon) {
        this.tribe_icon = tribe_icon;
    }
}
