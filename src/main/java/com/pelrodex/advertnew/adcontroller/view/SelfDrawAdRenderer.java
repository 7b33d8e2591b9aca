/*
 * A renderer for ATNative ads, used by the banner binder, that inflates native_ad_item_selfdraw
 * once and reuses it on later createView calls, detached from any earlier parent. renderAdView
 * replaces the image area's content with an ATNativeImageView that loads the ad's main image,
 * center-cropped to fill the area. That image view becomes the only entry in the click list, which
 * the caller passes to prepare after rendering.
 */
package com.pelrodex.advertnew.adcontroller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import lib.logging.core.util.AppLogger;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.pelrodex.advert.R;

import java.util.ArrayList;
import java.util.List;

public class SelfDrawAdRenderer implements ATNativeAdRenderer<CustomNativeAd> {
    List<View> clickViews = new ArrayList<>();
    View adView;
    Context context;

    /**
     * The stored context is used to create the image view in renderAdView, whose own arguments
     * bring no context.
     */
    public SelfDrawAdRenderer(Context context) {
        this.context = context;
    }

    @Override
    public View createView(Context context, int i) {
        AppLogger.debug("createView" );
        if(adView == null) {
            adView = LayoutInflater.from(context).inflate(R.layout.native_ad_item_selfdraw, null);
        }
        if(adView!= null && adView.getParent() != null) {
            ((ViewGroup)(adView.getParent())).removeView(adView);
        }
        return adView;
    }

    public List<View> getClickViews() {
        return clickViews;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd entity) {
        AppLogger.debug("renderAdView : " + entity.getAdFrom());
        // Cleared on each render so repeated renders leave only the current image view as the
        // click view.
        clickViews.clear();

        ViewGroup imgAreaLayout = view.findViewById(R.id.native_ad_content_image_area);
        imgAreaLayout.removeAllViews();
        ATNativeImageView imageView = new ATNativeImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImage(entity.getMainImageUrl());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imgAreaLayout.addView(imageView, lp);

        clickViews.add(imageView);
    }

}
