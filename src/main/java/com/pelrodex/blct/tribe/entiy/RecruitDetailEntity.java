/*
 * A pair of strings, key and value, that Android can pass in a Parcel; RecruitInfoEntity nests six
 * of these and EditRecruitEntity holds lists of them.
 */
package com.pelrodex.blct.tribe.entiy;

import android.os.Parcel;
import android.os.Parcelable;

public class RecruitDetailEntity implements Parcelable {
    private String key;
    private String value;

    /**
     * Reads key and then value, the same order writeToParcel writes them; a null string comes back
     * as null.
     */
    protected RecruitDetailEntity(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    public static final Creator<RecruitDetailEntity> CREATOR = new Creator<RecruitDetailEntity>() {
        @Override
        public RecruitDetailEntity createFromParcel(Parcel in) {
            return new RecruitDetailEntity(in);
        }

        @Override
        public RecruitDetailEntity[] newArray(int size) {
            return new RecruitDetailEntity[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        // Zero because neither field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }
}
