package com.pelrodex.home.main.activity.fragments.fragmentrecommen.model;

/**
 * Holds an ad's place in the recommend list: the 1-based position its ads are cached under.
 */
public class AdPositionMarker {
    public int adPosition;
}
