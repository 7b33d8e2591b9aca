/*
 * Forwards a game's share and desktop-shortcut requests to an IGamePlayerService. When no service
 * was supplied, the caller's ValueCallback gets a RET_SERVICE_UNAVAILABLE result. Otherwise
 * ShortcutCallback or ShareCallback, each given this manager and the caller's callback, handle the
 * service's reply.
 */
package com.tencent.mtt.game.internal.gameplayer.share;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.utils.info.GameResultCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏调用的分享总集
 */
public class ShareManager {
    /**
     * May be null; both request methods then answer with RET_SERVICE_UNAVAILABLE instead of
     * calling it.
     */
    private IGamePlayerService service;
    private long lastShareTime;

    public ShareManager(IGamePlayerService service) {
        this.service = service;
    }

    /**
     * 通过服务创建桌面快捷方式
     */
    public void sendToDesktop(String name, String iconurl, Bitmap bitmap, ValueCallback callback) {
        String msg = "sendToDesktop " + iconurl;
        JSONObject object;

        if (service == null) {
            try {
                // If composing the JSON fails, the callback still receives an empty JSONObject so
                // it always gets an answer.
                object = new IGamePlayerService.CreateShortCutResult(GameResultCode.RET_SERVICE_UNAVAILABLE, "service not available").composeJSON();
            } catch (JSONException e) {
                object = new JSONObject();
                e.printStackTrace();
            }

            callback.onReceiveValue(object);
            return;
        }
        service.doCreateShortCut(name, bitmap, new ShortcutCallback(this, callback), iconurl);

    }

    /**
     * 分享信息到常用渠道
     */
    public void share(JSONObject param, final ValueCallback callback) {
        if (System.currentTimeMillis() - lastShareTime < 0) {
            return;
        }
        JSONObject js = param;
        // A null param counts as an empty object, so every field below falls back to its default.
        if (js == null) {
            js = new JSONObject();
        }
        lastShareTime = System.currentTimeMillis();

        final IGamePlayerService ser = service;

        if (ser == null) {
            if (callback != null) {
                // This path hands the callback a ShareResult object rather than JSON, unlike
                // sendToDesktop's error path.
                callback.onReceiveValue(new IGamePlayerService.ShareResult(GameResultCode.RET_SERVICE_UNAVAILABLE, 0));
            }
            return;
        }


        String url = js.optString("url");
        String title = js.optString("title");
        String summary = js.optString("description");
        // Each field reads the camelCase key first and the snake_case key as fallback; e.g.
        // {"img_url":"a"} gives "a", and with neither key optString yields "".
        String imgurl = js.optString("imgUrl", js.optString("img_url"));
        String imgTitle = js.optString("imgTitle", js.optString("img_title"));
        String gametype = js.optString("cusTxt", js.optString("cus_txt"));
        // toApp falls back to to_app, then to -1 when both are missing.
        int to_app = js.optInt("toApp", js.optInt("to_app", -1));
        

        // The full param JSON is passed along too, so the service sees keys not extracted above.
        ser.doShare(url, title, summary, imgurl, imgTitle, gametype, to_app, new ShareCallback(this, callback),
                js.toString());

    }

}
