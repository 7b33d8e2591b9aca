/*
 * Runnable posted by RenderListener after a successful template render; it reports the success to
 * the platform through the listener's adapter.
 */
package com.valretix.room_mobvista.platform.nativead;

class RenderSuccessTask implements Runnable {
    final RenderListener listener;

    RenderSuccessTask(RenderListener renderListener) {
        this.listener = renderListener;
    }

    @Override
    public void run() {
        // notify the platform that rendering succeeded
        listener.adapter.callEventToPlatform(4, -1, "", null);
    }

}
