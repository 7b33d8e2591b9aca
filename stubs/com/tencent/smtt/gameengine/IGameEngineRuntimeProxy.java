package com.tencent.smtt.gameengine;

import android.os.Bundle;
import android.webkit.ValueCallback;

import org.json.JSONObject;

/**
 * Stand-in for the X5 game engine's runtime interface (a host program that can't be had): the
 * x5GamePlayer_* calls a running game makes on its player. Only the members the player has.
 */
public interface IGameEngineRuntimeProxy {

    boolean x5GamePlayer_set_value(String key, Object value);

    Object x5GamePlayer_get_value(String key);

    Object x5GamePlayer_invoke_Method(String action, Bundle arg);

    void x5GamePlayer_send_msg(JSONObject msg);

    void x5GamePlayer_stop_game_engine();

    void x5GamePlayer_login(JSONObject arg, ValueCallback callback);

    void x5GamePlayer_logout(JSONObject userInfo, ValueCallback callback);

    void x5GamePlayer_pay(JSONObject userInfo, ValueCallback callback);

    void x5GamePlayer_send_to_desktop(JSONObject info, ValueCallback callback);

    void x5GamePlayer_share(JSONObject info, ValueCallback callback);

    void x5GamePlayer_open_topicCircle(JSONObject param, ValueCallback callback);

    void x5GamePlayer_get_game_friends(JSONObject info, ValueCallback callback);

    void x5GamePlayer_refresh_token(JSONObject info, ValueCallback callback);

    void x5GamePlayer_getAvailableLoginType(JSONObject info, ValueCallback callback);

    void x5GamePlayer_getUserInfo(JSONObject info, ValueCallback callback);
}
