/*
 * Fetches the game community configuration and opens the resulting page in the game player.
 * fetchCircleConfig packs the static source, gameId and channel into JSON, and requestCircleConfig
 * turns that into a CircleRequest sent through GameLauncher. CircleConfigRequestListener wraps
 * each outcome in a CircleConfigResult for the given callback. onCircleConfigResult then adds
 * query fields before the url's '#' and opens it through the GamePlayerController, so
 * setGamePlayer must be called before a result arrives.
 */
package com.tencent.mtt.game.internal.gameplayer.ui.hover;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.model.CircleRequest;
import com.tencent.mtt.game.base.utils.DeviceInfo;
import com.tencent.mtt.game.base.utils.GameLauncher;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerController;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过wup请求游戏社群配置, 得到结果后拼接社群url并打开
 */
public class CircleConfigManager {

  private static CircleConfigManager mIns;
  private static String circleTag = "GameTopicCircle";
  private static String source = "GamePlayer";
  private static String channel = "011";
  private static String channelCode = "20";
  private static String gameId;
  private GamePlayerController gamePlayer;
  private CircleConfigManager() {
  }

  public static CircleConfigManager getInstance() {
    if (mIns == null) {
      mIns = new CircleConfigManager();
    }
    return mIns;
  }

  public void setGamePlayer(GamePlayerController player) {
    this.gamePlayer = player;
  }

  public void setGameId(String gameId) {
    // gameId is static, so this write reaches every later fetch and the gameId appended in
    // onCircleConfigResult.
    this.gameId = gameId;
  }

  public void requestCircleConfig(String jsonStr, final ValueCallback resCallback) {
    try {
      JSONObject json = new JSONObject(jsonStr);
      String guid = DeviceInfo.getGuid();
      String qua = DeviceInfo.getQua();
      // Stamp is an underscore followed by the current local time as year-through-second digits
      // with no separators.
      String stampt = (new SimpleDateFormat("_yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
      CircleRequest.Header header = new CircleRequest.Header();
      header.guid = guid;
      header.qua = qua;
      header.stamp = stampt;
      // These locals shadow the static fields of the same names; a missing key makes getString
      // throw, which is only logged, so neither a request nor a callback follows.
      String source = json.getString("source");
      String gameId = json.getString("gameId");
      String channel = json.getString("channel");
      CircleRequest request = new CircleRequest();
      request.header = header;
      request.source = source;
      request.channel = channel;
      request.gameId = gameId;

      GameLauncher.sendRequest(request, false, new CircleConfigRequestListener(this, resCallback));

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 以当前游戏的source, gameId, channel组成json请求社群配置,
   * 结果交给CircleConfigCallback处理
   */
  public void fetchCircleConfig() {
    JSONObject resultJson = new JSONObject();
    try {
      resultJson.put("source", source);
      resultJson.put("gameId", gameId);
      resultJson.put("channel", channel);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    CircleConfigCallback valueCallback =  new CircleConfigCallback(this);
    requestCircleConfig(resultJson.toString(), valueCallback);
  }


  /**
   * Non-static inner class, so it is created through a manager instance (mgr.new in the listener);
   * result is 0 on success and -1000 on every failure path there.
   */
  public class CircleConfigResult {
    int result;
    String msg;
    String url;

    public CircleConfigResult(int result, String msg, String url) {
      this.result = result;
      this.msg = msg;
      this.url = url;
    }

    public JSONObject toJson() throws JSONException {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("result", result);
      jsonObject.put("msg", msg);
      jsonObject.put("url", url);
      return jsonObject;
    }
  }

  /**
   * @param jsonStr jsonstr, 格式为{"result": 0|(others), "msg":,  "url":}
   * url为空或不含"#"时打开空url;
   * 否则在"#"前插入from和ch字段, result==0时再加gameId字段, 然后打开该url
   * json解析失败时提示网络异常
   */
  public void onCircleConfigResult(String jsonStr) {

    try {
      JSONObject json = new JSONObject(jsonStr);
      int returnValue = json.getInt("result");
      String ori_url = json.getString("url");
      // Only the first '#' counts: the query goes before it and everything from it on is kept.
      final int index = ori_url.indexOf("#");
      if (ori_url.length() == 0 || index == -1) {
        gamePlayer.getGamePlayerClient().doOpenUrl("", gamePlayer.getRunningGame());
        return;
      }
      String hookurl = null;
      if (returnValue == 0) {
        // Example: url "page#top" with result 0 and gameId "g1" becomes
        // "page?from=011&ch=20&gameId=g1#top"; any other result leaves out the gameId part.
        hookurl = ori_url.substring(0, index) + "?from=" + channel + "&ch=" + channelCode + "&gameId=" + gameId + ori_url.substring(index, ori_url.length());
      } else {
        hookurl = ori_url.substring(0, index) + "?from=" + channel + "&ch=" + channelCode + ori_url.substring(index, ori_url.length());
      }
      gamePlayer.getGamePlayerClient().doOpenUrl(hookurl, gamePlayer.getRunningGame());
    } catch (JSONException e) {
      // Reached when the string is not JSON or lacks result or url.
      GameUtils.postToast(DeviceInfo.getContext(), "网络异常");
      e.printStackTrace();
    }
  }


}
