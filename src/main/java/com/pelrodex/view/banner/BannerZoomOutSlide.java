/*
 * Shrinks and fades pages as they move away from the centre of the banner.
 */
package com.pelrodex.view.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page turn where the pages beside the current one are shrunk and faded. */
public class BannerZoomOutSlide implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one page width away are hidden.
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // Example: position 0.1 gives scale 0.9 and alpha 0.5 + 0.05 / 0.15 * 0.5 ≈ 0.67; from
        // 0.15 outward, scale stays 0.85 and alpha stays 0.5.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = page.getHeight() * (1 - scale) / 2;
        float horzMargin = page.getWidth() * (1 - scale) / 2;
        page.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
