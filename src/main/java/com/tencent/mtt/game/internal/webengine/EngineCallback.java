/*
 * Connects a web game page to the game engine runtime. dispatch routes each named page call, with
 * its JSON argument, to the matching x5GamePlayer_ method of the current runtime proxy, and
 * answers get_value and invoke_Method directly. prepareGameCache starts a CacheLoader for the
 * game. During a non-silent load, a main-thread poll sends changed progress values to the runtime
 * as ge_loading_progress messages.
 */
package com.tencent.mtt.game.internal.webengine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.utils.ContextHolder;
import com.tencent.mtt.game.internal.gameplayer.GameEngineRuntimeProxy;
import com.tencent.mtt.game.internal.loader.CacheLoader;
import com.tencent.mtt.game.export.IGamePlayerWebViewClient;
import com.tencent.smtt.gameengine.IGameEngineRuntimeProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web game's side of its web view: the page's x5GamePlayer_* calls (dispatch) go to the
 * runtime, and the game's offline package is loaded with its progress reported to the runtime.
 */
public class EngineCallback implements IGamePlayerWebViewClient {
    private IGameEngineRuntimeProxy runtimeProxy;
    final Handler handler = new Handler(Looper.getMainLooper());
    /** 0-100 of the offline package load (ProgressRelay). */
    volatile int progress;
    /**
     * Holds the last progress value sent. Starting at -1 makes the first report go out even while
     * progress is still 0.
     */
    private int reported = -1;

    EngineCallback(IGameEngineRuntimeProxy runtimeProxy) {
        this.runtimeProxy = runtimeProxy;
    }

    void setRuntimeProxy(IGameEngineRuntimeProxy proxy) {
        runtimeProxy = proxy;
    }

    @Override
    public boolean dispatch(String method, String json, ValueCallback callback) {
        // The proxy is read once, so the null check and the call use the same object even if
        // setRuntimeProxy swaps it meanwhile.
        IGameEngineRuntimeProxy proxy = runtimeProxy;
        // False tells the caller the call was not handled: no proxy, no method, malformed JSON, an
        // unknown method, or an options call that cannot be served.
        if (proxy == null || method == null) {
            return false;
        }
        JSONObject arg;
        try {
            arg = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return false;
        }
        switch (method) {
            case "login":
                proxy.x5GamePlayer_login(arg, callback);
                return true;
            case "logout":
                proxy.x5GamePlayer_logout(arg, callback);
                return true;
            case "pay":
                proxy.x5GamePlayer_pay(arg, callback);
                return true;
            case "share":
                proxy.x5GamePlayer_share(arg, callback);
                return true;
            case "send_to_desktop":
                proxy.x5GamePlayer_send_to_desktop(arg, callback);
                return true;
            case "open_topicCircle":
                proxy.x5GamePlayer_open_topicCircle(arg, callback);
                return true;
            case "get_game_friends":
                proxy.x5GamePlayer_get_game_friends(arg, callback);
                return true;
            case "refresh_token":
                proxy.x5GamePlayer_refresh_token(arg, callback);
                return true;
            case "getAvailableLoginType":
                proxy.x5GamePlayer_getAvailableLoginType(arg, callback);
                return true;
            case "getUserInfo":
                proxy.x5GamePlayer_getUserInfo(arg, callback);
                return true;
            case "send_msg":
                proxy.x5GamePlayer_send_msg(arg);
                return true;
            case "stop_game_engine":
                proxy.x5GamePlayer_stop_game_engine();
                return true;
            case "options":
                // options needs the concrete GameEngineRuntimeProxy and a callback, and otherwise
                // counts as unhandled.
                if (proxy instanceof GameEngineRuntimeProxy && callback != null) {
                    ((GameEngineRuntimeProxy) proxy).handleOptions(arg, callback);
                    return true;
                }
                return false;
            case "get_value":
                answer(callback, proxy.x5GamePlayer_get_value(arg.optString("key")));
                return true;
            case "invoke_Method":
                Bundle bundle = new Bundle();
                // The data object goes into the bundle as JSON text under data, or as an empty
                // string when it is absent or not an object.
                bundle.putString("data", arg.optJSONObject("data") == null ? "" : arg.optJSONObject("data").toString());
                answer(callback, proxy.x5GamePlayer_invoke_Method(arg.optString("action"), bundle));
                return true;
            default:
                return false;
        }
    }

    private void answer(ValueCallback callback, Object value) {
        if (callback == null) {
            return;
        }
        // Direct answers are wrapped as {result: 0, value}. A null value becomes JSONObject.NULL,
        // so the value key is always present.
        JSONObject json = new JSONObject();
        try {
            json.put("result", 0);
            json.put("value", value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onReceiveValue(json);
    }

    /** The page starts to load: the runtime hears the game load start. */
    void onDownloadStart() {
        sendMsg("ge_load_game_start", -1);
    }

    /** The load progress, when it changed, to the runtime. */
    void reportProgress() {
        // progress is copied once, so the comparison and the send use the same value while the
        // loader's relay may be writing it.
        int now = progress;
        if (now != reported) {
            reported = now;
            sendMsg("ge_loading_progress", now);
        }
    }

    void sendMsg(String type, int value) {
        IGameEngineRuntimeProxy proxy = runtimeProxy;
        if (proxy == null) {
            return;
        }
        try {
            JSONObject msg = new JSONObject().put("type", type);
            // A negative value, as from onDownloadStart, sends the type alone. A progress of 42 is
            // sent as the string "42".
            if (value >= 0) {
                msg.put("progress", String.valueOf(value));
            }
            proxy.x5GamePlayer_send_msg(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareGameCache(JSONObject game, boolean silent, final ValueCallback callback) {
        Context context = ContextHolder.getAppContext();
        final CacheLoader loader = CacheLoader.create(context, game.optString("gameId"), "main");
        final ProgressRelay relay = new ProgressRelay(this, silent, new ValueCallback() {
            @Override
            public void onReceiveValue(Object version) {
                // Any non-null version means the package is ready, and the caller gets the
                // loader's target folder path. A null version is passed on as null.
                callback.onReceiveValue(version == null ? null : loader.getTargetDir().getAbsolutePath());
            }
        });
        loader.addListener(relay);
        if (!silent) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reportProgress();
                    // The poll reposts itself every 200 ms until the relay is finished, sending at
                    // most one progress message per tick.
                    if (!relay.finished) {
                        handler.postDelayed(this, 200);
                    }
                }
            });
        }
        // A missing cacheVersion reads as 0, and a missing url or checksum reads as an empty
        // string.
        loader.start(game.optString("cacheUrl"), game.optInt("cacheVersion"), game.optString("checksum"));
    }
}
