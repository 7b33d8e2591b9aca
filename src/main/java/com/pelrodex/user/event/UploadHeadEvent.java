/*
 * Carries the image url of an uploaded head picture, fixed at construction.
 */
package com.pelrodex.user.event;

public class UploadHeadEvent {
    private String imgUrl;

    public UploadHeadEvent(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
