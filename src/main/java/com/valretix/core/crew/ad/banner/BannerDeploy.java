/*
 * Holds one banner request for a block and turns theater outcomes into calls on the app's
 * listeners. Load results go to the load listener; display, click, close and show errors go to the
 * interaction listener.
 */
package com.valretix.core.crew.ad.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.ValretixBannerAd;
import com.valretix.ads.api.AdSlot;
import com.valretix.core.crew.bean.Result;

import java.lang.ref.WeakReference;

/** The app's banner request for a block: its slot, activity, container and listeners. */
public class BannerDeploy {
    /**
     * Held weakly, like the activity, so a stored deploy does not keep the app's views alive; the
     * reference may be cleared before the ad shows.
     */
    final WeakReference<ViewGroup> mInnerContainer;
    private final AdSlot adSlot;
    private final WeakReference<Activity> context;
    private final ValretixBannerAd.AdLoadListener loadListener;
    private final ValretixBannerAd.AdInteractionListener interactionListener;

    public BannerDeploy(AdSlot adSlot, Activity activity, ViewGroup container,
                        ValretixBannerAd.AdLoadListener loadListener, ValretixBannerAd.AdInteractionListener interactionListener) {
        this.adSlot = adSlot;
        this.context = new WeakReference<>(activity);
        this.mInnerContainer = new WeakReference<>(container);
        this.loadListener = loadListener;
        this.interactionListener = interactionListener;
    }

    public AdSlot getAdslot() {
        return adSlot;
    }

    /**
     * Returns null once the activity has been collected.
     */
    public Activity getContext() {
        return context.get();
    }

    /**
     * onShow, onClose and onClick report the slot's block id, not an id passed in by the network.
     */
    void onShow() {
        interactionListener.onAdDisplay(adSlot.getBlockId());
    }

    void onClose() {
        interactionListener.onAdClose(adSlot.getBlockId());
    }

    void onClick() {
        interactionListener.onAdClicked(adSlot.getBlockId());
    }

    void onReceiveEvent(int code, Result result) {
        // Only code 2 reaches the load listener; any other code is dropped here.
        if (code == 2) {
            loadListener.onAdLoaded(result.getBlockID());
        }
    }

    /**
     * Takes the block id from the caller, unlike loadFailed, which uses the slot's id.
     */
    void showFailOnDice(String blockId, int code, String msg) {
        interactionListener.onAdError(blockId, code, msg);
    }

    void loadFailed(int code, String msg) {
        loadListener.onAdLoadFailed(adSlot.getBlockId(), code, msg);
    }
}
