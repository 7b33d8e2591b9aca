/* Stand-in for the Mintegral (Mobvista) ad SDK, not rebuilt: it starts, and delivers no ad. */
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

public class MTGMediaView extends FrameLayout {
    public MTGMediaView(Context context) {
        super(context);
    }

    /**
     * Empty: the view stays blank, where the library shows the campaign's image or video.
     */
    public void setNativeAd(Campaign campaign) {
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
    }

    public void setAllowLoopPlay(boolean allow) {
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setVideoSoundOnOff(boolean on) {
    }

    public void setProgressVisibility(boolean visible) {
    }

    public void destory() {
    }
}
