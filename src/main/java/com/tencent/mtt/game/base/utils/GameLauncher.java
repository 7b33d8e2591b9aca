/*
 * Game-server client: launch and sendRequest build an ordered parameter map, post sends it as a
 * form with the device guid and unwraps the JSON envelope, and postForm does the blocking HTTP
 * exchange. Transport problems come back as IOException and refused or unreadable answers as
 * ServerException, which the two entry points map onto controller or handler callbacks. Nothing
 * here switches threads, so callbacks run on the calling thread.
 */
package com.tencent.mtt.game.base.utils;

import com.evvenix.net.RetrofitClient;
import com.tencent.mtt.game.base.model.CircleRequest;
import com.tencent.mtt.game.base.model.CircleResponse;
import com.tencent.mtt.game.base.model.GameLaunchParams;
import com.tencent.mtt.game.base.net.ResponseHandler;
import com.tencent.mtt.game.base.wup.WupRequest;
import com.tencent.mtt.game.base.wup.WupResult;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerController;
import com.tencent.mtt.game.internal.gameplayer.tips.SplashTipsManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Talks to the game server: form POSTs "api=h5game.*&params[x]=.." answered with
 * {"code":200,"message":..,"data":..}. Runs on the caller's (worker) thread.
 */
public class GameLauncher {

    /** The server's answer to a call that it refused (code) or that could not be read (-1). */
    public static class ServerException extends Exception {
        /**
         * 200 never appears here, since post throws only for other codes; -1 marks a missing code
         * or an answer that is not JSON.
         */
        public final int code;

        ServerException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Asks the game server for the game (name, icon, page, engine, splash tips, ad) and hands it
     * to the controller; newer splash tips are kept first.
     */
    public static void launch(GameLaunchParams info, boolean sandbox, GamePlayerController controller) {
        // LinkedHashMap keeps insertion order, so the form lists the fields in the order they are
        // put, with guid appended last by post.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("gameId", info.gameId);
        params.put("cachedSize", String.valueOf(info.cachedSize));
        params.put("lastTipsTime", String.valueOf(info.lastTipsTime));
        params.put("launchType", String.valueOf(info.launchType));
        JSONObject game;
        try {
            // A "data" that is not a JSON object fails this cast with ClassCastException, which
            // the general catch reports with its message.
            game = (JSONObject) post("h5game.launch", params, sandbox);
        } catch (IOException e) {
            // Transport problems get a fixed network message; server refusals and unreadable
            // answers pass their own message.
            controller.onLaunchFailed("网络异常");
            return;
        } catch (Exception e) {
            controller.onLaunchFailed(e.getMessage());
            return;
        }
        JSONArray tips = game.optJSONArray("tips");
        // Empty or missing tips leave the stored tips untouched; a missing tipsTime is saved as 0.
        if (tips != null && tips.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < tips.length(); i++) {
                list.add(tips.optString(i));
            }
            SplashTipsManager.getInstance().saveTips(list, game.optLong("tipsTime"));
        }
        controller.onLaunched(game);
    }

    /** Sends a topic circle (CircleRequest) or friends (WupRequest) request; the answer goes to handler. */
    public static void sendRequest(final Object request, final boolean sandbox, final ResponseHandler handler) {
        Map<String, String> params = new LinkedHashMap<>();
        String api;
        if (request instanceof CircleRequest) {
            CircleRequest req = (CircleRequest) request;
            api = "h5game.circle";
            params.put("gameId", req.gameId);
            params.put("source", req.source);
            params.put("channel", req.channel);
            // Without a header no guid is put here, so post adds the device guid instead.
            if (req.header != null) {
                params.put("guid", req.header.guid);
                params.put("qua", req.header.qua);
                params.put("stamp", req.header.stamp);
            }
        } else {
            WupRequest req = (WupRequest) request;
            api = "h5game.friends";
            params.put("appId", req.appId);
            params.put("qbOpenId", req.qbOpenId);
            params.put("qbOpenKey", req.qbOpenKey);
            params.put("signature", req.signature);
            // Token fields are sent only when a token is attached; null fields are skipped when
            // the body is built.
            if (req.token != null) {
                params.put("tokenType", String.valueOf(req.token.type));
                params.put("token", req.token.token);
                params.put("tokenAppId", req.token.appId);
            }
        }
        Object data;
        try {
            data = post(api, params, sandbox);
        } catch (IOException e) {
            handler.onNoResponse(request);
            return;
        } catch (ServerException e) {
            // -1 means the answer was unreadable or had no code and goes to onFailed; any other
            // non-200 code is a refusal, e.g. {"code":403,"message":"denied"} gives
            // onError(request, 403, "denied").
            if (e.code == -1) {
                handler.onFailed(request, e.code, e.getMessage());
            } else {
                handler.onError(request, e.code, e.getMessage());
            }
            return;
        }
        // Missing or non-object data is read as an empty object, so success still fires with an
        // empty url or an empty friend list.
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        if (request instanceof CircleRequest) {
            CircleResponse response = new CircleResponse();
            response.url = json.optString("url");
            handler.onSuccess(request, response);
        } else {
            WupResult result = new WupResult();
            result.openId = json.optString("openId");
            result.friendIds = new ArrayList<>();
            JSONArray ids = json.optJSONArray("friendIds");
            // The null check in the loop condition makes a missing friendIds array give an empty
            // list.
            for (int i = 0; ids != null && i < ids.length(); i++) {
                result.friendIds.add(ids.optString(i));
            }
            handler.onSuccess(request, result);
        }
    }

    /** One call to the game server; its "data". */
    public static Object post(String api, Map<String, String> params, boolean sandbox) throws IOException, ServerException {
        StringBuilder body = new StringBuilder("api=").append(URLEncoder.encode(api, "UTF-8"));
        // guid is added to the caller's map itself; a key already present keeps its value, and a
        // null value is then left out of the body.
        params.put("guid", params.containsKey("guid") ? params.get("guid") : DeviceInfo.getGuid());
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                // Brackets are sent percent-encoded, so gameId g1 becomes params%5BgameId%5D=g1
                // after the leading api=h5game.launch.
                body.append("&params%5B").append(URLEncoder.encode(e.getKey(), "UTF-8")).append("%5D=")
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        // Index 1 of gameServers is the sandbox host and 0 the live one; the chosen entry goes
        // through RetrofitClient.host before use.
        String answer = postForm(RetrofitClient.host(ServerConfig.gameServers[sandbox ? 1 : 0]), body.toString());
        try {
            JSONObject envelope = new JSONObject(answer);
            // optInt gives -1 when code is absent, so such an answer is treated like an unreadable
            // one.
            int code = envelope.optInt("code", -1);
            if (code != 200) {
                throw new ServerException(code, envelope.optString("message"));
            }
            return envelope.opt("data");
        } catch (org.json.JSONException e) {
            // Non-JSON text, such as an HTML error page, surfaces as code -1 rather than as an
            // IOException.
            throw new ServerException(-1, "bad answer");
        }
    }

    /** POSTs a form to url; the answer's text. */
    public static String postForm(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten-second limits on connecting and on reading keep a stalled server from blocking
            // the calling thread indefinitely.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            // getInputStream throws IOException for an HTTP error status, so only successful
            // responses are read.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, ending the loop; the text is decoded as UTF-8
            // whatever charset the response declares.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
