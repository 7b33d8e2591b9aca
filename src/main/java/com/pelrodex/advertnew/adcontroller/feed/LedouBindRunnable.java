/*
 * Carries what LedouAdController.renderSelfDraw prepared, so the SDK bind can run after a delay on
 * the root view's queue. run binds the NativeData to the container with the clickable views and a
 * LedouBindListener, which reads entry and controller back from this object. Any exception from
 * the bind is printed and swallowed.
 */
package com.pelrodex.advertnew.adcontroller.feed;

import com.valretix.ads.api.NativeData;
import com.valretix.ads.widget.NativeAdContainer;

import java.util.List;

class LedouBindRunnable implements Runnable {

    final NativeData data;
    final NativeAdContainer container;
    final List views;
    final LedouAdController.LedouAdEntry entry;
    final LedouAdController controller;

    LedouBindRunnable(final LedouAdController controller, final NativeData data, final NativeAdContainer nativeAdContainer, final List clickableViews, final LedouAdController.LedouAdEntry entry) {
        this.controller = controller;
        this.data = data;
        this.container = nativeAdContainer;
        this.views = clickableViews;
        this.entry = entry;
    }

    @Override
    public void run() {

        // Missing inputs skip the bind silently, so no show or click is reported for that ad;
        // entry and controller are not checked.
        if (data == null || container == null || views == null) {
            return;
        }

        try {
            data.bindAdToView(container, views, null, new LedouBindListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
