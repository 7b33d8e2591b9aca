/*
 * Carries eleven string fields about a tribe, among them name, tag, location, badge_urls, members
 * and type_str, and can be passed between Android components as a Parcelable. From outside the
 * fields are read-only: they are set by the Parcel constructor or by reflection, since there is no
 * other constructor and no setter.
 */
package com.pelrodex.blct.tribe.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class TribeHeaderInfoEntity implements Parcelable {
    private String name;
    private String tag;
    private String location;
    private String location_icon;
    private String badge_urls;
    private String type;
    /**
     * max_embers and members are stored as strings, so any caller that does arithmetic with them
     * must parse them first and handle null or non-numeric values.
     */
    private String max_embers;
    private String members;
    private String desc;
    private String type_str;
    private String id;

    /**
     * Reads eleven strings, name through type_str and then id, in writeToParcel's order.
     */
    protected TribeHeaderInfoEntity(Parcel in) {
        name = in.readString();
        tag = in.readString();
        location = in.readString();
        location_icon = in.readString();
        badge_urls = in.readString();
        type = in.readString();
        max_embers = in.readString();
        members = in.readString();
        desc = in.readString();
        type_str = in.readString();
        id = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances, and it passes the
     * work to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TribeHeaderInfoEntity> CREATOR = new Parcelable
            .Creator<TribeHeaderInfoEntity>() {
        @Override
        public TribeHeaderInfoEntity createFromParcel(Parcel in) {
            return new TribeHeaderInfoEntity(in);
        }

        @Override
        public TribeHeaderInfoEntity[] newArray(int size) {
            return new TribeHeaderInfoEntity[size];
        }
    };

    public String getBadge_urls() {
        return badge_urls;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getLocation_icon() {
        return location_icon;
    }

    public String getMax_embers() {
        return max_embers;
    }

    public String getMembers() {
        return members;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public String getType_str() {
        return type_str;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes the same eleven fields in the order the Parcel constructor reads them. Both lists must
     * change in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(location);
        dest.writeString(location_icon);
        dest.writeString(badge_urls);
        dest.writeString(type);
        dest.writeString(max_embers);
        dest.writeString(members);
        dest.writeString(desc);
        dest.writeString(type_str);
        dest.writeString(id);
    }
}
