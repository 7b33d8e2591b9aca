/*
 * Retrofit declarations of the advert calls: each form-posts to the base URL itself (".") with the
 * server method named in the api field, and each returns an Observable that sends nothing until
 * subscribed.
 */
package com.pelrodex.advertnew.net;

import com.evvenix.net.Result;
import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.advertnew.BeanADConfig;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface INetADService {

    @FormUrlEncoded
    @POST(".")
    Observable<Result<List<AdvertDetailBean>>> getAdvertList(@Field("api") String api, @Field("params[position]") String position);

    @FormUrlEncoded
    @POST(".")
    Observable<Result<BeanADConfig>> getAdConfig(@Field("api") String api);

    @FormUrlEncoded
    @POST(".")
    Observable<Result<Object>> report(@Field("api") String api, @FieldMap Map<String, String> params);
}
