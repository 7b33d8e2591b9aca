package com.pelrodex.home.vip;

/**
 * Where the VIP rights page was opened from (the VIEWTEMPLET_TYPE_UMENG extra).
 */
public enum EntranceEnum {
    NEWS, STRATEGY
}
