/* Stand-in for the Mintegral (Mobvista) ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.mintegral.msdk.out;

/** A loaded Mintegral ad; the stand-in never loads one. */
public interface Campaign {
    String getId();

    int getType();

    String getAppName();

    String getAppDesc();

    void loadIconUrlAsyncWithBlock(OnImageLoadListener listener);
}
