/*
 * Turns the template's render callbacks into platform reports: each callback posts a task to the
 * main thread, and that task reports through the adapter held here.
 */
package com.valretix.room_mobvista.platform.nativead;

import com.valretix.core.helper.MainThreadScheduler;
import com.valretix.platform.nativead.express.OnRenderListener;

class RenderListener implements OnRenderListener {

    /**
     * Read by RenderSuccessTask and RenderFailTask when they run.
     */
    final ExpressMintegralNativeAdAdapter adapter;

    RenderListener(ExpressMintegralNativeAdInstance expressMintegralNativeAdInstance, ExpressMintegralNativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRenderSuccess() {
        MainThreadScheduler.post(new RenderSuccessTask(this));
    }

    @Override
    public void onRenderFail(int code, String message) {
        MainThreadScheduler.post(new RenderFailTask(this, code, message));
    }
}
