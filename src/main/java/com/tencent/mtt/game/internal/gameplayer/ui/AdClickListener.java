/*
 * Click handler for an ad view. It reports the click for the ad's id to the engine's ad manager,
 * then posts a message to the owning container's player view handler so the click is handled on
 * that handler's thread.
 */
package com.tencent.mtt.game.internal.gameplayer.ui;

import android.os.Message;
import android.view.View;

import com.tencent.mtt.game.base.GameEngine;
import com.tencent.mtt.game.base.model.AdItem;
import com.tencent.mtt.game.base.utils.Log;

class AdClickListener implements View.OnClickListener {
    final PlayerContainer owner;

    final AdItem adItem;

    AdClickListener(PlayerContainer playerContainer, AdItem adItem) {
        owner = playerContainer;
        this.adItem = adItem;
    }

    @Override
    public void onClick(View v) {
        Log.d("QBGamePlayerView", "Ad onClick");
        GameEngine.getInstance().getAdManager().reportAdClick(adItem.adId);

        // Ad type 1 selects the splash-click message and any other type selects the banner-click
        // message. The type is also passed as arg1.
        Message msg =
                owner.playerView.handler.obtainMessage(
                        owner.adType == 1 ? GamePlayerView.MSG_SPLASH_AD_CLICK : GamePlayerView.MSG_BANNER_AD_CLICK,
                        owner.adType, 0);
        msg.sendToTarget();
    }
}
