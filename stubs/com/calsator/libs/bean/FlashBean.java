/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.bean;

import android.view.MotionEvent;

import java.util.List;

/** One ad: its style (5 three pictures, 7 small picture, 8 video, else big picture), texts, media and links. */
public class FlashBean {
    public int adType;
    public int styleType;
    public String title;
    public String label;
    public String imageUrl;
    public List<String> imageUrls;
    public String coverUrl;
    public String videoUrl;
    public int videoDuration;
    public String clickUrl;
    public String landingUrl;
    public String deepLink;
    public int viewWidth;
    public int viewHeight;
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    public String getImageUrl() {
        if (imageUrl != null) return imageUrl;
        return imageUrls == null || imageUrls.isEmpty() ? null : imageUrls.get(0);
    }

    /** Keeps where a touch went down or up, for the click macros. */
    public void recordTouch(MotionEvent event, boolean down) {
        if (down) {
            downX = event.getX();
            downY = event.getY();
        } else {
            upX = event.getX();
            upY = event.getY();
        }
    }
}
