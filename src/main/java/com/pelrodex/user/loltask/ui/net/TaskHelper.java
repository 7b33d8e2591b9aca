/*
 * Exposes the task wall's server calls as Retrofit streams from one shared service. Every form
 * call posts to the base url itself and names its endpoint through the api field, with the other
 * values sent as params[...] fields. The image upload is the only multipart call and adds no api
 * field. Each public method only fixes the api name and passes its arguments through, so callers
 * subscribe and handle the Result themselves.
 */
package com.pelrodex.user.loltask.ui.net;

import android.content.Context;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.user.loltask.bean.AdditionalBean;
import com.pelrodex.user.loltask.bean.BeanUploadImage;
import com.pelrodex.user.loltask.bean.FreeCoinDetailBean;
import com.pelrodex.user.loltask.bean.TaskAdvertListBean;
import com.pelrodex.user.loltask.bean.TaskDetailBean;
import com.pelrodex.user.loltask.bean.TaskListBean;
import com.pelrodex.user.loltask.bean.TaskSubBean;
import com.pelrodex.user.loltask.bean.VideoRewardInfoBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Requests of the coin and ad task wall, in the pattern of BlctNetHelper: each method names its
 * api and returns the service stream.
 */
public enum TaskHelper {

    /**
     * A single enum instance, so the service below is built once, when the enum is first used, and
     * shared by all callers.
     */
    INSTANCE;

    /**
     * Declares the raw requests. The posted path "." resolves against the client's base url, so
     * all calls share one address.
     */
    interface Service {
        @FormUrlEncoded
        @POST(".")
        Flowable<Result<List<TaskListBean.TaskMasterBean>>> getTaskList(@Field("api") String api, @Field("params[type]") String type,
                                                                     @Field("params[page]") String page, @Field("params[pagesize]") String pageSize);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<List<TaskAdvertListBean.TaskAdvertDetailBean>>> getTaskAdvertList(@Field("api") String api, @Field("params[width]") String width,
                                                                                       @Field("params[position]") String position, @Field("params[height]") String height,
                                                                                       @Field("params[os]") String os);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<TaskSubBean>> taskSub(@Field("api") String api, @Field("params[status]") String status);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<Boolean>> getFreeCoin(@Field("api") String api, @Field("params[id]") String id);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<List<FreeCoinDetailBean>>> getRewardCoinsList(@Field("api") String api);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<VideoRewardInfoBean>> gainReward(@Field("api") String api);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<AdditionalBean.AdditionalData>> getAdditional(@Field("api") String api, @Field("params[overviewId]") String overviewId,
                                                                     @Field("params[targetId]") String targetId);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<String>> getReward(@Field("api") String api, @Field("params[deviceType]") String deviceType, @Field("params[deviceId]") String deviceId,
                                           @Field("params[taskId]") String taskId, @Field("params[itemId]") String itemId, @Field("params[side]") String side);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<TaskDetailBean>> getTaskDetailData(@Field("api") String api, @Field("params[deviceId]") String deviceId, @Field("params[mobileGameId]") String gameId,
                                                           @Field("params[deviceIdentifier]") String deviceIdentifier, @Field("params[os]") String os);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<String>> getTask(@Field("api") String api, @Field("params[mobileGameId]") String gameId, @Field("params[targetId]") String targetId,
                                         @Field("params[deviceId]") String deviceId);

        @FormUrlEncoded
        @POST(".")
        Flowable<Result<String>> uploadTaskPic(@Field("api") String api, @FieldMap Map<String, String> params);

        /**
         * A multipart form with caller-built parts. No api part is added here, so the map must
         * hold everything the server needs.
         */
        @Multipart
        @POST(".")
        Flowable<Result<BeanUploadImage>> upLoadImage(@PartMap Map<String, RequestBody> params);
    }

    /**
     * Created when the enum is constructed, from RetrofitClient's shared Retrofit, so that client
     * must be ready before INSTANCE is first touched.
     */
    private Service service = RetrofitClient.getInstance().getRetrofit().create(Service.class);

    /**
     * Type, page and page size are sent as strings, so callers convert numbers first; for example,
     * page 1 with size 20 becomes "1" and "20".
     */
    public Flowable<Result<List<TaskListBean.TaskMasterBean>>> getTaskList(String type, String page, String pageSize) {
        return service.getTaskList("task.wall.list", type, page, pageSize);
    }

    public Flowable<Result<List<TaskAdvertListBean.TaskAdvertDetailBean>>> getTaskAdvertList(String width, String position, String height, String os) {
        return service.getTaskAdvertList("task.wall.adverts", width, position, height, os);
    }

    public Flowable<Result<TaskSubBean>> getTaskSub() {
        return service.taskSub("task.wall.getsub", null);
    }

    /**
     * Sends the given status under the set endpoint; the reply arrives in the same TaskSubBean
     * shape as getTaskSub's.
     */
    public Flowable<Result<TaskSubBean>> setTaskSub(String status) {
        return service.taskSub("task.wall.setsub", status);
    }

    public Flowable<Result<Boolean>> getFreeCoin(String id) {
        return service.getFreeCoin("task.wall.freecoin", id);
    }

    public Flowable<Result<List<FreeCoinDetailBean>>> getRewardCoinsList() {
        return service.getRewardCoinsList("task.wall.freecoinlist");
    }

    /**
     * Sends only the api field; the reward amount comes back as a string inside
     * VideoRewardInfoBean.
     */
    public Flowable<Result<VideoRewardInfoBean>> gainReward() {
        return service.gainReward("task.wall.videoreward");
    }

    public Flowable<Result<AdditionalBean.AdditionalData>> getAdditional(String overviewId, String targetId) {
        return service.getAdditional("task.wall.additional", overviewId, targetId);
    }

    /**
     * Posts deviceType, deviceId, taskId, itemId and side in that order. All of them are strings,
     * so swapped arguments still compile.
     */
    public Flowable<Result<String>> getReward(String deviceType, String deviceId, String taskId, String itemId, String side) {
        return service.getReward("task.wall.reward", deviceType, deviceId, taskId, itemId, side);
    }

    /**
     * The caller supplies both deviceId and deviceIdentifier; nothing here derives either one.
     */
    public Flowable<Result<TaskDetailBean>> getTaskDetailData(String deviceId, String gameId, String deviceIdentifier, String os) {
        return service.getTaskDetailData("task.wall.detail", deviceId, gameId, deviceIdentifier, os);
    }

    /**
     * Unlike the other methods, this takes a Context and fills the deviceId field from
     * ScreenshotUtils.getAndroidId instead of from a caller value.
     */
    public Flowable<Result<String>> getTask(String gameId, String targetId, Context context) {
        return service.getTask("task.wall.receive", gameId, targetId, ScreenshotUtils.getAndroidId(context));
    }

    public Flowable<Result<String>> uploadTaskPic(Map<String, String> params) {
        return service.uploadTaskPic("task.wall.uploadpic", params);
    }

    public Flowable<Result<BeanUploadImage>> upLoadImage(Map<String, RequestBody> params) {
        return service.upLoadImage(params);
    }
}
