/*
 * Holds one list choice with its id, two names, a ucm_value and a selected flag. It can be passed
 * on through Java serialization or as an Android Parcelable. writeToParcel and the Parcel
 * constructor handle the same five fields in the same order, and CREATOR rebuilds an item through
 * that constructor.
 */
package com.pelrodex.view.base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** One choice of a list (a filter, a type, a level): id and shown name; selected while chosen. */
public class BaseItemBean implements java.io.Serializable, Parcelable {
    private String id;
    /**
     * Has a getter but no setter; within this class only the Parcel constructor assigns it.
     */
    private String ucm_value;
    private String name;
    private String en_name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUcm_value() {
        return ucm_value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public BaseItemBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (id, ucm_value, name,
     * en_name, then the selected byte). A parcel has no field names, so reordering one side alone
     * would shift every value.
     */
    protected BaseItemBean(Parcel in) {
        id = in.readString();
        ucm_value = in.readString();
        name = in.readString();
        en_name = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ucm_value);
        dest.writeString(name);
        dest.writeString(en_name);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable contract requires this static CREATOR. newArray returns a null-filled
     * array of the requested size.
     */
    public static final Creator<BaseItemBean> CREATOR = new Creator<BaseItemBean>() {
        @Override
        public BaseItemBean createFromParcel(Parcel in) {
            return new BaseItemBean(in);
        }

        @Override
        public BaseItemBean[] newArray(int size) {
            return new BaseItemBean[size];
        }
    };
}
