/*
 * Scales pages by distance from the current one. Scale is 1 at position 0 and falls linearly to
 * 0.85 at ±1, where it stays beyond. The horizontal pivot moves from the centre to the right edge
 * for pages on the left, and to the left edge for pages on the right.
 */
package com.pelrodex.view.viewpager;

import android.annotation.TargetApi;
import android.view.View;

public class ScaleInTransformer extends BasePageTransformer {

	private float scale=0.85f;
	
	@Override
	@TargetApi(11)
	public void transformContent(View page, float position) {
		int pageWidth = page.getWidth();
		
		page.setPivotY(page.getHeight() / 2);
		page.setPivotX(pageWidth / 2);

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.

			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setPivotX(pageWidth);

		} else if (position <= 1) { // [-1,1]
			if (position < 0) { // [-1,0)
				// At −0.4 the factor is 0.85 + 0.15 × 0.6 = 0.94, with the pivot at 0.7 of the
				// width.
				float scaleFactorX = scale + (1 - scale) * (1 + position);
				float scaleFactorY = scale + (1 - scale) * (1 + position);
				page.setScaleX(scaleFactorX);
				page.setScaleY(scaleFactorY);
				page.setPivotX(pageWidth * (0.5f + .5f * (-position)));
			} else { // [0,1]
				float scaleFactorX = scale + (1 - scale) * (1 - position);
				float scaleFactorY = scale + (1 - scale) * (1 - position);
				page.setScaleX(scaleFactorX);
				page.setScaleY(scaleFactorY);
				page.setPivotX(pageWidth * (0.5f + .5f * (-position)));
			}
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			page.setPivotX(0);
			page.setScaleX(scale);
			page.setScaleY(scale);

		}

	}

}
