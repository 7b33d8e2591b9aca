/*
 * Within one page of the centre, scales a page to 1 − 0.2 × |position|: 0.9 at ±0.5 and 0.8 at ±1.
 * Pages further out take minScale.
 */
package com.pelrodex.view.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TransFormer implements ViewPager.PageTransformer {
    /**
     * Static and public, so reassigning it changes every instance; only pages beyond ±1 read it.
     */
    public static float minScale = 0.5f;
    @Override
    public void transformPage(View page, float position) {
    	 if (position < -1) { // [-Infinity,-1)
    		 page.setScaleX(minScale);
    		 page.setScaleY(minScale);
         } else if (position <= 1) { // [-1,1]
        	 float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
        	 float scaleDelta = position * 0.2f;
            
             if (position < 0) {
            	 page.setScaleX(1+scaleDelta);
            	 page.setScaleY(1+scaleDelta);
             } else {
            	 page.setScaleX(1-scaleDelta);
            	 page.setScaleY(1-scaleDelta);
             }
         } else if (position > 1) { // (1,+Infinity]
        	 page.setScaleX(minScale);
        	 page.setScaleY(minScale);
         }
    }
}
