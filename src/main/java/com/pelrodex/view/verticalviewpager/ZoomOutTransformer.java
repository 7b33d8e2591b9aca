/*
 * Fades and shrinks pages in a vertical pager. At position p in [0,1] a page gets alpha 1−p. In
 * (−1,0) it scales by max(0.9, 1−|p|) and gets alpha p+1. Pages further out get alpha 0. Every
 * page is then shifted −p × width and p × height.
 */
package com.pelrodex.view.verticalviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.9f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();
		float alpha = 0.0f;
		if (0.0f <= position && position <= 1.0f) {
		   alpha = 1.0f - position;
		} else if (-1.0f < position&&position< 0.0f) {
			// At −0.05 the scale is 0.95; from −0.1 down it stays at MIN_SCALE.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			// Scale the page down (between MIN_SCALE and 1)
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);

			// Fade the page relative to its position.
			alpha = position + 1.0f;
		}
		view.setAlpha(alpha);
		view.setTranslationX(view.getWidth() * (-position));
		view.setTranslationY(position * view.getHeight());
	}
}
