/*
 * Holds a named group of images and the count shown as its badge.
 */
package com.pelrodex.user.loltask.widget;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String name;
    public List<ImageItem> images;
}
