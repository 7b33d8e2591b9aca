// Stand-in for youth banner 1.x (com.youth.banner), which no registry serves.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A page was tapped; position is its index in the list given to update(). */
    void OnBannerClick(int position);
}
