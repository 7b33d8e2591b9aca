/*
 * Carries a render failure from RenderListener to the platform on the main thread, joining code
 * and message with a space; for example, -1 and "Unknown error: " become "-1 Unknown error: ".
 */
package com.valretix.room_mobvista.platform.nativead;

class RenderFailTask implements Runnable {
    final RenderListener listener;
    final int code;
    final String message;

    RenderFailTask(RenderListener renderListener, int code, String message) {
        this.listener = renderListener;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // notify the platform that rendering failed
        listener.adapter.callEventToPlatform(4099, 2600, code + " " + message, null);
    }

}
