/*
 * Posts a share report through a Retrofit service built once, from the shared RetrofitClient, when
 * the enum constant is created. shareOkSub returns a cold Observable, so nothing is sent until a
 * caller subscribes.
 */
package com.evvenix.share.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reports a completed share (game alias, business, sub business and the shared object's id).
 */
public enum NetShare {
    INSTANCE;

    interface Service {
        /**
         * Sent as a form body to the base url itself (path ".") with bracketed params[...] keys.
         * The api field carries the method name share.report.
         */
        @FormUrlEncoded
        @POST(".")
        Observable<Result<Object>> shareOk(@Field("api") String api, @Field("params[game_alias]") String alias,
                                           @Field("params[business]") String business, @Field("params[sub_business]") String subBusiness,
                                           @Field("params[id]") String id);
    }

    private final Service service = RetrofitClient.getInstance().getRetrofit().create(Service.class);

    public Observable<Result<Object>> shareOkSub(String alias, String business, String subBusiness, String id) {
        // A null business or sub business becomes an empty string, so those fields are always in
        // the form, since Retrofit leaves out null fields. A null alias or id is passed on as it
        // is.
        return service.shareOk("share.report", alias, business == null ? "" : business, subBusiness == null ? "" : subBusiness, id);
    }
}
