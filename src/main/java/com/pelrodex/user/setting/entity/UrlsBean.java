/*
 * Wraps one url string so it can be passed through a Parcel, for example as an Intent extra.
 */
package com.pelrodex.user.setting.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UrlsBean implements Parcelable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UrlsBean() {
    }

    /**
     * Reads back the single string that writeToParcel writes; both sides must keep the same order
     * if fields are added.
     */
    protected UrlsBean(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays.
     */
    public static final Creator<UrlsBean> CREATOR = new Creator<UrlsBean>() {
        @Override
        public UrlsBean createFromParcel(Parcel in) {
            return new UrlsBean(in);
        }

        @Override
        public UrlsBean[] newArray(int size) {
            return new UrlsBean[size];
        }
    };
}
