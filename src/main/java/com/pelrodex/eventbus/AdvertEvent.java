package com.pelrodex.eventbus;

import java.util.Map;

/** Adverts prepared for a game's news list: the advert count at each list position. */
public class AdvertEvent {
    public String gameAlias;
    public Map<Integer, Integer> advertCounts;
    public int adCount;
}
