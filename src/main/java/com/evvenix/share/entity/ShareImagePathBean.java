package com.evvenix.share.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A screenshot prepared for sharing: the saved file's path and its bitmap.
 */
public class ShareImagePathBean implements Serializable {
    private String normalImagePath;
    private transient Bitmap bitmap;

    public String getNormalImagePath() {
        return normalImagePath;
    }

    public void setNormalImagePath(String normalImagePath) {
        this.normalImagePath = normalImagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
