/*
 * Keeps each block's state in two places: the Director holds the app's deploy, and the
 * PlatformPool shared for getAdType holds every platform with its ready flag. A platform becomes
 * ready through sitDown, and show or standBy pick it in the order it was added. It leaves the pool
 * through consumed, loadFail or preloadFail, while consumedOnly and showFailed only clear its
 * flag. Failures reach the app only through fail, which needs the block's deploy to still be
 * registered.
 */
package com.valretix.core.crew;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.platform.base.BasicPlatform;

import java.util.List;

/**
 * Runs the networks of one ad type for the media blocks: deploy() makes and preloads a platform
 * for each configured network (up to upperLevelLoadSize), the platforms' events come back to
 * dispatchEvent, a loaded one sits down until the block's deploy takes it, and a block whose
 * networks all failed is told so.
 */
public abstract class Theater<D, P extends BasicPlatform> {
    /**
     * Starts with the same ValretixAds_ prefix as LogUtil's default tag, followed by the concrete
     * theater's class name.
     */
    protected final String TAG = "ValretixAds_" + getClass().getSimpleName();
    protected final Director<D> mDirecter = new Director<>();

    protected abstract P createPlatformFrom(String blockId, Advertisers advertisers);

    public abstract void dispatchEvent(AdEvent adEvent);

    protected abstract int getAdType();

    public abstract String getPlatformListString();

    protected abstract boolean isCallLoadSuccessFromChild(String mediaBlockId);

    protected abstract boolean onPreload(P theInst, D relaDeploy, PlatformOwner owner);

    protected abstract void onStandBy(D relaDeploy, String mediaBlockId, PlatformOwner owner, P theInst);

    protected abstract void onShow(D relaDeploy, String mediaBlockId, PlatformOwner owner, P theInst);

    public abstract void onRelease(String mediaBlockId, PlatformOwner owner);

    protected abstract void setEnvBeforePreload(P theInst, D relaDeploy, PlatformOwner owner);

    protected abstract void receiveEventFromParent(D relaDeploy, Result result);

    public abstract int upperLevelLoadSize();

    public abstract int lowerLevelLoadSize();

    public boolean canPass(String mediaBlockId) {
        return true;
    }

    protected boolean isShareMethod() {
        return false;
    }

    /**
     * There is one pool per ad type, shared by every theater that reports the same getAdType.
     */
    private PlatformPool pool() {
        return PlatformPool.getInstance(getAdType());
    }

    /** Starts the block's networks for its deploy. */
    public void deploy(String mediaBlockId, D deploy, List<Advertisers> advertisers) {
        // The deploy is stored before the canPass check, so a refused block still has its deploy
        // registered and later failures can reach it.
        mDirecter.putDeploy(mediaBlockId, deploy);
        if (!canPass(mediaBlockId)) {
            return;
        }
        int started = 0;
        for (Advertisers advertiser : advertisers) {
            // Only started preloads count toward the limit. With a limit of 2 and networks B, C
            // and D all starting, D hits this break, while a network whose platform is null is
            // skipped without using up a place.
            if (started >= upperLevelLoadSize()) {
                break;
            }
            P platform = createPlatformFrom(mediaBlockId, advertiser);
            if (platform == null) {
                continue;
            }
            platform.setStatusListener(this::dispatchEvent);
            PlatformOwner owner = new PlatformOwner(mediaBlockId, platform);
            // The owner goes into the pool before preloading, so an event raised during onPreload
            // can find it by unique id.
            pool().put(owner);
            setEnvBeforePreload(platform, deploy, owner);
            if (onPreload(platform, deploy, owner)) {
                started++;
            } else {
                // A platform that would not preload leaves the pool at once, so it is neither
                // pending nor shown.
                pool().remove(owner.getUniqueKey());
            }
        }
        // Also reached when advertisers is empty, or when every platform was null or refused.
        if (started == 0) {
            fail(mediaBlockId, 1500, "no ad source for block " + mediaBlockId);
        }
    }

    /** Shows the block's loaded ad, if any. */
    @SuppressWarnings("unchecked")
    public void show(String mediaBlockId) {
        D deploy = mDirecter.getDeploy(mediaBlockId);
        // The pool keeps insertion order, so the earliest-added ready network is shown, not the
        // first one that loaded.
        for (PlatformOwner owner : pool().ownersOf(mediaBlockId)) {
            if (owner.isReady()) {
                onShow(deploy, mediaBlockId, owner, (P) owner.getPlatform());
                return;
            }
        }
        fail(mediaBlockId, 2002, "no ad ready for block " + mediaBlockId);
    }

    protected void sitDown(String mediaBlockId, String uniqueId) {
        // The owner is null once the platform has left the pool, for example after consumed or
        // loadFail, so a late load event is ignored.
        PlatformOwner owner = pool().get(uniqueId);
        if (owner == null) {
            return;
        }
        owner.setReady(true);
        LogUtil.d(TAG, "sit down " + uniqueId);
        isCallLoadSuccessFromChild(mediaBlockId);
    }

    @SuppressWarnings("unchecked")
    protected void standBy(D deploy, String mediaBlockId) {
        // Like show, this takes the first ready owner; if none is ready, nothing happens and no
        // error is sent.
        for (PlatformOwner owner : pool().ownersOf(mediaBlockId)) {
            if (owner.isReady()) {
                onStandBy(deploy, mediaBlockId, owner, (P) owner.getPlatform());
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void onStanByADShow(String mediaBlockId, String uniqueId) {
        PlatformOwner owner = pool().get(uniqueId);
        D deploy = mDirecter.getDeploy(mediaBlockId);
        if (owner != null && deploy != null) {
            onShow(deploy, mediaBlockId, owner, (P) owner.getPlatform());
        }
    }

    /** The ad was used: its platform leaves the pool. */
    protected void consumed(String uniqueKey) {
        pool().remove(uniqueKey);
    }

    /** The ad was used, the platform stays for the next load. */
    protected void consumedOnly(String uniqueId) {
        // The owner stays pooled but is skipped by show and standBy until it sits down again.
        PlatformOwner owner = pool().get(uniqueId);
        if (owner != null) {
            owner.setReady(false);
        }
    }

    protected void preloadFail(String uniqueId) {
        loadFail(uniqueId);
    }

    protected void loadFail(String uniqueId) {
        // For example, take a block with two platforms: the first failure leaves one owner and
        // sends nothing, and the second empties the list and sends 1500. A ready owner still
        // counts, so the block is not told of failure while it holds a loaded ad.
        PlatformOwner owner = pool().remove(uniqueId);
        if (owner != null && pool().ownersOf(owner.getMediaBlockId()).isEmpty()) {
            fail(owner.getMediaBlockId(), 1500, "all ad sources failed for block " + owner.getMediaBlockId());
        }
    }

    protected void showFailed(String uniqueId) {
        PlatformOwner owner = pool().get(uniqueId);
        if (owner != null) {
            // The flag is cleared before the block is told, so the next show skips this platform;
            // the platform stays in the pool.
            owner.setReady(false);
            fail(owner.getMediaBlockId(), 2002, "show failed for block " + owner.getMediaBlockId());
        }
    }

    public void releaseMediaBlockId(String mediaBlockId) {
        // ownersOf returns a copy, so onRelease may change the pool while this loop runs.
        for (PlatformOwner owner : pool().ownersOf(mediaBlockId)) {
            onRelease(mediaBlockId, owner);
        }
        // Once the deploy is removed, fail finds no deploy, and later failures for this block are
        // dropped.
        mDirecter.removeDeploy(mediaBlockId);
    }

    private void fail(String mediaBlockId, int code, String msg) {
        D deploy = mDirecter.getDeploy(mediaBlockId);
        if (deploy != null) {
            receiveEventFromParent(deploy, new Result().setCode(code).setMsg(msg).setBlockID(mediaBlockId));
        }
    }
}
