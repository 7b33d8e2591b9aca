package com.pelrodex.view.imagepicker.bean;

import java.io.Serializable;

/** A picked picture or video from the device (or a photo just taken). Equal when the path is. */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;
    public boolean isVideo;
    /** Length of a video in milliseconds. */
    public long videoDuration;
    /** A still of a video, for its thumbnail. */
    public String videoPic;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageItem)) return false;
        ImageItem other = (ImageItem) o;
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
