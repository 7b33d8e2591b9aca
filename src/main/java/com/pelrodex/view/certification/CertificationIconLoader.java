package com.pelrodex.view.certification;

import android.view.View;
import android.widget.ImageView;

import com.pelrodex.view.R;

/** Shows the badge of a certified user beside the name: 1 an official account, 2 a personal one. */
public class CertificationIconLoader {

    /** The type as the server sends it, a number in text; anything else hides the badge. */
    public static void showIcon(String certificationType, ImageView view) {
        int type = 0;
        try {
            type = Integer.parseInt(certificationType.trim());
        } catch (Exception ignored) {
        }
        showIcon(type, view);
    }

    public static void showIcon(int certificationType, ImageView view) {
        if (view == null) return;
        if (certificationType == 1) {
            view.setImageResource(R.drawable.certification_official_ic);
            view.setVisibility(View.VISIBLE);
        } else if (certificationType == 2) {
            view.setImageResource(R.drawable.certification_personal_ic);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
