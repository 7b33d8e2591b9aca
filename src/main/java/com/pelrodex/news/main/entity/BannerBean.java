/*
 * Carries one banner slide: its picture, background colour, redirect target, an ad flag and the ad
 * detail. Every field starts null or false until set, and the getters return the stored values
 * unchanged. The bean serializes only while AdvertDetailBean is serializable too.
 */
package com.pelrodex.news.main.entity;

import com.pelrodex.advert.entity.AdvertDetailBean;
import java.io.Serializable;

/**
 * A banner slide: a picture that opens a route or a web page; or an ad put among them.
 */
public class BannerBean implements Serializable {
    private String image_url;
    /**
     * Kept as text rather than a parsed colour, so callers must parse it themselves and cope with
     * a null or malformed code.
     */
    private String background_color_code;
    private String redirect_type;
    /**
     * Stored apart from redirect_type, so nothing here checks that the data fits the type it is
     * paired with.
     */
    private String redirect_data;
    private String uri;
    /**
     * Starts false. It and advertDetailBean are set separately, so nothing here keeps the flag and
     * the detail consistent.
     */
    private boolean advert;
    private AdvertDetailBean advertDetailBean;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBackground_color_code() {
        return background_color_code;
    }

    public void setBackground_color_code(String background_color_code) {
        this.background_color_code = background_color_code;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getRedirect_data() {
        return redirect_data;
    }

    public void setRedirect_data(String redirect_data) {
        this.redirect_data = redirect_data;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isAdvert() {
        return advert;
    }

    public void setAdvert(boolean advert) {
        this.advert = advert;
    }

    public AdvertDetailBean getAdvertDetailBean() {
        return advertDetailBean;
    }

    public void setAdvertDetailBean(AdvertDetailBean advertDetailBean) {
        this.advertDetailBean = advertDetailBean;
    }
}
