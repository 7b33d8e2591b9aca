/*
 * A loaded feed ad: texts, images and rating for the app to draw, registerView to wire the app's
 * containers and views to the callback, and release.
 */
package com.valretix.ads.api;

import android.view.View;
import android.view.ViewGroup;

import com.valretix.openapi.MGFeedAd;

import java.util.List;

public interface MGFeedData {
    String getActionText();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    double getRating();

    String getTitle();

    void registerView(ViewGroup container, ViewGroup muteContainer, List<View> clickView, List<View> creativeView, MGFeedAd.FeedADInteractCallback callback);

    void release();
}
