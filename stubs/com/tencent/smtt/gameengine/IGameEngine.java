package com.tencent.smtt.gameengine;

import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

/**
 * Stand-in for the X5 game engine's engine interface (a host program that can't be had): what a
 * game engine loaded into the player offers. Only the members the player calls.
 */
public interface IGameEngine {

    Object game_engine_get_value(String key);

    View game_engine_get_view();

    void game_engine_init(String gameInfo);

    Object game_engine_invoke_method(String method, Bundle data);

    void game_engine_onPause();

    void game_engine_onResume();

    void game_engine_onStop();

    void game_engine_send_msg(JSONObject msg);

    void game_engine_set_runtime_proxy(IGameEngineRuntimeProxy proxy);
}
