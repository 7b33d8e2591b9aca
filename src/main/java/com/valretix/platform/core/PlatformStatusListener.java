package com.valretix.platform.core;

import com.valretix.core.bus.AdEvent;

/** Receives the events of the platforms it owns. */
public interface PlatformStatusListener {
    void onEvent(AdEvent event);

    /** A state of a block's life: its code and message. */
    class StatusBean {
        private final int lifeCode;
        private final String msg;

        public StatusBean(int lifeCode, String msg) {
            this.lifeCode = lifeCode;
            this.msg = msg;
        }

        public int getLifeCode() {
            return lifeCode;
        }

        public String getMsg() {
            return msg;
        }
    }
}
