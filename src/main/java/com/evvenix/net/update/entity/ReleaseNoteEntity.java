/*
 * A single release note, holding a version and its text, that can be passed between screens as a
 * Parcelable.
 */
package com.evvenix.net.update.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One version's release note, shown page by page in the about screen.
 */
public class ReleaseNoteEntity implements Parcelable {
    private String version;
    private String content;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    /**
     * Reads fields in the order writeToParcel writes them, version then content; changing one
     * order without the other swaps the two fields.
     */
    protected ReleaseNoteEntity(Parcel in) {
        version = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds notes from a parcel through this creator; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<ReleaseNoteEntity> CREATOR = new Creator<ReleaseNoteEntity>() {
        @Override
        public ReleaseNoteEntity createFromParcel(Parcel in) {
            return new ReleaseNoteEntity(in);
        }

        @Override
        public ReleaseNoteEntity[] newArray(int size) {
            return new ReleaseNoteEntity[size];
        }
    };
}
