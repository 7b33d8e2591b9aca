/*
 * Issues the app's tribe, player, formation, equipment, comment and fishing HTTP requests through
 * one Retrofit service proxy, which is created once from the shared RetrofitClient. Each method
 * fills in fixed API method names, version tags and usually the "blzz" game alias, then forwards
 * the caller's arguments by position. Some methods first build a map of "params[...]" form fields
 * and leave out empty optional values. Every method returns the service's Flowable or Observable
 * directly, so subscribing, threading and error handling are left to the caller. The helper holds
 * no state other than the proxy.
 */
package com.pelrodex.blct.net;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.evvenix.net.RetrofitClient;
import com.evvenix.next.entity.FishingStatus;
import com.evvenix.next.entity.FishingTotals;
import com.pelrodex.base.util.RequestBodyUtil;
import com.pelrodex.blct.entity.BindCardFilterItemEntity;
import com.pelrodex.blct.entity.CardInfoEntity;
import com.pelrodex.blct.entity.EqiupMenuEntity;
import com.pelrodex.blct.entity.EquipDetailsEntity;
import com.pelrodex.blct.entity.EquipDetailsHotCommentsEntity;
import com.pelrodex.blct.entity.EquipLibraryBean;
import com.pelrodex.blct.entity.FormationFilter;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.entity.HasMessageBooleanBean;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.entity.StrayTribeEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.entity.UcmCardEntity;
import com.pelrodex.blct.entity.UserCreateTribeStatue;
import com.pelrodex.blct.formation.entity.FormationCommentBean;
import com.pelrodex.blct.formation.entity.FormationCommentListBean;
import com.pelrodex.blct.formation.entity.FormationFilterBean;
import com.pelrodex.blct.formation.entity.FormationInfoBean;
import com.pelrodex.blct.formation.entity.FormationOptionBean;
import com.pelrodex.blct.formation.entity.HasPostBean;
import com.pelrodex.blct.tribe.entiy.BindMemberDetail;
import com.pelrodex.blct.tribe.entiy.BindStatusBean;
import com.pelrodex.blct.tribe.entiy.EditRecruitEntity;
import com.pelrodex.blct.tribe.entiy.EditStrayEntity;
import com.pelrodex.blct.tribe.entiy.FilterDataBean;
import com.pelrodex.blct.tribe.entiy.IconBean;
import com.pelrodex.blct.tribe.entiy.PlayerStrayEntity;
import com.pelrodex.blct.tribe.entiy.PlayerTribeEntity;
import com.pelrodex.blct.tribe.entiy.TribeInfoEntity;
import com.pelrodex.blct.tribe.entiy.TribeListEntity;
import com.pelrodex.blct.tribe.entiy.TribeTagEntity;
import com.pelrodex.blct.tribe.entiy.TribeWarEntity;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.BooleanMessageBean;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.dynamic.entity.DynamicBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses an enum as the singleton, so the JVM's class initialisation guarantees one instance and
 * thread-safe creation without any locking code.
 */
public enum BlctNetHelper {

    /**
     * The single constant. It and the service field below are built the first time any code
     * touches BlctNetHelper.
     */
    INSTANCE;

    /**
     * Built once during enum initialisation and shared by every call. If RetrofitClient throws
     * here, the enum fails to initialise and every later access fails with a class-initialisation
     * error.
     */
    private IBlctNetService blctNetService = RetrofitClient.getInstance().getRetrofit().create(IBlctNetService.class);

    public Flowable<Result<BindCardFilterItemEntity>> getBindCardFilterData() {
        // In each call below, the first string is the API method name (the upload method sends the
        // same kind of value under the "api" key). "blzz" is the game alias. The service declares
        // which request field each position maps to.
        return blctNetService.getBindCardFilterData("blzz.tribe.getbindcardfilter", "blzz");
    }

    /**
     * Returns an Observable rather than a Flowable, so callers of this upload get no backpressure
     * handling. The boolean flag is forwarded unconverted, and its wire form is set by the service
     * declaration.
     */
    public Observable<Result<LuaTribeInfoEntity>> uploadLuatribeInfo(boolean is_analyze, String device_info, String system_info, String apk_path) {
        return blctNetService.uploadLuaTribeInfo("blzz.getucmtribeinfo", "blzz", is_analyze, device_info, system_info, apk_path);
    }

    public Flowable<Result<LuaTribeInfoEntity>> getLastLuaTribeInfo(String tribeId) {
        // Passes only the API name and the tribe id, without the game alias that most neighbouring
        // calls add.
        return blctNetService.getLastLuaTribeInfo("blzz.tribe.getinfo", tribeId);
    }

    public Flowable<Result<UcmCardEntity>> uploadPlayerUcmData(String playerData) {
        return blctNetService.uploadPlayerUcmData("blzz.playerinfo", "blzz", playerData);
    }

    public Flowable<Result<BooleanBean>> createTribeNew(Map<String, String> params) {
        // Forwards the caller's map whole under API version "v2". Nothing is added to it here, so
        // the caller must supply every field the tribe needs.
        return blctNetService.createTribeNew("blzz.tribe.add", "v2", "blzz", params);
    }

    public Flowable<Result<BooleanBean>> bindCard(String apiName, String apiVer, String tribeTag, String playerTag, String token, String wrkey) {
        // apiName and apiVer come from the caller as extra arguments. They are separate from the
        // fixed "blzz.bindcard" method name sent first.
        return blctNetService.bindCard("blzz.bindcard", "blzz", apiName, apiVer, tribeTag, playerTag, token, wrkey);
    }

    public Flowable<Result<BooleanBean>> canCreateTribe() {
        return blctNetService.canCreateTribe("blzz.cancreatetribe", "blzz");
    }

    public Flowable<Result<CardInfoEntity>> getCardInfo(String tribeIds) {
        return blctNetService.getCardInfo("blzz.tribe.getcardinfo", "blzz", tribeIds);
    }

    public Flowable<Result<BooleanBean>> getTribeNotice(String tribeIds) {
        // Uses the same "blzz.tribecircle" API as getTribeDynamicList, but passes the game alias
        // last and a "v1" version instead of paging data.
        return blctNetService.getTribeNotice("blzz.tribecircle", "v1", tribeIds, "blzz");
    }

    public Flowable<Result<IconBean>> getTribeIcon() {
        return blctNetService.getTribeIcon("blzz.tribe.geticonlist", "blzz");
    }

    public Flowable<Result<HasMessageBooleanBean>> getUserTribeHasMessage() {
        return blctNetService.getUserTribeHasMessage("blzz.tribe.gethasmessage", "blzz");
    }

    public Flowable<Result<HasMessageBooleanBean>> getUserTribeHasMessageByID(String tribeId) {
        // Same API as getUserTribeHasMessage, narrowed to one tribe by passing its id to a
        // separate service method.
        return blctNetService.getUserTribeHasMessageById("blzz.tribe.gethasmessage", "blzz", tribeId);
    }

    public Flowable<Result<List<DynamicBean>>> getTribeDynamicList(String tribeId, String offset, String version) {
        // Note the argument order: offset is passed before tribeId, the reverse of this method's
        // own parameters. Swapping them here would send each value in the other's field.
        return blctNetService.getTribeDynamicList("blzz.tribecircle", "blzz", offset, tribeId, version);
    }

    public Flowable<Result<BindStatusBean>> getBindStatus() {
        // The "coc."-prefixed player APIs still carry the "blzz" alias, so the same backend
        // methods are scoped to this game by that value.
        return blctNetService.getBindStatus("coc.player.liststatus", "blzz");
    }

    public Flowable<Result<BindStatusBean>> getVerifyStatus() {
        return blctNetService.getVerifyStatus("coc.player.verifystatus", "blzz");
    }

    public Flowable<Result<BindMemberDetail>> checkTribeRole(String clan_id, String player_tag) {
        // Takes the clan id and player tag in this order and passes the alias last.
        return blctNetService.checkTribeRole("clan.checkmemberrole", clan_id, player_tag, "blzz");
    }

    public Flowable<Result<List<TribeMemberInfoEntity>>> getTribeMemberList(String tribeId) {
        return blctNetService.getTribeMemberList("blzz.tribememberlist", "v1", tribeId, "blzz");
    }

    public Flowable<Result<TribeTagEntity>> getTribeTag(String tribeTag) {
        return null;
    }

    public Flowable<Result<List<TribeWarEntity>>> getWarList(String tag) {
        return blctNetService.getWarList("clan.warlog", tag, "blzz");
    }

    public Flowable<Result<List<TribeWarEntity>>> getLeagueList(String tag) {
        return blctNetService.getLeagueList("clan.leaguewar", "blzz", tag);
    }

    public Flowable<Result<TribeDetailEntity>> getTribeZoneDetailInfo(String tribeId) {
        // Requests version "v2" of the tribe info API. Changing the version string changes which
        // server contract the TribeDetailEntity parser must match.
        return blctNetService.getTribeZoneDetailInfo("blzz.tribeinfo", "v2", tribeId, "blzz");
    }

    public Flowable<Result<UserCreateTribeStatue>> getUserTribeStatue() {

        return blctNetService.getUserTribeStatue("blzz.tribe.getusertribe", "v2", "blzz");
    }

    public Flowable<Result<List<MyTribeBean>>> getMyClanList() {
        // Sends only the API name: no version, no alias.
        return blctNetService.getMyClanList("user.clanlist");
    }

    /**
     * page is forwarded as the caller's string. Only the size gets a default.
     */
    public Flowable<Result<List<TribeListBean>>> getMyTribeList(String page, int pageSize) {
        // falls back to 20 per page when no positive size is given
        int size = pageSize <= 0 ? 20 : pageSize;
        // The size goes out as a string. For example, pageSize 0 sends "20" and pageSize 15 sends
        // "15".
        return blctNetService.getMyTribeList("blzz.mytribes", page, String.valueOf(size), "blzz");
    }

    public Flowable<Result<BooleanBean>> deleteMyTribe(String tid) {

        // The tribe id goes before the alias, following the service's positional order.
        return blctNetService.deleteMyTribe("user.deleteclan", tid, "blzz");
    }

    public Flowable<Result<List<FilterDataBean>>> getTribeFilterData() {
        return blctNetService.getTribeFilterData("clan.clanlistfilter");
    }

    /**
     * Unlike getMyTribeList, page and pageSize get no default here, so a pageSize of 0 is sent as
     * "0".
     */
    public Flowable<Result<List<TribeListBean>>> getTribeList(String type, String tid, String lang,
                                                       String appName, int page, int pageSize,
                                                       boolean isRandom, boolean isRecommend, boolean isSearch) {
        // A fresh map per call: requests never share parameter state. HashMap keeps no insertion
        // order, so field order on the wire is not fixed.
        Map<String, String> params = new HashMap<>();
        params.put("params[game_alias]", "blzz");
        // TextUtils.isEmpty is true for both null and "". A null or empty filter is therefore left
        // out of the request rather than sent as an empty field.
        if (!TextUtils.isEmpty(type)) {
            params.put("params[type]", type);
        }
        if (!TextUtils.isEmpty(tid)) {
            // tid is sent under the key params[level], and lang under params[legend_level] below.
            // The key, not the Java parameter name, is what the server reads.
            params.put("params[level]", tid);
        }
        if (!TextUtils.isEmpty(lang)) {
            params.put("params[legend_level]", lang);
        }
        if (!TextUtils.isEmpty(appName)) {
            params.put("params[name]", appName);
        }
        // The three flags always go out as "1" or "0". For example, isRandom=true,
        // isRecommend=false, isSearch=false sends is_random "1", is_recommend "0", is_search "0".
        params.put("params[is_random]", isRandom ? "1" : "0");
        params.put("params[is_recommend]", isRecommend ? "1" : "0");
        params.put("params[is_search]", isSearch ? "1" : "0");
        // Paging fields are always present, even when every optional filter above was skipped.
        params.put("params[page]", String.valueOf(page));
        params.put("params[page_size]", String.valueOf(pageSize));
        return blctNetService.getTribeList("blzz.tribelist", params);
    }

    public Flowable<Result<UploadPicResultBean>> upLoadPicFile(String fileName, String filePath, String type, int count, int index) {
        // Raw-typed map holding multipart bodies: text parts from RequestBodyUtil.createTextBody
        // and one file part. It is handed straight to the service.
        Map map = new HashMap<>();
        // The API method name travels as a multipart text part here, because a multipart request
        // carries it in the body.
        map.put("api", RequestBodyUtil.createTextBody("file.uploadwithattachment"));
        map.put("params[attachment_type]", RequestBodyUtil.createTextBody(type));
        map.put("params[game]", RequestBodyUtil.createTextBody("blzz"));
        // index and count are sent as the sort and total fields. For example, index 2 and count 5
        // send sort "2" and total "5".
        map.put("params[sort]", RequestBodyUtil.createTextBody(String.valueOf(index)));
        map.put("params[total]", RequestBodyUtil.createTextBody(String.valueOf(count)));
        // The key closes its own quote and adds a filename attribute. A part header written as
        // name="<key>" then reads name="file"; filename="<fileName>". The File is built from
        // filePath with no existence check, so a bad path shows up only when the body is read.
        map.put("file\"; filename=\"" + fileName, RequestBodyUtil.createFileBody(new File(filePath)));
        return blctNetService.upLoadPicFile(map);
    }

    public Flowable<Result<TribeFillterItemEntity>> getBlzzTribeListfilter(String game_alias) {
        // The same arguments are sent as in the cache variant below. The two differ only in which
        // service method they call.
        return blctNetService.getBlzzTribeListfilter("blzz.tribelistfilter", "v1", "blzz", game_alias);
    }

    public Flowable<Result<TribeFillterItemEntity>> getBlzzTribeListfilterCache(String game_alias) {
        // Same request as getBlzzTribeListfilter, routed through a separately declared service
        // method. Keep both argument lists in step when the API changes.
        return blctNetService.getBlzzTribeListfilterCache("blzz.tribelistfilter", "v1", "blzz", game_alias);
    }

    public Flowable<Result<BooleanBean>> commitVerify(Map<String, String> map) {
        // The map is forwarded as given with no alias added. The caller supplies every
        // verification field.
        return blctNetService.commitVerify("coc.player.verify", map);
    }

    public Flowable<Result<UcmCardEntity>> getPlayerInfoByLabel(String player_tag) {
        // Looks up a player by tag under the "blzz" alias.
        return blctNetService.getPlayerInfoByLabel("blzz.tribe.getplayerinfo", "blzz", player_tag);
    }

    public Flowable<Result<BooleanBean>> unbindPlayerTagNew() {
        // Calls "coc.player.unbind", the same API that unBindPlayerTag calls below, through a
        // different service method.
        return blctNetService.unbindPlayerTagNew("coc.player.unbind", "blzz");
    }


    public Flowable<Result<TribeInfoEntity>> getTribeDetail(String tribeId) {
        // The tribe id is sent before the alias for "clan.info".
        return blctNetService.getTribeDetail("clan.info", tribeId, "blzz");
    }

    public Flowable<Result<List<FilterDataBean>>> getWandererFilterData() {
        return blctNetService.getWandererFilterData("coc.wanderer.listfilter", "blzz");
    }

    public Flowable<Result<List<StrayTribeEntity>>> getFilterStrayList(String town_hall_level, String league_level,
                                                                String open_league, String donate, String auto,
                                                                int page, String clan_id) {

        // Each optional filter is added only when non-empty. For example, passing only donate="1"
        // and page 2 sends donate, page and game_alias and nothing else.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(town_hall_level)) {
            params.put("params[town_hall_level]", town_hall_level);
        }
        if (!TextUtils.isEmpty(league_level)) {
            params.put("params[league_level]", league_level);
        }
        if (!TextUtils.isEmpty(open_league)) {
            params.put("params[open_league]", open_league);
        }
        if (!TextUtils.isEmpty(donate)) {
            params.put("params[donate]", donate);
        }
        if (!TextUtils.isEmpty(auto)) {
            params.put("params[auto]", auto);
        }
        if (!TextUtils.isEmpty(clan_id)) {
            params.put("params[clan_id]", clan_id);
        }
        params.put("params[page]", String.valueOf(page));
        // The game alias is always added after the optional keys, so the caller cannot leave it
        // out or override it.
        params.put("params[game_alias]", "blzz");
        return blctNetService.getFilterStrayList("coc.wanderer.list", params);
    }

    public Flowable<Result<List<EditStrayEntity>>> getEditStrayInfo() {
        // Fetches the form the stray-player registration screen needs.
        return blctNetService.getEditStrayInfo("coc.wanderer.registerform", "blzz");
    }

    public Flowable<Result<BooleanBean>> registerStrayInfo(String in_clan, String donate, String open_league,
                                                    String leagueLevel, String clan_level, String playerType, String playerTag) {
        // Builds the registration fields the same way as the stray filter: every empty argument is
        // dropped.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(in_clan)) {
            params.put("params[in_clan]", in_clan);
        }
        if (!TextUtils.isEmpty(donate)) {
            params.put("params[donate]", donate);
        }
        if (!TextUtils.isEmpty(open_league)) {
            params.put("params[open_league]", open_league);
        }
        if (!TextUtils.isEmpty(leagueLevel)) {
            params.put("params[league_level]", leagueLevel);
        }
        if (!TextUtils.isEmpty(clan_level)) {
            params.put("params[clan_level]", clan_level);
        }
        if (!TextUtils.isEmpty(playerType)) {
            // playerType is sent under the key params[war_frequency].
            params.put("params[war_frequency]", playerType);
        }
        if (!TextUtils.isEmpty(playerTag)) {
            params.put("params[player_tag]", playerTag);
        }
        // As with the filter, the alias is always sent, whichever fields are empty.
        params.put("params[game_alias]", "blzz");
        return blctNetService.registerStrayInfo("coc.wanderer.register", params);
    }

    public Flowable<Result<BooleanBean>> unRegisterStrayInfo(String player_tag) {
        // Tag first, alias last, matching the service's order for this call.
        return blctNetService.unRegisterStrayInfo("coc.wanderer.unregister", player_tag, "blzz");
    }

    public Flowable<Result<PlayerStrayEntity>> getPlayerStrayInfo(String player_tag) {
        return blctNetService.getPlayerStrayInfo("coc.wanderer.info", player_tag, "blzz");
    }

    public Flowable<Result<EditRecruitEntity>> getEditRecruitInfo() {
        return blctNetService.getEditRecruitInfo("clan.recruitfilter", "blzz");
    }

    public Flowable<Result<BooleanBean>> saveRecruitInfo(String open_recruit, String donate, String open_league, String leagueLevel,
                                                  String bh_level, String assist, String clan_tag, String player_tag) {
        // Optional recruitment fields are added only when non-empty. HashMap ordering makes the
        // order of these checks irrelevant to the request.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(open_recruit)) {
            params.put("params[open_recruit]", open_recruit);
        }
        if (!TextUtils.isEmpty(donate)) {
            params.put("params[donate]", donate);
        }
        if (!TextUtils.isEmpty(open_league)) {
            params.put("params[open_league]", open_league);
        }
        if (!TextUtils.isEmpty(bh_level)) {
            params.put("params[bh_level]", bh_level);
        }
        if (!TextUtils.isEmpty(leagueLevel)) {
            params.put("params[league_level]", leagueLevel);
        }
        if (!TextUtils.isEmpty(assist)) {
            params.put("params[assist]", assist);
        }
        if (!TextUtils.isEmpty(clan_tag)) {
            params.put("params[clan_tag]", clan_tag);
        }
        if (!TextUtils.isEmpty(player_tag)) {
            params.put("params[player_tag]", player_tag);
        }
        // The alias is always present, so a call with every argument empty still sends game_alias
        // alone.
        params.put("params[game_alias]", "blzz");
        return blctNetService.saveRecruitInfo("clan.recruitsave", params);
    }

    public Flowable<Result<TribeInfoEntity>> getTribeInfoByTag(String playerTag) {
        // Despite the parameter name, the value travels as the third positional argument of
        // "clan.infobyplayertag".
        return blctNetService.getTribeInfoByTag("clan.infobyplayertag", "blzz", playerTag);
    }

    public Flowable<Result<TribeDetailEntity>> tribeManage(String password) {
        // The management password is forwarded as given, under version "v1".
        return blctNetService.tribeManage("blzz.tribemanage", "v1", password, "blzz");
    }

    public Flowable<Result<BooleanBean>> editTribe(Map<String, String> map) {
        // Forwards the caller's edit map under version "v2" with no alias added. The map must
        // already carry it if the server needs it.
        return blctNetService.editTribe("blzz.tribe.edit", "v2", map);
    }

    public Flowable<Result<BooleanMessageBean>> managetTribeMember(String password, String tribe_tag, String player_tag) {
        // The password, tribe tag and player tag are passed in this order before the alias.
        return blctNetService.managetTribeMember("blzz.tribemembermanage", "v1", password, tribe_tag, player_tag, "blzz");
    }

    public Flowable<Result<BooleanBean>> cancelApplyTribe() {
        return blctNetService.cancelApplyTribe("blzz.tribe.cancel", "blzz");
    }

    public Flowable<Result<BooleanMessageBean>> veifyTribeMember(String password, String passed, String player_tag) {
        // passed is forwarded as a string, and the alias sits third in the argument list, ahead of
        // the password.
        return blctNetService.veifyTribeMember("blzz.tribeverify", "v1", "blzz", password, passed, player_tag);
    }

    public Flowable<Result<List<TribeMemberInfoEntity>>> getTribeTribeVerifyList(String tribe_tag) {
        return blctNetService.getTribeTribeVerifyList("blzz.tribeverifylist", "blzz", tribe_tag);
    }

    public Flowable<Result<List<BaseItemBean>>> getErrorTypeList() {
        return blctNetService.getErrorTypeList("blzz.gettribeformationerr", "blzz");
    }

    public Flowable<Result<BooleanBean>> reportErrorType(String type, String content, String player_tag) {
        // type, content and player_tag are forwarded unchecked, in that order.
        return blctNetService.reportErrorType("blzz.pusherrors", "blzz", type, content, player_tag);
    }

    public Flowable<Result<BindStatusBean>> checkPlayerBindStatus(String vtype, String ptag) {
        // vtype comes before ptag. Both follow the alias.
        return blctNetService.checkPlayerBindStatus("coc.player.initverify", "blzz", vtype, ptag);
    }

    public Flowable<Result<BooleanBean>> bindPlayerTag(String vtype, String ptag, String gameAlias) {
        // The caller's gameAlias is sent in addition to the fixed "blzz".
        return blctNetService.bindPlayerTag("coc.player.bind", "blzz", vtype, ptag, gameAlias);
    }

    public Flowable<Result<BooleanBean>> updatePlayerTribeInfo(String vtype) {
        // Only the verification type is forwarded, before the alias.
        return blctNetService.updatePlayerTribeInfo("coc.player.updateinfo", vtype, "blzz");
    }

    public Flowable<Result<PlayerTribeEntity>> getPlayerTribeInfo(String player_tag) {
        return blctNetService.getPlayerTribeInfo("coc.player.info", player_tag, "blzz");
    }

    public Flowable<Result<BooleanBean>> unBindPlayerTag() {
        return blctNetService.unBindPlayerTag("coc.player.unbind", "blzz");
    }

    public Flowable<Result<BooleanBean>> checkTribeLabelEnable(String tribe_tag) {
        // Asks the server about the tribe tag before a tribe is added.
        return blctNetService.checkTribeLabelEnable("blzz.tribe.checkadd", "blzz", tribe_tag);
    }


    public Flowable<Result<List<TribeListEntity>>> getFilterTribeList(String clan_level, String war_frequency, String league_level,
                                                               String open_league, String donate, String auto, int page) {
        // Builds the clan list filter like the other filter methods, but adds no game_alias key.
        // Only the non-empty filters and the page are sent.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(clan_level)) {
            params.put("params[clan_level]", clan_level);
        }
        if (!TextUtils.isEmpty(war_frequency)) {
            params.put("params[war_frequency]", war_frequency);
        }
        if (!TextUtils.isEmpty(league_level)) {
            params.put("params[league_level]", league_level);
        }
        if (!TextUtils.isEmpty(open_league)) {
            params.put("params[open_league]", open_league);
        }
        if (!TextUtils.isEmpty(donate)) {
            params.put("params[donate]", donate);
        }
        if (!TextUtils.isEmpty(auto)) {
            params.put("params[auto]", auto);
        }
        // The page is always sent. For example, page 1 with all filters empty sends just
        // params[page]="1".
        params.put("params[page]", String.valueOf(page));
        return blctNetService.getFilterTribeList("clan.list", params);
    }

    public Flowable<Result<BooleanBean>> checkTagHasBind(String player_tag) {
        return blctNetService.checkTagHasBind("coc.player.checktagexistence", "blzz", player_tag);
    }

    public Flowable<Result<FormationFilter>> getFormationFiliter() {
        // Fetches formation list filter options under version "v1".
        return blctNetService.getFormationFiliter("blzz.formation.listfilter", "v1", "blzz");
    }


    public Flowable<Result<List<FormationItemEntity>>> requestFormationList(String map, String mastery_level,
                                                                    String strategy, String desc, String user_uuid, int page) {
        // The filter strings and page are forwarded positionally after the API name, version and
        // alias.
        return blctNetService.requestFormationList("blzz.formation.list", "v1", "blzz", map, mastery_level, strategy, desc, user_uuid, page);
    }

    public Flowable<Result<EqiupMenuEntity>> requestEquipMenu(String tag) {
        return blctNetService.requestEquipMenu("blzz.piecelist", "v1", "blzz", tag);
    }

    public Flowable<Result<List<FormationItemEntity>>> requestFormation(String map, String mastery_level,
                                                                 String strategy, String desc, String user_uuid) {
        // Calls the same "blzz.formation.list" API as requestFormationList, but without a page
        // argument.
        return blctNetService.requestFormation("blzz.formation.list", "v1", "blzz", map, mastery_level, strategy, desc, user_uuid);
    }

    public Flowable<Result<EquipDetailsEntity>> requestEquipDetails(String u_uuid) {
        return blctNetService.requestEquipDetails("blzz.pieceinfo", "v1", "blzz", u_uuid);
    }

    public Flowable<Result<List<FormationItemEntity>>> requestMyPublishFormation(String tag, String sign) {
        // A third use of "blzz.formation.list", sending only tag and sign after the alias.
        return blctNetService.requestMyPublishFormation("blzz.formation.list", "v1", "blzz", tag, sign);
    }

    public Flowable<Result<List<FormationItemEntity>>> requestMyCollectFormation(String sign) {
        return blctNetService.requestMyCollectFormation("blzz.formation.userfavlist", "v1", "blzz", sign);
    }

    public Flowable<Result<EquipDetailsHotCommentsEntity>> requestHotComments(String contentId) {
        // Uses the "autochess.comment.hotlist" API while still passing the "blzz" alias and the
        // content id.
        return blctNetService.requestHotComments("autochess.comment.hotlist", "v1", "blzz", contentId);
    }

    public Flowable<Result<BooleanBean>> requestJoinTribe(String clanId, String comment) {
        // Calls the service's joinTribe. The clan id comes before the alias and the comment after
        // it.
        return blctNetService.joinTribe("blzz.jointribe", "v1", clanId, "blzz", comment);
    }

    public Flowable<Result<BooleanBean>> sendFormation(Map<String, String> map) {
        // Forwards the caller's formation map to "coc.layout.add" without adding an alias.
        return blctNetService.sendFormation("coc.layout.add", map);
    }

    public Flowable<Result<FishingStatus>> getFishingStatus() {
        // Both fishing calls send the same version and alias and differ only in API name and
        // result type.
        return blctNetService.getFishingStatus("fishing.stats", "v1", "blzz");
    }

    public Flowable<Result<FishingTotals>> getFishingTotals() {
        return blctNetService.getFishingTotals("fishing.totals", "v1", "blzz");
    }

    public Flowable<Result<FormationFilterBean>> getFormationFilterData() {
        // Formation filter data for the layout list, under version "v2".
        return blctNetService.getFormationFilterData("coc.layout.listfilter", "v2", "blzz");
    }

    public Flowable<Result<List<FormationItemEntity>>> getFormationList(String map, String mastery_level,
                                                                 String strategy, String desc, String user_uuid, int page, String sort) {
        // The alias is passed second, between map and mastery_level, and sort is passed last. Keep
        // this order aligned with the service declaration.
        return blctNetService.getFormationList("coc.layout.list", map, "blzz", mastery_level, strategy, desc, user_uuid, page, sort);
    }

    public Observable<Result<List<FormationCommentBean>>> getFormationNewComment(String id, String course) {
        // Returns an Observable, like the hot-comment call below, unlike the Flowable-based
        // formation calls.
        return blctNetService.getFormationNewComment("blzz.formation.newcomments", id, course, "blzz");
    }

    public Observable<Result<FormationCommentListBean>> getFormationHotComment(String layout_id) {
        return blctNetService.getFormationHotComment("blzz.formation.hotcomments", layout_id, "blzz");
    }

    public Flowable<Result<FormationInfoBean>> getFormationInfo(String layoutInfoId) {
        // Fetches one layout by id under the "blzz" alias.
        return blctNetService.getFormationInfo("coc.layout.info", "blzz", layoutInfoId);
    }

    public Flowable<Result<List<FormationOptionBean>>> getFormationOptions() {
        return blctNetService.getFormationOptions("coc.layout.addfilter", "blzz");
    }

    public Flowable<Result<BooleanBean>> initeFillGameCard(String player_tag, String clan_tag) {
        // Calls the service's inviteFillGameCard, with the player tag before the clan tag.
        return blctNetService.inviteFillGameCard("blzz.userinfoinvitation", player_tag, clan_tag, "blzz");
    }


    public Flowable<Result<BooleanBean>> sendFormationComment(String layout_id, String content) {
        // Posts a comment through the generic "news.comment" API at "v2", with the layout id as
        // target.
        return blctNetService.sendFormationComment("news.comment", "v2", layout_id, content, "blzz");
    }

    public Flowable<Result<BooleanBean>> praiseComment(String news_id) {
        // The two fixed strings after news_id are sent unchanged on every call.
        return blctNetService.praiseComment("blzz.formation.goodadd", news_id, "0", "1", "blzz");
    }

    public Flowable<Result<BooleanBean>> deleteFormation(String layoutID) {
        return blctNetService.deleteFormation("blzz.formation.delete", "blzz", layoutID);
    }

    public Flowable<Result<BooleanBean>> favFormation(String user_uuid) {
        // Add uses version "v3" and delete below uses "v2". Both send the same fixed "40" after
        // the id.
        return blctNetService.favFormation("userfav.add", "v3", "blzz", user_uuid, "40");
    }

    public Flowable<Result<BooleanBean>> favDeleteFormation(String user_uuid) {
        return blctNetService.favDeleteFormation("userfav.delete", "v2", "blzz", user_uuid, "40");
    }

    public Flowable<Result<List<CommentDetailBean>>> getDetailComment(Map<String, String> map, String api) {
        // The caller's api string is sent in addition to the fixed "dynamic.getcommentslist" name,
        // with version "v2". No alias is added.
        return blctNetService.getDetailComment("dynamic.getcommentslist", map, api, "v2");
    }

    public Flowable<Result<BooleanBean>> sendComment(Map<String, String> map) {
        // Forwards the comment map as given under "v2".
        return blctNetService.sendComment("circle.commentadd", map, "v2");
    }

    public Flowable<Result<HasPostBean>> checkHasPost(String body) {
        // The body string is forwarded after the alias unchanged.
        return blctNetService.checkHasPost("blzz.checkhaspost","blzz", body);
    }

    public Flowable<Result<Boolean>> addUpAction(String type, String object_id, String v, String action) {
        // type is passed after object_id and v, not first as in this method's signature. The
        // service expects type in this position. Add uses "v3" and cancel uses "v2", and both
        // return Result<Boolean> rather than a BooleanBean.
        return blctNetService.addUpAction("useraction.add", object_id, v, type,action,"v3");
    }

    public Flowable<Result<Boolean>> cancelUpAction(String type, String object_id, String v, String action) {
        return blctNetService.cancelUpAction("useraction.delete", object_id, v, type,action,"v2");
    }

    public Flowable<Result<BooleanBean>> deleteComment(String body) {
        // The body is sent between the version and the alias.
        return blctNetService.deleteComment("mypost.delete", "v2",body,"blzz");
    }

    public Flowable<Result<BooleanBean>> addBlzzTribe(String v,String s_v,String body,String payer_id,String clan_id,String ptp,String ftp,String m,String e,String i,String r,String a) {
        // Arguments are reordered on the way through: i moves ahead of payer_id, while r and a
        // follow e. Each value lands in the field its position has in the service signature, so
        // changing either order sends values to the wrong fields without any error.
        return blctNetService.addBlzzTribe("blzz.tribe.add", "v1","blzz", v, s_v,body,i,payer_id,clan_id,ptp,ftp,m,e,r,a);
    }

    public Flowable<Result<BooleanBean>> cancelVerify(String id,String token){
        // The id and token are forwarded after the alias.
        return blctNetService.cancelVerify("coc.player.cancelverify","blzz",id,token);
    }

    public Flowable<Result<List<EquipLibraryBean>>> getEquipLibrary(){
        // Non-cached fetch of the equipment library filter. The cache variant below sends
        // identical arguments to a separately declared service method.
        return blctNetService.getEquipLibrary("blzz.piecelistfilter","blzz");
    }

    public Flowable<Result<List<EquipLibraryBean>>> getEquipLibraryCache(){
        return blctNetService.getEquipLibraryCache("blzz.piecelistfilter","blzz");
    }
}
