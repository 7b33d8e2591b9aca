package com.tencent.mtt.game.base.model;

/** An ad of the game server: its id, text, the page it opens and its kind (1: splash ad). */
public class AdItem {
    public String adId;
    public String text;
    public String url;
    public int type;
}
