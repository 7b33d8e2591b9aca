/*
 * A renderer for ATNative ads that inflates native_ad_item once and hands back the same view on
 * every createView call, detached from any earlier parent. When createView first runs with a view
 * type of 6, the image area's height is set to dp_110. renderAdView clears the click list and
 * empties the image area. For native express ads it then fills the area with the ad's media view
 * at full size.
 */
package com.pelrodex.advertnew.adcontroller.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lib.logging.core.util.AppLogger;
import lib.core.common.util.DimenUtil;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.pelrodex.advert.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRenderer implements ATNativeAdRenderer<CustomNativeAd> {
    List<View> clickViews = new ArrayList<>();
    View adView;

    public NativeAdRenderer(Context context) {
    }

    @Override
    public View createView(Context context, int i) {
        AppLogger.debug("createView" );
        // The layout is inflated only once, so the height override for type 6 applies only if the
        // first createView call has that type; later calls reuse the view as it was first built.
        if(adView == null) {
            adView = LayoutInflater.from(context).inflate(R.layout.native_ad_item, null);
            if (i == 6) {
                ViewGroup imgareaLayout = adView.findViewById(R.id.native_ad_content_image_area);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgareaLayout.getLayoutParams();
                params.height = DimenUtil.getDimenPx(R.dimen.dp_110);
                imgareaLayout.setLayoutParams(params);
            }
        }
        // The cached view is detached before it is returned, since the SDK may attach it to a new
        // parent.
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
        AppLogger.debug("renderAdView : " );
        clickViews.clear();

        ViewGroup imgAreaLayout = view.findViewById(R.id.native_ad_content_image_area);
        imgAreaLayout.removeAllViews();
        // The media view is requested at the image area's current width, so its size depends on
        // the area having been laid out.
        View mediaView = entity.getAdMediaView(imgAreaLayout, imgAreaLayout.getWidth());
        // Only native express ads have their media view added; for other ads the area is left
        // empty after removeAllViews.
        if(entity.isNativeExpress()) {
            if(mediaView.getParent() != null) {
                ((ViewGroup)mediaView.getParent()).removeView(mediaView);
            }
            imgAreaLayout.addView(mediaView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

}
