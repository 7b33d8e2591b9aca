package com.pelrodex.user.loltask.widget;

/**
 * One picture of the device's albums, and whether it is picked.
 */
public class ImageItem {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected;
}
