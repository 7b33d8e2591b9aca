/*
 * Rewrites each outgoing request and, when asked, post-processes the response. POST forms and GET
 * queries receive common account and device fields plus a signature from RequestSigner, while
 * multipart POSTs receive the same fields as extra parts. The request's headers then pick a path.
 * Cache or Cache-Control headers route it through a disk cache keyed by URL plus stable form
 * fields. An offline request without them fails with NetException. encode=true decrypts the
 * response's data field. The read and write paths share one cache-key helper, so both agree on
 * keys.
 */
package com.evvenix.net.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.net.CryptoUtil;
import com.evvenix.net.GameJniUitil;
import com.evvenix.net.exception.NetException;
import com.evvenix.net.interceptor.cache.disk.DiskCache;
import com.evvenix.net.sign.RequestSigner;
import com.evvenix.net.sign.SignTimeSync;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CommonParamsInterceptor implements Interceptor {

    /**
     * Common fields go onto the URL as query parameters before signing, so the signature covers
     * them; signUrl works on the whole URL string, and its result replaces the request URL.
     */
    private Request signGetRequest(Request request) {
        Map<String, String> params = new HashMap<>();
        HttpUrl.Builder urlbuilder = request.url().newBuilder();
        fillCommonParams(params);
        if (!params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlbuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        HttpUrl url = urlbuilder.build();
        String urlStr = url.url().toString();
        String signedUrlStr = RequestSigner.signUrl(urlStr);
        return request.newBuilder().url(signedUrlStr).build();
    }

    /**
     * 创建文本RequestBody（公共入参使用）
     */
    private RequestBody createTextBody(String val) {
        MediaType mt = MediaType.parse("text/plain");
        return RequestBody.create(mt, val);
    }

    /**
     * Needed once body.string() has consumed the stream. The copy keeps the code, message,
     * protocol, request and content type, but no response headers are set on the new builder.
     */
    private Response replaceBody(Response response, String bodyStr) {
        // 获取原始 body，普通 body 无需 close
        ResponseBody oldBody = response.body();
        MediaType mt = (oldBody == null) ? null : oldBody.contentType();
        // 构建新的 body
        ResponseBody newBody = ResponseBody.create(mt, bodyStr);
        // 用新的 body 替换
        return new Response.Builder()
                .code(response.code())
                .body(newBody)
                .request(response.request())
                .message(response.message())
                .protocol(response.protocol())
                .build();
    }

    /**
     * 给 String 类型的 Map<String, String> 填充公共参数
     */
    private void fillCommonParams(Map<String, String> params) {
        // 版本
        putIfAbsent(params, "apiVersion", "v1");
        // 时间
        putIfAbsent(params, "time", "" + SignTimeSync.getTime());
        // An empty user id is sent as "0" and an empty token as "", so a signed-out user still
        // produces every field.
        String userId = TextUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "0" : AccountManager.getInstance().getUserId();
        String usertoken = TextUtils.isEmpty(AccountManager.getInstance().getToken()) ? "" : AccountManager.getInstance().getToken();
        String deviceId = AccountManager.getInstance().getDeviceId();
        if (deviceId == null) {
            deviceId = "";
        }

        // 用户 Id

        putIfAbsent(params, "userId", userId);
        // 用户 Token
        putIfAbsent(params, "userToken", usertoken);
        //deviceId
        putIfAbsent(params, "deviceId", deviceId);
        // 系统
        putIfAbsent(params, "os", "" + "android");
        // game
        putIfAbsent(params, "game", "" + AppUtil.getGameId());
        // 平台业务
        putIfAbsent(params, "platform", "android");
        // sign
        putIfAbsent(params, "sign", "");
        //平台版本号
        putIfAbsent(params, "platformVersion", AccountManager.getInstance().getVersionName());
        //系统版本号
        putIfAbsent(params, "osVersion", Build.VERSION.SDK_INT + "");
    }

    /**
     * Keeps any value the caller already set, so request fields override common defaults of the
     * same name.
     */
    private void putIfAbsent(Map<String, String> params, String key, String value) {
        if (!params.containsKey(key)) {
            params.put(key, value);
        }
    }

    /**
     * 给 MultipartBody.Builder 填充公共参数（RequestBody 类型）
     */
    private void fillCommonParts(MultipartBody.Builder builder) {
        // 版本
        addPartText(builder, "apiVersion", "v1");
        // 时间
        addPartText(builder, "time", "" + SignTimeSync.getTime());
        // Parts are appended without checking for existing names, so a caller part with a common
        // name is sent twice. The sign part stays empty because signMultipart does not call
        // RequestSigner.
        String userId = TextUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "0" : AccountManager.getInstance().getUserId();
        String usertoken = TextUtils.isEmpty(AccountManager.getInstance().getToken()) ? "" : AccountManager.getInstance().getToken();

        // 用户 Id
        addPartText(builder, "userId", userId);
        // 用户 Token
        addPartText(builder, "userToken", usertoken);
        // 系统
        addPartText(builder, "os", "android");
        // game
        addPartText(builder, "game", AppUtil.getGameId());
        // 平台业务
        addPartText(builder, "platform", "android");
        // sign
        addPartText(builder, "sign", "");
        //平台版本号
        addPartText(builder, "platformVersion", AccountManager.getInstance().getVersionName());
        //系统版本号
        addPartText(builder, "osVersion", Build.VERSION.SDK_INT + "");
        //设备号
        addPartText(builder, "deviceId", AccountManager.getInstance().getDeviceId() == null ? "" : AccountManager.getInstance().getDeviceId());

    }

    /**
     * 添加文本内容到 multipart 格式的 body
     */
    private void addPartText(MultipartBody.Builder builder, String key, String val) {
        // normal param，主要是一般的非文件类型参数
        builder.addPart(MultipartBody.Part.createFormData(key, null, createTextBody(val)));
    }

    /**
     * Form fields are copied into a HashMap, so a repeated name keeps only its last value, and the
     * rebuilt form's field order follows the map rather than the original.
     */
    private Request signPostForm(Request request) {
        Map<String, String> params = new HashMap<>();
        FormBody oldForm = (FormBody) request.body();
        for (int i = 0; i < oldForm.size(); i++) {
            params.put(oldForm.name(i), oldForm.value(i));
        }
        // Common fields fill in only missing names; signParams then receives the complete map,
        // including the empty sign placeholder.
        fillCommonParams(params);
        // 签名（签名内容已经全量准备好，可以直接生成签名）
        RequestSigner.signParams(params);
        // 重构 FromBody
        FormBody.Builder newFormBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // 过滤 null，避免 OkHttp FormBody 校验不通过
            String val = entry.getValue() == null ? "" : entry.getValue();
            newFormBuilder.add(entry.getKey(), val);
        }
        // 构建新的 Request
        return request.newBuilder()
                .post(newFormBuilder.build())
                .build();
    }

    private Request signMultipart(Request request) {
        MultipartBody old = (MultipartBody) request.body();
        if (old == null) {
            // 没有 Body，直接返回
            return request;
        }
        // 重构 Multipart 请求体
        MultipartBody.Builder newBuilder = new MultipartBody.Builder();
        // Keeping the original type preserves the multipart subtype, while the new builder makes
        // its own boundary.
        newBuilder.setType(old.type());
        // 把原来的所有参数拷贝到新 Builder
        for (MultipartBody.Part part : old.parts()) {
            newBuilder.addPart(part);
        }
        // 填充公共参数到新 Part
        fillCommonParts(newBuilder);
        // 用新 body 替换
        return request.newBuilder()
                .post(newBuilder.build())
                .build();
    }

    /**
     * The key is the full URL plus buildCacheKeySuffix, passed through DiskCache.encodeKey exactly
     * as in the write path of intercept. Changing one side without the other means stored entries
     * are never found. A hit becomes a synthetic 200 response with no content type.
     */
    private Response getCachedResponse(Request request) {

        String url = request.url().url().toString();//原先的Key
        String optionString = buildCacheKeySuffix(request);
        String content = DiskCache.getInstance(BaseApplication.appContext).get(DiskCache.encodeKey(url + optionString));
        if (content == null) {
            return null;
        } else {
            return new Response.Builder()
                    .code(200)
                    .body(ResponseBody.create(null, content))
                    .request(request)
                    .message("from disk cache")
                    .protocol(Protocol.HTTP_1_0)
                    .build();
        }
    }

    /**
     * Returns the first form field named nonce, or "" when there is none; the body is cast to
     * FormBody.
     */
    private String getNonce(Request request) {
        FormBody body = (FormBody) request.body();
        for (int i = 0; i < body.size(); i++) {
            if ("nonce".equals(body.name(i))) {
                return body.value(i);
            }
        }
        return "";
    }

    /**
     * Builds name=value pairs joined by commas and skips per-call fields (time, userId, secretId,
     * secretSignature, nonce), so repeated requests with the same business fields share a key. For
     * example, fields page=2, time=99, size=10 give "page=2,size=10" in form order. Non-POST and
     * non-form requests give "", so their key is the URL alone.
     */
    private String buildCacheKeySuffix(Request request) {
        StringBuilder sb = new StringBuilder();
        if ("POST".equals(request.method())&&request.body() instanceof FormBody) {
            FormBody requestBody = (FormBody) request.body();
            if (requestBody != null) {
                for (int i = 0; i < requestBody.size(); i++) {
                    String keystring = requestBody.name(i);
                    if (!"time".equals(keystring) && !"userId".equals(keystring)
                            && !"secretId".equals(keystring) && !"secretSignature".equals(keystring)
                            && !"nonce".equals(keystring)) {
                        sb.append(requestBody.name(i));
                        sb.append("=");
                        sb.append(requestBody.value(i));
                        sb.append(",");
                    }
                }
                sb.delete(sb.length() - 1, sb.length());//用来截取postBody的最后的,
            }
        }
        String optionString = sb.toString();
        sb.delete(0, sb.length());//清空StringBuilder
        return optionString;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request bodyrequest = chain.request();
        String method = bodyrequest.method();
        // POST bodies are split by type: multipart bodies get extra parts and any other body is
        // handled as a form. Methods other than POST and GET pass on without common fields.
        if ("POST".equalsIgnoreCase(method)) {
            // 判断是否是文件上传（MultipartBody）
            if (bodyrequest.body() instanceof MultipartBody) {
                // 文件模式：追加签名到 multipart body
                bodyrequest = signMultipart(bodyrequest);
            }
            else {
                bodyrequest = signPostForm(bodyrequest);
            }
        } else if ("GET".equalsIgnoreCase(method)) {
            bodyrequest = signGetRequest(bodyrequest);
        }
        String encode = bodyrequest.header("encode");
        String cacheTag = bodyrequest.header("cache");
        String header = bodyrequest.header("Cache-Control");
        // Any non-empty Cache-Control header, or cache=true, enables the disk cache path; a
        // Cache-Control value of "read" forces a cache read even when online.
        if ("true".equals(cacheTag) || (header != null && !header.isEmpty())) {
            String disStr = null;
            if (NetworkUtil.isNetworkAvailable(BaseApplication.appContext)
                    && !"read".equals(header)) {
                Response response = chain.proceed(bodyrequest);
                // Only successful responses are stored; a failed one is returned untouched and the
                // cache is left as it was.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        disStr = body.string();
                        if (disStr == null) {
                            disStr = "";//防止为 null
                        }
                        String keyurl = bodyrequest.url().url().toString();
                        String optionString = buildCacheKeySuffix(bodyrequest);
                        DiskCache.getInstance(BaseApplication.appContext).put(DiskCache.encodeKey(keyurl + optionString), disStr);
                    }
                    // Reattaches the text, since the original stream is now consumed.
                    response = replaceBody(response, disStr);
                }
                return response;
            } else {
                // Reached when offline or when asked to read from cache; a cache miss surfaces as
                // NetException instead of a network call.
                Response response = getCachedResponse(bodyrequest);
                if (response == null) {
                    throw new NetException();
                }
                // peekBody reads a copy, so the returned body can still be read by the caller.
                response.peekBody(Long.MAX_VALUE).string();
                return response;
            }
        } else if (!NetworkUtil.isNetworkAvailable(BaseApplication.appContext)) {
            // Without cache headers, an offline device fails here before any request goes out.
            throw new NetException();
        } else if ("true".equals(encode)) {
            Response proceed = chain.proceed(bodyrequest);
            String dataBody = null;
            try {
                ResponseBody body = proceed.body();
                dataBody = body.string();
                // 使用FastJson解析
                JSONObject jsStr = (JSONObject) JSON.parse(dataBody);
                // The key material combines the package name, the request's nonce field and the
                // response's server_time. Only the first 16 characters of the derived string serve
                // as the key for the data field.
                String nonce = getNonce(bodyrequest);
                String userNonce = "WOQU_" + BaseApplication.appContext.getPackageName() + "_" + nonce + "_" + jsStr.get("server_time");
                String decode = GameJniUitil.decodeGameData(BaseApplication.appContext, userNonce);
                Object o = JSON.parse(CryptoUtil.decrypt((String) jsStr.get("data"), decode.substring(0, 16)));
                // The decrypted data is parsed as JSON and put back in place of the encrypted
                // string; the rebuilt response always has status 200.
                jsStr.put("data", o);
                return new Response.Builder().code(200).body(ResponseBody.create(null, jsStr.toString())).request(bodyrequest).message("from disk cache").protocol(Protocol.HTTP_1_0).build();
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or decrypt failure returns the server's own response, with the
                // already-read text reattached when it was read.
                return dataBody != null ? replaceBody(proceed, dataBody) : proceed;
            }
        }
        return chain.proceed(bodyrequest);
    }

}
