/*
 * Builds the interstitial card in code: a vertical, horizontally centred white layout holding a
 * cropped image, then the title in black and the description in dark gray. Glide fills the image
 * from the bean's image link asynchronously after the views are in place. Callers take the root to
 * display, the views meant to respond to clicks, and the image as the creative view.
 */
package com.valretix.platform.interstitial;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valretix.adutil.parser.NativeCustomBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The interstitial template: the ad's image, title and description on a plain card. */
public class NativeView {
    private final LinearLayout rootLayout;
    private final ImageView imageView;
    private final TextView titleView;

    public NativeView(Context context, NativeCustomBean bean) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is full width with a fixed height of 600 raw pixels, so its on-screen size
        // varies with screen density.
        rootLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(bean.ad.title);
        rootLayout.addView(titleView);
        TextView descView = new TextView(context);
        descView.setTextColor(Color.DKGRAY);
        descView.setText(bean.ad.desc);
        rootLayout.addView(descView);
        // The image load starts last, once every view is added, and Glide ties the request to this
        // context.
        Glide.with(context).load(bean.ad.imageUrl).into(imageView);
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public List<android.view.View> getClickableViewList() {
        // A fresh list is returned on each call, so callers may change it without affecting the
        // view; the root already spans the whole card, and the title is listed as well.
        return new ArrayList<>(Arrays.asList(rootLayout, titleView));
    }

    public List<android.view.View> getCreativeViewList() {
        return new ArrayList<>(Arrays.asList((android.view.View) imageView));
    }
}
