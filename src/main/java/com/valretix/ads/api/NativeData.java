package com.valretix.ads.api;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.openapi.MGNativeAd;

import java.util.List;

/** A loaded native ad, drawn by the app and bound to its views. */
public interface NativeData {
    void bindAdToView(ViewGroup viewGroup, List<View> clickView, List<View> creativeView, MGNativeAd.NativeAdInteractCallback callback);

    String getActionText();

    Bitmap getAdLogo();

    int getAdType();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    List<String> getImageUrlList();

    String getTitle();

    void release();
}
