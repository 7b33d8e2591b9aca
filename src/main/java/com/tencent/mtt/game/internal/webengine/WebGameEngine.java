/*
 * Wraps a web view as an IGameEngine: the page and its view come from an IGamePlayerWebViewProxy
 * supplied by the private resolver, and engine calls are turned into that proxy's lifecycle calls
 * or into javascript: command strings posted to GameExecutors.Worker. The runtime proxy reaches
 * the web side through the shared EngineCallback, which game_engine_set_runtime_proxy updates.
 * webViewProxy stays null when no resolver is registered; only isWebEngineLoaded checks for that.
 */
package com.tencent.mtt.game.internal.webengine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.mtt.game.export.IGamePlayerPrivateResolver;
import com.tencent.mtt.game.export.IGamePlayerWebViewProxy;
import com.tencent.mtt.game.internal.gameplayer.GameExecutors;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerManager;
import com.tencent.smtt.gameengine.IGameEngine;
import com.tencent.smtt.gameengine.IGameEngineRuntimeProxy;

import org.json.JSONObject;

/**
 * 浏览器容器浅封装
 */

public class WebGameEngine implements IGameEngine {
  private IGameEngineRuntimeProxy runtimeProxy;
  /**
   * Field initializers run before any setter, so runtimeProxy is null here;
   * game_engine_set_runtime_proxy later passes the real proxy through setRuntimeProxy on this same
   * callback object.
   */
  private EngineCallback engineCallback = new EngineCallback(runtimeProxy);

  public WebGameEngine(Context context) {
    IGamePlayerPrivateResolver resolver = GamePlayerManager.getInstance().getGamePlayerPrivateResolver();
    if(resolver!=null){
      webViewProxy = resolver.getGamePlayerWebViewProxy( context,
                                                                   engineCallback);
    }
  }

    IGamePlayerWebViewProxy webViewProxy;

  public boolean isWebEngineLoaded() {
    return (webViewProxy!=null && webViewProxy.loadWebEngine());
  }

  @Override public Object game_engine_get_value(String key) {
    return null;
  }

  @Override public View game_engine_get_view() {
    String logMessage = "game_engine_get_view " + webViewProxy.getView();
    return webViewProxy.getView();
  }

  @Override public void game_engine_init(String gameInfo) {
    String logMessage = "game_engine_init " + gameInfo;
    try{
    // gameInfo must be a JSON object string; a parse failure is printed and no game is loaded.
    JSONObject obj = new JSONObject(gameInfo);
    webViewProxy.loadGame(obj);
    }catch (Exception e){e.printStackTrace();}
  }

  /**
   * Copies every Bundle entry into a JSON object and calls method with it, e.g. method "f" with
   * a=1 gives "javascript:(f).call(this, {"a":1})"; the result is never returned, always null.
   */
  @Override public Object game_engine_invoke_method(String method, Bundle data) {
      JSONObject json = new JSONObject();
      try{
          for(String key:data.keySet()){
              json.put(key,data.get(key));
          }
      } catch (Exception e) {
    e.printStackTrace();
    }
    String invokeCommand="javascript:(" + method +").call(this, "+ json.toString() + ")";
    GameExecutors.Worker.post(new InvokeMethodRunnable(this, invokeCommand));
    return null;
  }
  @Override public void game_engine_onPause() {
    try {
      JSONObject msgJson = new JSONObject();
      msgJson.put("type", "app_enter_background");
      // The background message is queued before the view is paused; on resume the view is resumed
      // first and the foreground message follows.
      game_engine_send_msg(msgJson);
    } catch (Exception e) {
      e.printStackTrace();
    }
    webViewProxy.onPause();
  }
  @Override public void game_engine_onResume() {
    webViewProxy.onResume();
     try {
      JSONObject msgJson = new JSONObject();
      msgJson.put("type", "app_enter_foreground");
      game_engine_send_msg(msgJson);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
    @Override public void game_engine_onStop() {
        webViewProxy.onStop();
    }
  @Override public void game_engine_send_msg(JSONObject msg) {
    String logMessage = "game_engine_send_msg " + msg.toString();
    String type = msg.optString("type");
    // "reload_game" reloads the view directly and is not forwarded to the page.
    if(type.equals("reload_game")){
      webViewProxy.reload();
      return;
    }
    // The script calls postX5GamePlayerMessage only if window.browser.execWebFn and that function
    // exist, and its try/catch swallows script errors, so pages without the hook ignore the
    // message.
    String msgCommand = "javascript: try {if(typeof(window.browser.execWebFn)!='undefined' && " +
                                "typeof(eval(window.browser.execWebFn.postX5GamePlayerMessage)) == 'function') {" +
                                "window.browser.execWebFn.postX5GamePlayerMessage(" + msg
                                .toString() +
                                ");}}catch(e){}" ;
    GameExecutors.Worker.post(new SendMsgRunnable(this, msgCommand));
  }

  @Override public void game_engine_set_runtime_proxy(IGameEngineRuntimeProxy proxy) {
    this.runtimeProxy = proxy;
    engineCallback.setRuntimeProxy(runtimeProxy);
  }



}
