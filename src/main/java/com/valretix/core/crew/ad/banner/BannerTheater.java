/*
 * Connects banner ad platforms to the shared Theater flow. A platform is built from the advertiser
 * settings through BannerFactory, given the deploy's ad slot and context, then bound to its media
 * block id and loaded. Platform events return through dispatchEvent, which passes them to the base
 * bookkeeping calls or to the BannerDeploy that mDirecter keeps for that block. Showing draws into
 * the deploy's inner container, and releasing unbinds and then destroys the platform.
 */
package com.valretix.core.crew.ad.banner;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.bus.AdEvent;
import com.valretix.core.crew.Theater;
import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.bean.Result;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformPool;
import com.valretix.core.factory.BannerFactory;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.platform.base.BasicPlatform;
import com.valretix.platform.core.PlatformStatusListener;

public class BannerTheater extends Theater<BannerDeploy, BaseBannerPlatform> {

    @Override
    protected BaseBannerPlatform createPlatformFrom(String blockId, Advertisers advertisers) {
        // The media block id and the advertiser's third-party block id are passed as two separate
        // arguments, along with the level, version, prior-config flag and share setting.
        return BannerFactory.get().obtainAdPlugin(advertisers.getThirdPartyName(),
                advertisers.getThirdPartyAppKey(), advertisers.getThirdPartyAppSecret(), blockId, advertisers.getThirdPartyBlockId(),
                advertisers.getLevel(), advertisers.getAdsVersion(), advertisers.isPriorConfig(),isShareMethod());
    }

    @Override
    public void dispatchEvent(AdEvent adEvent) {
        BasicPlatform platform = adEvent.getPlatform();
        // Codes not listed here are ignored. Codes 2, 16, 4098 and 4099 go to the base bookkeeping
        // methods by unique id. Codes 4, 8 and 16 are passed to the block's deploy.
        switch (adEvent.getWhat()) {
            case 2:
                LogUtil.d(TAG, "cache: " + platform.getUniqueId());
                // After a cache event, the platform is seated under both its media block id and
                // its unique id.
                sitDown(platform.getMediaBlockId(), platform.getUniqueId());
                break;
            case 4:
                LogUtil.d(TAG, "play: " + platform.getUniqueId());
                // A block with no registered deploy skips the show callback without raising an
                // error.
                BannerDeploy showDeploy = mDirecter.getDeploy(platform.getMediaBlockId());
                if (showDeploy != null) {
                    showDeploy.onShow();
                }
                break;
            case 16:
                LogUtil.d(TAG, "close: " + platform.getUniqueId());
                // Consumption is recorded before the deploy hears onClose, so the record is in
                // place even when no deploy is found.
                consumedOnly(platform.getUniqueId());
                BannerDeploy closeDeploy = mDirecter.getDeploy(platform.getMediaBlockId());
                if (closeDeploy != null) {
                    closeDeploy.onClose();
                }
                break;
            case 8:
                LogUtil.d(TAG, "click: " + platform.getUniqueId());
                BannerDeploy clickDeploy = mDirecter.getDeploy(platform.getMediaBlockId());
                if (clickDeploy != null) {
                    clickDeploy.onClick();
                }
                break;
            case 4099:
                LogUtil.d(TAG, "load show: " + platform.getUniqueId() + "  " + adEvent.getBindMessage());
                // Code 4099 is logged as "load show" and reported as a show failure only, not as a
                // load failure.
                showFailed(platform.getUniqueId());
                break;
            case 4098:
                LogUtil.d(TAG, "load fail: " + platform.getUniqueId() + "  " + adEvent.getBindMessage());
                loadFail(platform.getUniqueId());
                break;
        }

    }

    @Override
    protected int getAdType() {
        return 7;
    }

    @Override
    public String getPlatformListString() {
        return BannerFactory.get().getPlatformList();
    }

    @Override
    protected boolean isCallLoadSuccessFromChild(String mediaBlockId) {
        // Banner load success is never reported from here, and onStandBy below does nothing for
        // banners.
        return false;
    }

    protected void notifyDeploy(String mediaBlockId, PlatformStatusListener.StatusBean statusBean) {
        // The status bean's life code becomes both the Result code and the event code that is
        // passed to onReceiveEvent. Its message and the block id go into the Result.
        Result result = new Result().setCode(statusBean.getLifeCode())
                .setMsg(statusBean.getMsg()).setBlockID(mediaBlockId);
        BannerDeploy deploy = mDirecter.getDeploy(mediaBlockId);
        if (deploy != null) {
            deploy.onReceiveEvent(result.getCode(), result);
        }
    }

    @Override
    protected boolean onPreload(BaseBannerPlatform theInst, BannerDeploy relaDeploy, PlatformOwner owner) {
        String message = " call " + theInst.getClass().getSimpleName() + " to preload";
        // The platform is bound to the owner's block before load. dispatchEvent later finds the
        // deploy through platform.getMediaBlockId().
        theInst.bind(owner.getMediaBlockId());
        theInst.load();
        return true;
    }

    @Override
    protected void onStandBy(BannerDeploy relaDeploy, String mediaBlockId, PlatformOwner owner, BaseBannerPlatform theInst) {
    }

    @Override
    protected void onShow(BannerDeploy relaDeploy, String mediaBlockId, PlatformOwner owner, BaseBannerPlatform theInst) {
        // The container is read from the deploy at show time, and the value returned by get() goes
        // straight to show.
        theInst.show(relaDeploy.mInnerContainer.get());
    }

    @Override
    protected void setEnvBeforePreload(BaseBannerPlatform theInst, BannerDeploy relaDeploy, PlatformOwner owner) {
        // The deploy's ad slot becomes the load parameters, and the deploy's context becomes the
        // platform context.
        theInst.setLoadParams(relaDeploy.getAdslot());
        theInst.setContext(relaDeploy.getContext());
    }

    @Override
    public void onRelease(String mediaBlockId, PlatformOwner owner) {
        String message = "onRelease: " + owner.getPlatform().getUniqueId();
        BaseBannerPlatform platform = (BaseBannerPlatform) owner.getPlatform();
        // The platform is unbound before it is destroyed.
        platform.unbind();
        platform.destroy();
    }

    @Override
    protected void receiveEventFromParent(BannerDeploy relaDeploy, Result result) {
        // Code 2002 goes to showFailOnDice with the block id, and code 1500 goes to loadFailed.
        // Any other code is dropped.
        if (result.getCode() == 2002) {
            relaDeploy.showFailOnDice(result.getBlockID(), result.getCode(), result.getMsg());
        } else if (result.getCode() == 1500) {
            relaDeploy.loadFailed(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void releaseMediaBlockId(String mediaBlockId) {
        super.releaseMediaBlockId(mediaBlockId);
        // After the base release, every pooled banner platform held for this block is also
        // released from the pool for ad type 7.
        PlatformPool.getInstance(getAdType()).releaseAll(mediaBlockId);
    }

    @Override
    public int upperLevelLoadSize() {
        // One instance is loaded per level, both upper and lower.
        return 1;
    }

    @Override
    public int lowerLevelLoadSize() {
        return 1;
    }
}
