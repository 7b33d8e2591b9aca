package com.valretix.core.strategy;

/** What a strategy tells its listener: 1 loaded (extras[0] the ads), 2 failed (extras[0] the AdError). */
public class AdEvent {
    public static final int LOADED = 1;
    public static final int FAILED = 2;

    private final int type;
    private final Object[] extras;

    public AdEvent(int type, Object... extras) {
        this.type = type;
        this.extras = extras;
    }

    public int getType() {
        return type;
    }

    public Object[] getExtras() {
        return extras;
    }
}
