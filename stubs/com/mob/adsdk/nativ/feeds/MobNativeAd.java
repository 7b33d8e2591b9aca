/* Stand-in for the Mob ad SDK (MobAds), not rebuilt: it delivers no ad, so every load answers "no fill". */
package com.mob.adsdk.nativ.feeds;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public interface MobNativeAd {
    String getTitle();

    String getDesc();

    String getIconUrl();

    ArrayList<String> getImgUrls();

    void bindAdToView(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener);
}
