/*
 * Adapter for Mintegral template ads, found by the plugin factory under key Mobvista and type
 * Express. It keeps two maps keyed by campaign: the view each campaign was registered on, and the
 * ad instance listening to it. Show failures go through the show-failed helper, other events
 * through callAdEvent, and media-view clicks go out as event 8 with the campaign's instance as
 * payload.
 */
package com.valretix.room_mobvista.platform.nativead;

import android.view.View;

import com.mintegral.msdk.out.Campaign;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_mobvista.platform.thirdparty.MTGAdManagerHolder;
import com.valretix.room_mobvista.platform.thirdparty.MTGSDKManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mintegral template ads: keeps the view each campaign is drawn in and the instance that listens
 * to it, and passes the campaigns' events to the theater.
 */
@IChannel(key = "Mobvista", type = "Express")
public class ExpressMintegralNativeAdAdapter extends BasicPlatform {
    /**
     * These are HashMaps keyed by Campaign, so lookups rely on Campaign's equals and hashCode, and
     * registering a campaign again replaces its entry.
     */
    private final Map<Campaign, View> registeredViews = new HashMap<>();
    private final Map<Campaign, ExpressMintegralNativeAdInstance> listeners = new HashMap<>();

    @Override
    public String getThirdPartyName() {
        return "Mobvista";
    }

    @Override
    public String getPlatformVersion() {
        return "10.2.1";
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new MTGSDKManager();
    }

    @Override
    public boolean isSDKInclude() {
        // Uses a class-presence probe instead of the BasicPlatform default of true.
        return MTGAdManagerHolder.isSDKIncluded();
    }

    /** Sends an event of a campaign (4 shown, 8 clicked, 16 closed, 4099 show failed) to the theater. */
    void callEventToPlatform(int what, int code, String message, Object params) {
        // A 4099 event goes through callShowFailedEvent, which clears isCallShow and puts the code
        // before the message; other events pass only their params.
        if (what == 4099) {
            callShowFailedEvent(code, message);
        } else {
            callAdEvent(what, params);
        }
    }

    boolean registerView(View view, List<View> clickViews, Campaign campaign) {
        // A null view or campaign returns false and nothing is stored; clickViews is not kept.
        if (view == null || campaign == null) {
            return false;
        }
        registeredViews.put(campaign, view);
        return true;
    }

    void unregisterView(View view, Campaign campaign) {
        registeredViews.remove(campaign);
    }

    void registerInteractionListener(Campaign campaign, ExpressMintegralNativeAdInstance instance) {
        listeners.put(campaign, instance);
    }

    void unregisterInteractionListener(Campaign campaign) {
        listeners.remove(campaign);
    }

    void onNativeAdMediaViewClick(Campaign campaign) {
        // A campaign with no registered instance sends null as the payload.
        callAdEvent(8, listeners.get(campaign));
    }
}
