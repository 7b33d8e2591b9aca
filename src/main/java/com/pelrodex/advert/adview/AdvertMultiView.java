package com.pelrodex.advert.adview;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrodex.advertnew.adcontroller.view.Adview;

/**
 * The advert row of a news list: an Adview that shows the loaded list adverts of its position.
 */
public class AdvertMultiView extends Adview {

    public AdvertMultiView(Context context) {
        super(context);
    }

    public AdvertMultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
