package com.pelrodex.advert.config;

public class AdvertConstant {
    /** Material type of a house advert made of feeds (texts and images). */
    public static final String MATERIALS_FEEDS = "feeds";
    /** Number of news cards loaded before the list adverts are placed. */
    public static final int NEWS_CARD_DEAFAULT_LOAD = 10;
    /** Delay in ms before the adverts of a news list are requested. */
    public static final long NEWS_DELAY_TIME = 500;
}
