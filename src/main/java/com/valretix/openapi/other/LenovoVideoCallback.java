package com.valretix.openapi.other;

import com.valretix.openapi.MGVideoAd;

/** A video callback told of the video's start by onLenovoVideoStart instead of onPlay. */
public interface LenovoVideoCallback extends MGVideoAd.VideoCallback {
    void onLenovoVideoStart();
}
