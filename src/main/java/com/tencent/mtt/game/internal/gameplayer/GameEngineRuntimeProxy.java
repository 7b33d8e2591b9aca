/*
 * Bridges a running game engine to the host: the engine calls the x5GamePlayer_ methods, which
 * either answer at once from local state (paths, version, load progress) or add the controller's
 * game info to the JSON request and post a task to GameExecutors.Worker carrying this proxy and
 * the caller's callback. Directory answers are built from the Storage roots set in the constructor
 * plus runId. SoPath, LibDir and jarPath return null until setJarSoPath has been called. Engine
 * status messages are routed to GamePlayerController to drive load progress, error handling and
 * stopping.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.tencent.mtt.game.base.GameEngine;
import com.tencent.mtt.game.base.storage.Storage;
import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.smtt.gameengine.IGameEngineRuntimeProxy;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏引擎的数据请求及调用接口的实现，用户请求都投递到执行器中处理。
 */
public class GameEngineRuntimeProxy implements IGameEngineRuntimeProxy {
  /**
   * Used only for Toasts in x5GamePlayer_send_msg; a null context also leaves all the root paths
   * as empty strings.
   */
  private Context context;
  private String runId;
  private String tokenRoot = "";
  private String cacheRoot = "";
  private String sdcardCacheRoot = "";
  private String dexRoot = "";
  /**
   * Last load progress that parsed; kept so a malformed progress message re-sends the previous
   * value.
   */
  private int progress;
  private Storage storage;

    private String  soPath;//so路径
    private String  jarPath;//jar路径

  GamePlayerController controller;

    @Override
    public boolean x5GamePlayer_set_value(String key, Object value) {
        return false;//暂时没有设置的key-value
    }

  public GameEngineRuntimeProxy(final GamePlayerController controller, final Context context,
      final String runId) {
    super();
    this.controller = controller;
    this.context = context;
    // Must run before initPaths, which reads the internal and external roots from this storage.
    storage = GameEngine.getInstance().getStorage(this.context);
    setRunId(runId);
    initPaths(context);
  }

  /**
   * Each root ends with a slash so x5GamePlayer_get_value can append runId directly, e.g. internal
   * root "/data/x/" gives tokenRoot "/data/x/game_token/".
   */
  private void initPaths(final Context context) {
    if (context == null) {
      return;
    }

    tokenRoot = storage.getInternalRoot() + "game_token/";
    cacheRoot = storage.getInternalRoot() + "game_cache/";
    sdcardCacheRoot = storage.getExternalRoot() + "game_cache/";
    dexRoot = storage.getInternalRoot() + "game_dex/";
  }

  public void setRunId(final String video) {
    runId = video;
  }
  public void setJarSoPath(String jar , String so) {
      Log.d(TAG,"setJarSoPath jar:"+jar);
      Log.d(TAG, "setJarSoPath so:" + so);
      this.jarPath = jar;
      this.soPath = so;
  }

    @Override public void x5GamePlayer_logout(JSONObject userInfo, final ValueCallback callback) {
        String logMessage = "x5GamePlayer_logout:"+userInfo.toString();
        GameExecutors.Worker.post(new LogoutTask(this, userInfo, callback));
    }

  @Override
  public void x5GamePlayer_login(final JSONObject arg, final ValueCallback callback) {
    String logMessage = "x5GamePlayer_login:" + arg.toString();
    try {
      // The game name, icon URL and run URL are added to the caller's own JSON object before the
      // task sees it; a JSONException is only printed and the task is still posted.
      arg.put("gameName", controller.getGameInfo().gameName);
      arg.put("gameIconUrl", controller.getGameInfo().gameIconUrl);
      arg.put("game_run_url", controller.getGameInfo().runUrl);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    GameExecutors.Worker.post(new LoginTask(this, arg, callback));
  }

    @Override public void x5GamePlayer_pay(final JSONObject userInfo, final ValueCallback callback) {
        String logMessage = "x5GamePlayer_pay :" + userInfo.toString() + " Timestamp: " + System.currentTimeMillis();
        try {
            userInfo.put("gameName", controller.getGameInfo().gameName);
            userInfo.put("url", controller.getGameInfo().runUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameExecutors.Worker.post(new PayTask(this, userInfo, callback));
    }

    /**
     * The task receives a new object with the game name, scheme URL and id taken from
     * controller.gameInfo, plus the cached icon bitmap; the incoming info is only used for the log
     * text.
     */
    @Override public void x5GamePlayer_send_to_desktop(final JSONObject info, final ValueCallback callback) {
        String logMessage = "x5GamePlayer_send_to_desktop :" + info.toString();
        JSONObject extraInfo = new JSONObject();
        try {
            extraInfo.put("gameName",controller.gameInfo.gameName);
            extraInfo.put("url",controller.gameInfo.gameSchemeUrl);
            extraInfo.put("gameId", controller.gameInfo.gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bitmap icon = controller.gameInfo.gameIconBitmap;
        GameExecutors.Worker.post(new SendToDesktopTask(this, extraInfo, icon,callback));
    }

    @Override public void x5GamePlayer_share(final JSONObject info, final ValueCallback callback) {
        String logMessage = "x5GamePlayer_share :" + info.toString();
        try {
            info.put("from_where", 19);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GameExecutors.Worker.post(new ShareTask(this, info, callback));
    }

  @Override
  public Object x5GamePlayer_get_value(final String key) {
    String logMessage = "x5_get_value key=" + key;
    if (key.equalsIgnoreCase("version")) {
      return 64;
    } else if (key.equalsIgnoreCase("SoPath") || key.equalsIgnoreCase("LibDir")) {
        return soPath;
    } else if (key.equalsIgnoreCase("TokenDir")) {
      // For runId "r1" this yields tokenRoot + "r1/"; the per-run directory itself is not created
      // here.
      return tokenRoot + runId + File.separator;
    } else if (key.equalsIgnoreCase("CacheDirInSdcard")) {
      // mkdirs creates ".nomedia" as a directory and, with it, sdcardCacheRoot itself if absent;
      // the returned per-run subdirectory is left to the caller to create.
      File f = new File(sdcardCacheRoot + ".nomedia");
      if (!f.exists()) {
        f.mkdirs();
      }
      return sdcardCacheRoot + runId + File.separator;
    } else  if (key.equalsIgnoreCase("CacheDir")) {
      return cacheRoot + runId + File.separator;
    } else if (key.equals("jarPath")) {
        return jarPath;
    } else if (key.equalsIgnoreCase("DexDir")) {
      File f = new File(dexRoot);
      if (!f.exists()) {
        try {
          String mkdirMessage = "x5_get_value mkdir dir=" + dexRoot;
          // mkdir creates only the last level, so this succeeds only when the internal root
          // already exists.
          f.mkdir();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return dexRoot;
    } else if (key.equals("AdSupport")) {
      return GameEngine.getInstance().getAdManager().getAdSupport();
    }
    return null;
  }

  @Override
  public Object x5GamePlayer_invoke_Method(String action, final Bundle arg) {
    if (TextUtils.equals(action, "loadUrl")) {
      if (controller != null && controller.getGamePlayerClient() != null && arg != null) {
        String data = arg.getString("data", "");
        try {
          JSONObject json = new JSONObject(data);
          String url = json.optString("url", "");
          if (!TextUtils.isEmpty(url)) {
            return controller.getGamePlayerClient()
                .doOpenUrl(url, controller.getRunningGame());
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return false;
    }
    return null;
  }

  @Override
  public void x5GamePlayer_send_msg(JSONObject msg) {
    if (msg == null || controller == null) {
      return;
    }
    String type = msg.optString("type", "");
    String logMessage = "x5_send_msg:" + type;
    if (type.equals("ge_load_game_start")) {
      controller.setLoadProgress(0);
    } else if (type.equals("ge_load_game_end")) {
      controller.onLoadEnd();
    } else if (type.equals("ge_loading_progress")) {
      String progress = msg.optString("progress", "");
      // If "progress" is missing or not an integer, the previous value is kept, so after 40 a
      // message with "abc" reports 40 again.
      try {
        this.progress = Integer.parseInt(progress);
      } catch (NumberFormatException e) {
        // ignore here
      }
      controller.setLoadProgress(this.progress);
      String progressMessage = "x5_send_msg progress:" + progress;
    } else if (type.equals("ge_network_err")) {
      controller.onNetworkError();
    } else if (type.equals("ge_storage_full")) {
      Toast.makeText(context, "存储空间不足，请清理后再运行游戏", Toast.LENGTH_LONG).show();
    } else if (type.equals("ge_runtime_check_fail")) {
      Toast.makeText(context, "游戏引擎校验失败", Toast.LENGTH_LONG).show();
    } else if (type.equals("ge_game_res_check_fail")) {
      Toast.makeText(context, "游戏资源校验失败", Toast.LENGTH_LONG).show();
    } else if (type.equals("ge_game_need_update_runtime")) {
      Toast.makeText(context, "请重新启动浏览器", Toast.LENGTH_LONG).show();
    } else if (type.equals("msg_game_stop")) {
      controller.stopGame(0);
    }
  }

  @Override

    public void x5GamePlayer_stop_game_engine() {
      controller.exit();
    }

    @Override public void x5GamePlayer_open_topicCircle(JSONObject param, final ValueCallback callback) {
        String logMessage = "x5GamePlayer_open_topicCircle :" + param.toString();
        GameExecutors.Worker.post(new OpenTopicCircleTask(this,callback));
    }

      @Override
      public void x5GamePlayer_get_game_friends(JSONObject info, final ValueCallback callback) {
          String logMessage = "x5GamePlayer_get_game_friends :" + info.toString();
          GameExecutors.Worker.post(new GetGameFriendsTask(this,info,callback));
      }
      @Override
      public void x5GamePlayer_refresh_token(JSONObject info, final ValueCallback callback) {
          String logMessage = "x5GamePlayer_refresh_token :" + info.toString();
          GameExecutors.Worker.post(new RefreshTokenTask(this,info,callback));
      }

    @Override
    public void x5GamePlayer_getAvailableLoginType(JSONObject info,final ValueCallback callback){
        GameExecutors.Worker.post(new GetAvailableLoginTypeTask(this,info,callback));
    }

    @Override
    public void x5GamePlayer_getUserInfo(JSONObject info,final ValueCallback callback){
        GameExecutors.Worker.post(new GetUserInfoTask(this,info,callback));
    }

    /**
     * A null info gets result -1 at once; otherwise OptionsTask is posted with info's "type" (0
     * when absent) and result 0 is replied without waiting for the task to run.
     */
    public void handleOptions(JSONObject info,final ValueCallback callback){
        if(info==null){
            JSONObject reply = new JSONObject();
            try{
                reply.put("result", -1);
                reply.put("msg", "Options is null");
            }catch (JSONException e){e.printStackTrace();}
            callback.onReceiveValue(reply);
            return;
        }
        final int type = info.optInt("type", 0);
        GameExecutors.Worker.post(new OptionsTask(this,type));
        JSONObject reply = new JSONObject();
        try{
            reply.put("result", 0);
            reply.put("msg", "OK");
        }catch (JSONException e){e.printStackTrace();}
        callback.onReceiveValue(reply);


    }

  static String TAG = "GameEngineProxy";

  /**
   * Adapts task results for the engine: each value is cast to Jsonifyable and its composeJSON
   * output goes to the delegate.
   */
  static class JsonCallback implements ValueCallback {
    private ValueCallback delegate;
    private String tag;

    JsonCallback(ValueCallback delegate, String tag) {
      this.delegate = delegate;
      this.tag = tag;
    }

    public void handleJson(IGamePlayerService.Jsonifyable result) {
      try {
        // composeJSON is called twice, once for the log and once for the delegate; any Throwable,
        // including a failed cast, is printed and the delegate is then not called.
        Log.d(TAG, tag + " callback: jsonStr: " + result.composeJSON().toString());
        delegate.onReceiveValue(result.composeJSON());
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    @Override
    public void onReceiveValue(Object result) {
      handleJson((IGamePlayerService.Jsonifyable)result);
    }
  }

}
