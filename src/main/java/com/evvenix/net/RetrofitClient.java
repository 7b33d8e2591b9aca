/*
 * Lazily builds one shared Retrofit instance over OkHttp, with URL routing and common-parameter
 * interceptors, and offers host() to redirect any URL's origin through a system property.
 */
package com.evvenix.net;

import java.util.concurrent.TimeUnit;

import app.ucm.config.ThumbnailLoader;

import com.evvenix.net.converter.ResponseConverterFactory;
import com.evvenix.net.interceptor.CommonParamsInterceptor;
import com.evvenix.net.interceptor.UrlRouteInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private Retrofit retrofit;
    private static volatile RetrofitClient instance;

    private Retrofit buildRetrofit() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(15, TimeUnit.SECONDS);
        okBuilder.readTimeout(15, TimeUnit.SECONDS);
        okBuilder.writeTimeout(15, TimeUnit.SECONDS);
        // Application interceptors run in the order they are added, so UrlRouteInterceptor sets
        // the host before CommonParamsInterceptor adds and signs the parameters.
        OkHttpClient okHttpClient = okBuilder.addInterceptor(new UrlRouteInterceptor())
                .addInterceptor(new CommonParamsInterceptor()).build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(host("http://platform.service.sample.example/service/rest/"))
                .addConverterFactory(ResponseConverterFactory.create(ThumbnailLoader.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit;
    }

    /**
     * The system property "app.server" (e.g. http://127.0.0.1:8080) points the app's hosts at
     * another server, such as the stand-in server; unset, the given url stays.
     */
    public static String host(String url) {
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Finds the first slash after the scheme's double slash, which keeps "/service/rest/" for
        // the base URL used here. Trailing slashes on the server value are stripped so they don't
        // double up with the path. A URL with no path becomes the server plus "/".
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    /**
     * Double-checked locking; the volatile field makes the published instance visible to other
     * threads.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls build the client only once.
     */
    public synchronized Retrofit getRetrofit() {
        if (retrofit == null)
            retrofit = buildRetrofit();
        return retrofit;
    }


}
