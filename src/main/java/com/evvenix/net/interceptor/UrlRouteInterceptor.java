/*
 * Reroutes each request to one of several backend hosts named by its urlname header, keeping the
 * request's path and query. The header is stripped before sending. The chosen domain also goes
 * through RetrofitClient.host, so the app.server property overrides every route.
 */
package com.evvenix.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import com.evvenix.net.RetrofitClient;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlRouteInterceptor implements Interceptor {
    /**
     * Route keys matched by the switch below; -1 marks an unknown name.
     */
    private static final int URL_INDEX = 0;
    private static final int URL_USER = 1;
    private static final int URL_UPLOAD = 2;
    private static final int URL_AD = 3;
    private static final int URL_GAME_DATA = 4;
    /**
     * Only the scheme, host and port of these are used; the path part is ignored because the
     * request keeps its own path.
     */
    private static final String DOMAIN_INDEX = "http://blzz.service.sample.example/service/rest/";
    private static final String DOMAIN_UPLOAD = "http://blzz.upload.sample.example/service/rest/";
    private static final String DOMAIN_USER = "http://blzz.account.sample.example/service/rest/";
    private static final String DOMAIN_AD = "http://adsin.sample.example/service/rest";
    private static final String DOMAIN_GAME_DATA = "http://gamedata.sample.example/service/rest";


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldUrl = request.url();
        Request.Builder requestBuilder = request.newBuilder();
        List<String> list = request.headers("urlname");
        String domain = DOMAIN_INDEX;
        int url_key = URL_INDEX;
        // Only the first urlname value counts; with no header at all, the index domain set above
        // is used.
        if (list != null && !list.isEmpty()) {
            requestBuilder.removeHeader("urlname");
            String urlName = list.get(0);
            if (!TextUtils.isEmpty(urlName)) {
                switch (urlName) {
                    case "user":
                        url_key = URL_USER;
                        break;
                    case "upload":
                        url_key = URL_UPLOAD;
                        break;
                    case "advert":
                        url_key = URL_AD;
                        break;
                    case "gamedata":
                        url_key = URL_GAME_DATA;
                        break;
                    case "base":
                        url_key = URL_INDEX;
                        break;
                    default:
                        // 未知名称保持默认域名
                        url_key = -1;
                }
                // For example, the header value "upload" maps to URL_UPLOAD and then to the upload
                // host, while a -1 key falls through every branch.
                if (url_key == URL_INDEX) {
                    //首页
                    domain = DOMAIN_INDEX;
                } else if (url_key == URL_USER) {
                    //用户
                    domain = DOMAIN_USER;
                } else if (url_key == URL_UPLOAD) {
                    //上传
                    domain = DOMAIN_UPLOAD;
                } else if (url_key == URL_AD) {
                    //广告
                    domain = DOMAIN_AD;
                } else if (url_key == URL_GAME_DATA) {
                    domain = DOMAIN_GAME_DATA;
                }
            } else {
                domain = null;
            }
        }

        // The old URL is rebuilt with the new scheme, host and port, so the caller's path segments
        // and query parameters remain. When app.server is set, host() returns the server origin
        // plus this domain's path, but only that origin is applied.
        HttpUrl newHttpUrl = HttpUrl.parse(RetrofitClient.host(domain));
        HttpUrl.Builder builder = oldUrl.newBuilder()
                .scheme(newHttpUrl.scheme())
                .host(newHttpUrl.host())
                .port(newHttpUrl.port());
        Request newRequest = requestBuilder.url(builder.build()).build();
        return chain.proceed(newRequest);
    }

}
