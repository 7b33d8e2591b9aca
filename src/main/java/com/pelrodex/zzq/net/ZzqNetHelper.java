/*
 * Turns the module's calls into one-line methods. Each method supplies the fixed "zzq...." api
 * name, plus a version where needed, forwards to a single IZzqNetService proxy and hands back its
 * Flowable. The proxy is created once, when the enum is first used, from the shared
 * RetrofitClient, so that client must be ready before any method here is called. Most methods pass
 * their arguments straight through. The two lol plan list calls build a fresh form map in
 * planParams and add paging keys to it, and the two sync calls turn a JSONArray into one string
 * field.
 */
package com.pelrodex.zzq.net;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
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

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single-instance wrapper around IZzqNetService: each method fills in the fixed api name (and
 * version) and returns the service's stream unchanged. No request starts here.
 */
public enum ZzqNetHelper {

    /**
     * An enum constant gives one shared instance, created by the JVM when the enum class is first
     * initialized, so getting it needs no locking.
     */
    INSTANCE;

    /**
     * Built during enum initialization. If RetrofitClient throws here, the enum fails to
     * initialize and every later use of INSTANCE fails as well.
     */
    private IZzqNetService zzqNetService = RetrofitClient.getInstance().getRetrofit().create(IZzqNetService.class);

    /**
     * The filled-in map (params[game_alias], params[name], filter ids ...) is sent as is; fromCache
     * reads the cached answer first.
     */
    public Flowable<Result<List<ChessDetailBean>>> getChessList(Map<String, String> params, boolean fromCache) {
        // Both branches send the same api name and map; fromCache only picks which service method,
        // and so which headers, are used.
        return fromCache ? zzqNetService.getChessListCache("zzq.piece.list", params)
                : zzqNetService.getChessList("zzq.piece.list", params);
    }

    public Flowable<Result<ChessFilterBean>> getChessFilter(String gameAlias, boolean fromCache) {
        // Makes the same choice as getChessList, for the filter call that takes only the game
        // alias.
        return fromCache ? zzqNetService.getChessFilterCache("zzq.piece.filter", gameAlias)
                : zzqNetService.getChessFilter("zzq.piece.filter", gameAlias);
    }

    /**
     * ids is one id or several joined by ","; isSimple "1" asks for the short form.
     */
    public Flowable<Result<List<ChessDetailBean>>> getChessDetail(String gameAlias, String isSimple, String ids, String apiVersion) {
        // Reorders the arguments: apiVersion, which comes last here, goes second to match the
        // service signature, right after the api name.
        return zzqNetService.getChessDetail("zzq.piece.detail", apiVersion, gameAlias, isSimple, ids);
    }

    public Flowable<Result<List<ChessRecomondCastBean>>> getPiecePlanList(String gameAlias, String chessId) {
        return zzqNetService.getPiecePlanList("zzq.piece.planlist", gameAlias, chessId);
    }

    public Flowable<Result<List<CommentDetailBean>>> getChessComment(String chessId, String lastId, String gameAlias) {
        return zzqNetService.getChessComment("zzq.piece.commentlist", chessId, lastId, gameAlias);
    }

    public Flowable<Result<ChessHotCommentBean>> getChessHotComment(String chessId, String pageSize, String gameAlias) {
        // pageSize is already a string and passes through unchanged as params[page_size].
        return zzqNetService.getChessHotComment("zzq.piece.hotcomment", chessId, pageSize, gameAlias);
    }

    public Flowable<Result<List<ChessChangedBean>>> getChessChangedList(String chessId, String lastId, String gameAlias) {
        return zzqNetService.getChessChangedList("zzq.piece.changelog", chessId, lastId, gameAlias);
    }

    /**
     * cancel "1" takes a like back; type tells a comment ("1") from a change-log entry ("6").
     */
    public Flowable<Result<BooleanBean>> praiseChessComment(String id, String cancel, String type, String gameAlias) {
        return zzqNetService.praiseChessComment("zzq.piece.praise", id, cancel, type, gameAlias);
    }

    public Flowable<Result<BooleanBean>> sendChessComment(String chessId, String content, String gameAlias) {
        return zzqNetService.sendChessComment("zzq.piece.comment", chessId, content, gameAlias);
    }

    /**
     * type "1": the recommended plans; "0": the user's own.
     */
    public Flowable<Result<List<PlanBean>>> getPlanList(String gameAlias, String type) {
        return zzqNetService.getPlanList("zzq.plan.list", gameAlias, type);
    }

    public Flowable<Result<PlanBean>> getPlanInfo(String gameAlias, String planId) {
        return zzqNetService.getPlanInfo("zzq.plan.info", gameAlias, planId);
    }

    /**
     * Sends the plans (each with its status: "1" kept, "0" deleted) and gets back the ids given.
     */
    public Flowable<Result<SyncBean>> syncPlan(String gameAlias, JSONArray plans) {
        // The plan array is sent as its JSON text in the single params[plans] field, and an empty
        // JSONArray still sends "[]". plans must not be null, because toString is called on it.
        return zzqNetService.syncPlan("zzq.plan.sync", "v1", gameAlias, plans.toString());
    }

    public Flowable<Result<SyncBean>> syncPlanV2(String gameAlias, JSONArray plans) {
        // Differs from syncPlan only in the apiVersion "v2"; the answer is read into the same
        // SyncBean type.
        return zzqNetService.syncPlan("zzq.plan.sync", "v2", gameAlias, plans.toString());
    }

    public Flowable<Result<BooleanBean>> piecePlanReport(String gameAlias, String planId) {
        return zzqNetService.piecePlanReport("zzq.plan.report", gameAlias, planId);
    }

    /**
     * The lol plan library: type "1" recommended, "0" mine; pieceIds the pieces a plan must hold;
     * hot/score/version the filter ids ("0" for any); page from 0.
     */
    public Flowable<Result<List<PlanBean>>> getLolChessPlan(String gameAlias, String type, String pieceIds, String hotId,
                                                            String scoreId, String versionId, int page) {
        // planParams returns a new map on each call, so adding the page key here cannot leak into
        // another request.
        Map<String, String> params = planParams(gameAlias, type, pieceIds, hotId, scoreId, versionId);
        // The page index goes out as decimal text; for example, page 2 becomes params[page]=2.
        params.put("params[page]", String.valueOf(page));
        return zzqNetService.getLolChessPlan("zzq.lolplan.list", params);
    }

    /**
     * Like getLolChessPlan, at most maxSize plans, first page.
     */
    public Flowable<Result<List<PlanBean>>> getLolChessPlanMaxSize(String gameAlias, String type, String pieceIds, String hotId,
                                                                   String scoreId, String versionId, int maxSize) {
        Map<String, String> params = planParams(gameAlias, type, pieceIds, hotId, scoreId, versionId);
        // Always asks for the first page. With maxSize 5 the form holds params[page]=0 and
        // params[page_size]=5 besides the six filter keys.
        params.put("params[page]", "0");
        params.put("params[page_size]", String.valueOf(maxSize));
        return zzqNetService.getLolChessPlan("zzq.lolplan.list", params);
    }

    /**
     * Puts all six filter keys on every request, whatever their values. None of them may be null,
     * because Retrofit rejects a null value in a FieldMap and the request then fails to build
     * instead of being sent.
     */
    private Map<String, String> planParams(String gameAlias, String type, String pieceIds, String hotId, String scoreId, String versionId) {
        Map<String, String> params = new HashMap<>();
        params.put("params[game_alias]", gameAlias);
        params.put("params[type]", type);
        params.put("params[piece_ids]", pieceIds);
        params.put("params[hot]", hotId);
        params.put("params[score]", scoreId);
        params.put("params[version]", versionId);
        return params;
    }

    public Flowable<Result<ChessPlanFilterBean>> getLolChessPlanFilter(String gameAlias) {
        return zzqNetService.getLolChessPlanFilter("zzq.lolplan.filter", gameAlias);
    }

    /**
     * The ids of pieces that left the game: plans holding them are marked out of date.
     */
    public Flowable<Result<List<String>>> getOldPicec(String gameAlias) {
        // Sends only the game alias; the answer is a plain list of strings.
        return zzqNetService.getOldPiece("zzq.piece.oldlist", gameAlias);
    }

    public Flowable<Result<LabelBean>> getLabel(String gameAlias) {
        return zzqNetService.getLabel("zzq.plan.label", gameAlias);
    }

    public Flowable<Result<List<TalentListBean>>> getTalentList(String gameAlias) {
        return zzqNetService.getTalentList("zzq.talent.list", gameAlias);
    }

    public Flowable<Result<FilterBean>> getEquipFilter(String gameAlias) {
        return zzqNetService.getEquipFilter("zzq.equip.filter", gameAlias);
    }

    public Flowable<Result<List<EquipmentListBean>>> getEquipList(String gameAlias, String typeId, String classId) {
        return zzqNetService.getEquipList("zzq.equip.list", gameAlias, typeId, classId);
    }

    public Flowable<Result<List<AttrBean>>> getEquipAttr(String gameAlias) {
        return zzqNetService.getEquipAttr("zzq.equip.attr", gameAlias);
    }

    public Flowable<Result<EquipDetailBean>> getEquipDetail(String gameAlias, String equipId, String apiVersion) {
        // apiVersion is moved ahead of gameAlias to fit the service, and equipId is sent as
        // params[id].
        return zzqNetService.getEquipDetail("zzq.equip.detail", apiVersion, gameAlias, equipId);
    }
}
