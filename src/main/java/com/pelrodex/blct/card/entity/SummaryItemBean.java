/*
 * Holds one summary entry with a value, a name, a trophy icon, a group index and a selection flag,
 * and can be passed between components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the five fields in the same order, which must stay matched because values are read by
 * position. parent_index has a getter but no setter, so outside of unparcelling it stays at its
 * default of 0.
 */
package com.pelrodex.blct.card.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SummaryItemBean implements Parcelable {

    private String value;
    private String name;
    private String trophy_icon;
    private int parent_index;
    private boolean isSelected;

    public int getParent_index() {
        return parent_index;
    }

    public SummaryItemBean() {
    }

    /**
     * The order matches writeToParcel. isSelected comes back as a byte, and any non-zero byte
     * counts as true.
     */
    protected SummaryItemBean(Parcel in) {
        value = in.readString();
        name = in.readString();
        trophy_icon = in.readString();
        parent_index = in.readInt();
        isSelected = in.readByte() != 0;
    }

    /**
     * Android finds this static field by name to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SummaryItemBean> CREATOR = new Creator<SummaryItemBean>() {
        @Override
        public SummaryItemBean createFromParcel(Parcel in) {
            return new SummaryItemBean(in);
        }

        @Override
        public SummaryItemBean[] newArray(int size) {
            return new SummaryItemBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getTrophy_icon() {
        return trophy_icon;
    }

    public String getValue() {
        return value;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTrophy_icon(String trophy_icon) {
        this.trophy_icon = trophy_icon;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * trophy_icon stays null and parent_index stays 0 unless they are set later. For trophy_icon
     * that is done with its setter.
     */
    public SummaryItemBean(String value, String name, boolean isSelected) {
        this.value = value;
        this.name = name;
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(name);
        dest.writeString(trophy_icon);
        dest.writeInt(parent_index);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
