package com.tencent.mtt.game.base.model;

/** The game's topic circle page. */
public class CircleResponse {
    public String url;
}
