/*
 * Declares the module's endpoints as a Retrofit interface. Every method is a form-encoded POST to
 * the base URL: the api name goes in the "api" field and the other arguments go in params[...]
 * fields. Each method returns an RxJava Flowable of Result that wraps the typed answer, and
 * nothing is fetched until that stream is subscribed. ZzqNetHelper is the only caller shown; it
 * builds one proxy of this interface and supplies the api names and versions. Two calls have a
 * twin that differs only by a Cache-Control:read header, so each pair must keep the same
 * parameters.
 */
package com.pelrodex.zzq.net;

import com.evvenix.net.Result;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.zzq.chess.entity.ChessChangedBean;
import com.pelrodex.zzq.chess.entity.ChessFilterBean;
import com.pelrodex.zzq.chess.entity.ChessHotCommentBean;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.entity.ChessRecomondCastBean;
import com.pelrodex.zzq.equipment.entity.AttrBean;
import com.pelrodex.zzq.equipment.entity.EquipDetailBean;
import com.pelrodex.zzq.equipment.entity.EquipmentListBean;
import com.pelrodex.zzq.equipment.entity.FilterBean;
import com.pelrodex.zzq.plan.entity.ChessPlanFilterBean;
import com.pelrodex.zzq.plan.entity.LabelBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.SyncBean;
import com.pelrodex.zzq.plan.entity.TalentListBean;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The zzq (chess) api: every call is a form POST to "." with its api name, as in the other modules.
 */
public interface IZzqNetService {

    /**
     * The caller decides which params[...] keys are sent, because the form fields come whole from
     * the map. Retrofit fails the call if any map key or value is null.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<ChessDetailBean>>> getChessList(@Field("api") String api, @FieldMap Map<String, String> params);

    /**
     * Uses the same api and fields as getChessList; only the extra request header differs, so a
     * change to one signature must also be made to the other.
     */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<List<ChessDetailBean>>> getChessListCache(@Field("api") String api, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<ChessFilterBean>> getChessFilter(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * Twin of getChessFilter with the read header added; keep the two field lists alike.
     */
    @FormUrlEncoded
    @Headers("Cache-Control:read")
    @POST(".")
    Flowable<Result<ChessFilterBean>> getChessFilterCache(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * Retrofit names each field by its annotation, but callers must still pass arguments in this
     * order, with apiVersion second; ZzqNetHelper.getChessDetail takes apiVersion last and moves
     * it here.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<ChessDetailBean>>> getChessDetail(@Field("api") String api, @Field("apiVersion") String apiVersion,
                                                          @Field("params[game_alias]") String gameAlias, @Field("params[is_simple]") String isSimple,
                                                          @Field("params[ids]") String ids);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<ChessRecomondCastBean>>> getPiecePlanList(@Field("api") String api, @Field("params[game_alias]") String gameAlias,
                                                                 @Field("params[piece_id]") String pieceId);

    /**
     * getChessComment and getChessChangedList take the same three fields in the same order; only
     * the api name the helper passes tells them apart.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<CommentDetailBean>>> getChessComment(@Field("api") String api, @Field("params[piece_id]") String chessId,
                                                             @Field("params[last_id]") String lastId, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<ChessHotCommentBean>> getChessHotComment(@Field("api") String api, @Field("params[piece_id]") String chessId,
                                                            @Field("params[page_size]") String pageSize, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<ChessChangedBean>>> getChessChangedList(@Field("api") String api, @Field("params[piece_id]") String chessId,
                                                                @Field("params[last_id]") String lastId, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> praiseChessComment(@Field("api") String api, @Field("params[id]") String id,
                                                     @Field("params[cancel]") String cancel, @Field("params[type]") String type,
                                                     @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> sendChessComment(@Field("api") String api, @Field("params[piece_id]") String chessId,
                                                   @Field("params[content]") String content, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<PlanBean>>> getPlanList(@Field("api") String api, @Field("params[game_alias]") String gameAlias,
                                                @Field("params[type]") String type);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<PlanBean>> getPlanInfo(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[id]") String id);

    /**
     * params[plans] carries the whole plan list as one string (the helper passes
     * JSONArray.toString()). apiVersion tells the helper's v1 and v2 calls apart under one api
     * name.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<SyncBean>> syncPlan(@Field("api") String api, @Field("apiVersion") String apiVersion,
                                        @Field("params[game_alias]") String gameAlias, @Field("params[plans]") String plans);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<BooleanBean>> piecePlanReport(@Field("api") String api, @Field("params[game_alias]") String gameAlias, @Field("params[id]") String id);

    /**
     * Unlike the other plan calls, this one takes a FieldMap, so paging keys such as params[page]
     * and params[page_size] can be added or left out per request.
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<PlanBean>>> getLolChessPlan(@Field("api") String api, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<ChessPlanFilterBean>> getLolChessPlanFilter(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<String>>> getOldPiece(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<LabelBean>> getLabel(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<TalentListBean>>> getTalentList(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<FilterBean>> getEquipFilter(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<EquipmentListBean>>> getEquipList(@Field("api") String api, @Field("params[game_alias]") String gameAlias,
                                                          @Field("params[type_id]") String typeId, @Field("params[class_id]") String classId);

    @FormUrlEncoded
    @POST(".")
    Flowable<Result<List<AttrBean>>> getEquipAttr(@Field("api") String api, @Field("params[game_alias]") String gameAlias);

    /**
     * As in getChessDetail, apiVersion is the second argument; the equipment id travels as
     * params[id].
     */
    @FormUrlEncoded
    @POST(".")
    Flowable<Result<EquipDetailBean>> getEquipDetail(@Field("api") String api, @Field("apiVersion") String apiVersion,
                                                     @Field("params[game_alias]") String gameAlias, @Field("params[id]") String id);
}
