package com.tencent.mtt.game.internal.gameplayer.ui.hover;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The hover button's main-thread messages: 1 docks it half out at its edge (auto-hide). */
class HoverHandler extends Handler {
    final HoverButton button;

    HoverHandler(HoverButton button, Looper looper) {
        super(looper);
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            button.dockToEdge();
        }
    }
}
