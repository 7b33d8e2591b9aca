/*
 * Sends the two update requests as form posts, each naming its server method in the api field. The
 * service is built once, from RetrofitClient's Retrofit, when INSTANCE is first used.
 */
package com.evvenix.net.update.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.evvenix.net.update.entity.AppUpgradeApkBean;
import com.evvenix.net.update.entity.ReleaseNoteEntity;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The upgrade check (the app's version code and channel) and the release notes.
 */
public enum UpdateNetHelper {
    INSTANCE;

    interface Service {
        /**
         * Posting to "." sends the request to the base URL itself; the version code and channel go
         * in the form fields params[version_code] and params[channel].
         */
        @FormUrlEncoded
        @POST(".")
        Observable<Result<AppUpgradeApkBean>> checkVersion(@Field("api") String api, @Field("params[version_code]") String versionCode,
                                                           @Field("params[channel]") String channel);

        @FormUrlEncoded
        @POST(".")
        Observable<Result<List<ReleaseNoteEntity>>> checkReleaseNote(@Field("api") String api);
    }

    /**
     * Built when the enum initializes, so RetrofitClient must be ready by then.
     */
    private final Service service = RetrofitClient.getInstance().getRetrofit().create(Service.class);

    /**
     * The returned Observable sends the request only once it is subscribed to.
     */
    public Observable<Result<AppUpgradeApkBean>> checkVersion(String versionCode, String channel) {
        return service.checkVersion("app.checkversion", versionCode, channel);
    }

    public Observable<Result<List<ReleaseNoteEntity>>> checkReleasrNote() {
        return service.checkReleaseNote("app.releasenote");
    }
}
