/*
 * Connects native feed ad adapters to the shared Theater flow. When an adapter reports that items
 * have loaded, each item is wrapped in FeedDataProxy and the list is stored per platform. The
 * platform is then seated, and the standBy step takes the list out and passes it to the deploy
 * listener's onLoaded. When the app registers a view on a proxy, the proxy stores the app's
 * interaction callback and reports the show. Later click and show events from the platform find
 * that callback through listenerMap. curDatas is guarded by mLockForModifyData, and listenerMap is
 * filled and emptied by the proxies.
 */
package com.valretix.core.crew.ad.feed;

import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.MGFeedData;
import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bean.AdRequest;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.factory.FeedAdFactory;
import com.valretix.openapi.MGFeedAd;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedTheater extends Theater<FeedDeploy, BaseFeedAdAdapter> {
    /**
     * A null list gives an empty list. Otherwise the items are wrapped in order with the platform
     * that produced them, so three items give three proxies that share one platform.
     */
    private List<MGFeedData> proxyThere(List<MGFeedData> originList,BasicPlatform platform) {
        List<MGFeedData> curList = new ArrayList<>();
        if (originList == null) {
            return curList;
        }

        for (MGFeedData originData : originList) {
            curList.add(new FeedDataProxy(originData,platform));
        }

        return curList;
    }

    @Override
    public boolean canPass(String mediaBlockId) {
        // Every block passes this check.
        return true;
    }

    /**
     * Item lists that have loaded but not yet been handed out, one list per platform.
     * dispatchEvent writes them, and onStandBy reads and removes them under mLockForModifyData.
     */
    private Map<BasicPlatform, List<MGFeedData>> curDatas = new HashMap<>();
    private Object mLockForModifyData = new Object();

    @Override
    protected BaseFeedAdAdapter createPlatformFrom(String blockId, Advertisers advertisers) {
        return FeedAdFactory.getInstance().obtainAdPlugin(advertisers.getThirdPartyName(), advertisers.getThirdPartyAppKey(),
                advertisers.getThirdPartyAppSecret(), blockId, advertisers.getThirdPartyBlockId(), advertisers.getLevel(),
                advertisers.getAdsVersion(), advertisers.isPriorConfig(), isShareMethod());
    }

    @Override
    public void dispatchEvent(AdEvent adEvent) {
        BasicPlatform platform = adEvent.getPlatform();
        switch (adEvent.getWhat()) {
            case 4097:
                String message = "preload failed: " + platform.getUniqueId();
                preloadFail(platform.getUniqueId());
                break;
            case 2:
                message = "onAdLoaded: " + " " + platform.getUniqueId();
                List<MGFeedData> datas;
                try {
                    // If the params are not a List, or an element is not an MGFeedData when
                    // proxyThere wraps it, the cast throws inside this try. The catch then turns
                    // the error into loadFail without seating the platform.
                    datas = (List<MGFeedData>) adEvent.getParams();
                    // wrap each item so that its view registration can be tracked
                    datas = proxyThere(datas,platform);
                } catch (Exception e) {
                    LogUtil.d(TAG, "unknown error " + e.getMessage());
                    loadFail(platform.getUniqueId());
                    return;
                }
                synchronized (mLockForModifyData) {
                    // A second load from the same platform replaces any list still waiting.
                    curDatas.put(platform, datas);
                }
                sitDown(platform.getMediaBlockId(), platform.getUniqueId());
                break;
            case 8:
                message = "onAdClicked(): " + platform.getUniqueId();
                // The lookup uses the event params directly. It finds a listener only when the
                // params are the original, unwrapped item, because the map's keys are the original
                // items.
                FeedInteractListener proxyListener = listenerMap.get(adEvent.getParams());
                if (proxyListener != null) {
                    proxyListener.notifyClick();
                }
                break;
            case 4:
                message = "onAdShow(): " + platform.getUniqueId();
                proxyListener = listenerMap.get(adEvent.getParams());
                if (proxyListener != null) {
                    proxyListener.notifyShow();
                }
                break;
            case 4099:
                message = "show error: " + platform.getUniqueId();
                showFailed(platform.getUniqueId());
                // falls through: a show error is also reported as a load failure
            case 4098:
                message = "load failed: " + platform.getUniqueId();
                loadFail(platform.getUniqueId());
                break;
        }
    }

    @Override
    protected int getAdType() {
        return 8;
    }

    @Override
    public String getPlatformListString() {
        return FeedAdFactory.getInstance().getPlatformList();
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String mediaBlockId) {
        // When a deploy exists, standBy is called directly. true is returned either way, even when
        // no deploy was found.
        FeedDeploy deploy = mDirecter.getDeploy(mediaBlockId);
        if (deploy != null) {
            standBy(deploy, mediaBlockId);
        } else {
            LogUtil.d(TAG, "isCallLoadSuccessFromChild: didn't run in here");
        }
        return true;
    }

    @Override
    protected boolean onPreload(BaseFeedAdAdapter theInst, final FeedDeploy relaDeploy, PlatformOwner owner) {
        // Only preload is triggered here, because the request and context were already set in
        // setEnvBeforePreload.
        theInst.preload();
        return true;
    }

    @Override
    protected void onStandBy(final FeedDeploy relaDeploy, String blockId, PlatformOwner owner,
                             BaseFeedAdAdapter theInst) {
        List<MGFeedData> list;
        synchronized (mLockForModifyData) {
            // Reading and removing under one lock means each stored list is handed out at most
            // once. If nothing is stored, onLoaded receives null.
            list = curDatas.get(owner.getPlatform());
            curDatas.remove(owner.getPlatform());
        }

        // The owner's unique key is marked consumed before the listener sees the items.
        consumed(owner.getUniqueKey());

        relaDeploy.getListener().onLoaded(list);
    }

    @Override
    protected void onShow(FeedDeploy relaDeploy, String mediaBlockId, PlatformOwner owner,
                          BaseFeedAdAdapter theInst) {
    }


    @Override
    public void onRelease(String mediaBlockId, PlatformOwner owner) {

    }

    @Override
    protected void setEnvBeforePreload(BaseFeedAdAdapter theInst, FeedDeploy relaDeploy,
                                       PlatformOwner owner) {
        // The request carries the deploy's params, the feed ad type 8 and this block's media id.
        AdRequest request = new AdRequest();
        request.setAdRequestParams(relaDeploy.getParams());
        request.setAdType(getAdType());
        request.setOurBlockId(owner.getMediaBlockId());
        theInst.setRequest(request);
        theInst.setContext(relaDeploy.getContext());
    }

    @Override
    protected void receiveEventFromParent(FeedDeploy relaDeploy, Result result) {
        switch (result.getCode()) {
            // Code 2002 is only logged. Code 1500 reaches the listener as onLoadFailed, and other
            // codes are ignored.
            case 2002:
                LogUtil.d(TAG, "receiveEventFromParent: should not into this branch");
                break;
            case 1500:
                relaDeploy.getListener().onLoadFailed(result.getCode(), result.getMsg());
                break;
        }
    }

    @Override
    public int upperLevelLoadSize() {
        // Up to two instances are loaded at the upper level and one at the lower level.
        return 2;
    }

    @Override
    public int lowerLevelLoadSize() {
        return 1;
    }

    /**
     * Maps each original feed item, not its proxy, to the app's interaction callback. Entries are
     * added in registerView and removed in release.
     */
    private Map<MGFeedData, FeedInteractListener> listenerMap = new HashMap<>();

    /**
     * Holds only the callback. The data argument is accepted but not stored.
     */
    private class FeedInteractListener {
        private MGFeedAd.FeedADInteractCallback callback;

        public FeedInteractListener(MGFeedData data, MGFeedAd.FeedADInteractCallback callback) {
            this.callback = callback;
        }

        public void notifyClick() {
            callback.onClick();
        }

        public void notifyShow() {
            callback.onShow();
        }
    }

    /**
     * Every getter passes straight through to the wrapped item. Only registerView and release add
     * behaviour, to track interaction callbacks.
     */
    private class FeedDataProxy implements MGFeedData {
        private MGFeedData data;
        private BasicPlatform platform;

        public FeedDataProxy(MGFeedData data, BasicPlatform platform) {
            this.data = data;
            this.platform = platform;
        }

        @Override
        public String getActionText() {
            return data.getActionText();
        }

        @Override
        public String getDescription() {
            return data.getDescription();
        }

        @Override
        public String getIconUrl() {
            return data.getIconUrl();
        }

        @Override
        public String getImageUrl() {
            return data.getImageUrl();
        }

        @Override
        public double getRating() {
            return data.getRating();
        }

        @Override
        public String getTitle() {
            return data.getTitle();
        }

        @Override
        public void registerView(ViewGroup mediaContainer, ViewGroup bottomContainer,
                List<View> clickContainer, List<View> closeContainer, MGFeedAd.FeedADInteractCallback callback) {
            // The app's callback is stored under the original item, so platform events keyed by
            // that item can reach it. The show is then reported for this platform's block and
            // unique id.
            listenerMap.put(data, new FeedInteractListener(data, callback));
            onStanByADShow(platform.getMediaBlockId(), platform.getUniqueId());
            // The underlying item gets a null callback, so the app's callback is reached only
            // through listenerMap and dispatchEvent.
            data.registerView(mediaContainer, bottomContainer, clickContainer, closeContainer, null);
        }

        @Override
        public void release() {
            // The item is released first, and then its callback entry is dropped from listenerMap.
            data.release();
            listenerMap.remove(data);
        }
    }
}
