package com.valretix.core.bus;

import com.valretix.platform.base.BasicPlatform;

/**
 * What a platform tells its theater: 2 cached, 4 shown, 8 clicked, 16 closed, 32 rewarded,
 * 4097 preload failed, 4098 load failed, 4099 show failed; params and a message go with it.
 */
public class AdEvent {
    private final BasicPlatform platform;
    private final int what;
    private final Object params;
    private final String bindMessage;

    public AdEvent(BasicPlatform platform, int what, Object params, String bindMessage) {
        this.platform = platform;
        this.what = what;
        this.params = params;
        this.bindMessage = bindMessage;
    }

    public BasicPlatform getPlatform() {
        return platform;
    }

    public int getWhat() {
        return what;
    }

    public Object getParams() {
        return params;
    }

    public String getBindMessage() {
        return bindMessage;
    }
}
