package com.pelrodex.view.imagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A picked picture or video from the device (or a photo just taken). Equal when the path is. */
public class ImageItem implements Serializable, Parcelable {
    /** The attachment id once the picture is uploaded; null for a local pick. */
    public String id;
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

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        mimeType = in.readString();
        addTime = in.readLong();
        isVideo = in.readByte() != 0;
        videoDuration = in.readLong();
        videoPic = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mimeType);
        dest.writeLong(addTime);
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeLong(videoDuration);
        dest.writeString(videoPic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
