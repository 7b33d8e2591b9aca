/*
 * A Parcelable wrapper around one Bundle, so caller values survive being placed in fragment
 * arguments and restored.
 */
package com.pelrodex.view.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/** Values a caller hands to a dialog (argument "request_pos") and gets back with each click. */
public class Params implements Parcelable {
    private final Bundle values;

    public Params() {
        values = new Bundle();
    }

    protected Params(Parcel in) {
        // Params' class loader is passed so values of the app's own Parcelable classes inside the
        // Bundle can be read back.
        values = in.readBundle(Params.class.getClassLoader());
    }

    /**
     * Returns the held Bundle itself, so values put into it become part of this Params.
     */
    public Bundle getValues() {
        return values;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Params> CREATOR = new Creator<Params>() {
        @Override
        public Params createFromParcel(Parcel in) {
            return new Params(in);
        }

        @Override
        public Params[] newArray(int size) {
            return new Params[size];
        }
    };
}
