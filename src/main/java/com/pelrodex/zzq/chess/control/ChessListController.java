/*
 * Loads a chess piece list and three filter lists (quality, race, occupation) for one game alias.
 * It then builds a filtered list and reports it to a ChessListCallback. Each load makes a request
 * with the flag true and follows it with a second request with the flag false. The second request
 * is the fallback when the first result was unusable. Selections are stored as indexes into the
 * filter lists, with 0 meaning no filter. applyFilters ignores its first call, so the list is
 * built only when a second path reaches it.
 */
package com.pelrodex.zzq.chess.control;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.pelrodex.zzq.chess.entity.ChessFilterBean;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.entity.ChessFilterInfo;
import com.pelrodex.zzq.helper.ChessBaseController;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChessListController extends ChessBaseController {

    /**
     * Filter options from the server; each list is replaced only when all three arrive non-empty
     * together.
     */
    private List<ChessFilterInfo> qualityList;
    private List<ChessFilterInfo> raceList;
    private List<ChessFilterInfo> occupationList;

    /**
     * Selected position in each filter list. Index 0, or any index outside the list, means that
     * criterion passes every piece.
     */
    private int qualityIndex;
    private int raceIndex;
    private int occupationIndex;

    private String gameAlias;
    /**
     * Ids used by restoreSelection to find the race and occupation positions again in a new list;
     * quality has no such id, so qualityIndex is kept as a raw position.
     */
    private String raceId;
    private String occupationId;

    /**
     * Stored and returned only; filtering in this class does not read it.
     */
    private int sortType;
    /**
     * Starts false; the first applyFilters call only sets it and returns, so that call produces no
     * list and no callback.
     */
    private boolean firstLoad;

    /**
     * Reused between runs and cleared at the start of each applyFilters, so a list obtained from
     * getFilteredChessList changes in place.
     */
    private List<ChessDetailBean> filteredChessList;
    private List<ChessDetailBean> chessList;

    private ChessListCallback callback;

    public void setCallback(ChessListCallback callback) {
        this.callback = callback;
    }

    /**
     * A null or empty alias is replaced by a fixed default.
     */
    public void setGameAlias(String gameAlias) {
        this.gameAlias = gameAlias;
        if (TextUtils.isEmpty(this.gameAlias)) {
            this.gameAlias = "lolchess";
        }
    }

    public String getGameAlias() {
        if (TextUtils.isEmpty(gameAlias)) {
            return "lolchess";
        }
        return gameAlias;
    }

    public List<ChessFilterInfo> getQualityList() {
        return qualityList;
    }

    public int getQualityIndex() {
        return qualityIndex;
    }

    public String getRaceId() {
        return raceId;
    }

    public List<ChessFilterInfo> getRaceList() {
        return raceList;
    }

    public int getRaceIndex() {
        return raceIndex;
    }

    public String getOccupationId() {
        return occupationId;
    }

    public List<ChessFilterInfo> getOccupationList() {
        return occupationList;
    }

    public int getOccupationIndex() {
        return occupationIndex;
    }

    /**
     * Requests filters with the flag true. When all three lists are usable, the selection is
     * restored and applied here, and loadFilters(false) follows only to replace the lists.
     * Otherwise loadFilters(true) does the restore and apply.
     */
    public void refreshFilters() {
        disposables.add(ZzqNetHelper.INSTANCE.getChessFilter(gameAlias,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ChessFilterBean>>() {
                    @Override
                    public void accept(Result<ChessFilterBean> chessFilterBeanResult) throws Exception {
                        boolean needLoadOld = true;
                        if (chessFilterBeanResult != null) {
                            ChessFilterBean bean = chessFilterBeanResult.getData();
                            if (bean != null) {
                                List<ChessFilterInfo> quality = bean.getQuality();
                                List<ChessFilterInfo> race = bean.getRace();
                                List<ChessFilterInfo> occupation = bean.getOccupation();
                                // An empty or missing list in any of the three keeps all
                                // previously loaded lists.
                                if (quality == null || quality.isEmpty() ||
                                        race == null || race.isEmpty() ||
                                        occupation == null || occupation.isEmpty()) {
                                    //无过滤条件,旧的过滤条件生效
                                    needLoadOld = true;
                                } else {
                                    needLoadOld = false;
                                    qualityList = quality;
                                    raceList = race;
                                    occupationList = occupation;
                                    //找到之前选择的条件
                                    restoreSelection();
                                    applyFilters();
                                }
                            }
                        }
                        loadFilters(needLoadOld);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadFilters(true);
                    }
                }));
    }

    /**
     * With useLast true, every path ends in applyFilters, even when no usable filters arrive. With
     * useLast false, the response can only replace the lists.
     */
    private void loadFilters(boolean useLast) {
        disposables.add(ZzqNetHelper.INSTANCE.getChessFilter(gameAlias,false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ChessFilterBean>>() {
                    @Override
                    public void accept(Result<ChessFilterBean> chessFilterBeanResult) throws Exception {
                        if (chessFilterBeanResult == null) {
                            if (useLast) {
                                applyFilters();
                            }
                            return;
                        }
                        ChessFilterBean bean = chessFilterBeanResult.getData();
                        if (bean == null) {
                            if (useLast) {
                                applyFilters();
                            }
                            return;
                        }
                        // These lists are replaced by a usable response even when useLast is false.
                        // Only the restore and apply steps depend on useLast.
                        List<ChessFilterInfo> quality = bean.getQuality();
                        List<ChessFilterInfo> race = bean.getRace();
                        List<ChessFilterInfo> occupation = bean.getOccupation();
                        if (quality == null || quality.isEmpty() ||
                                race == null || race.isEmpty() ||
                                occupation == null || occupation.isEmpty()) {
                            //无过滤条件
                            if (useLast) {
                                applyFilters();
                            }
                            return;
                        }
                        qualityList = quality;
                        raceList = race;
                        occupationList = occupation;
                        if (useLast) {
                            //找到之前选择的条件
                            restoreSelection();
                            applyFilters();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (useLast) {
                            applyFilters();
                        }
                    }
                }));
    }

    /**
     * Linear search by id; when an id is empty or not found, the earlier index stays. Example: a
     * raceId matching the entry at position 3 sets raceIndex to 3.
     */
    private void restoreSelection() {
        if (!TextUtils.isEmpty(raceId) && raceList != null && !raceList.isEmpty()) {
            for (int i = 0; i < raceList.size(); i++) {
                ChessFilterInfo info = raceList.get(i);
                if (info != null) {
                    if (raceId.equals(info.getId())) {
                        raceIndex = i;
                        break;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(occupationId) && occupationList != null && !occupationList.isEmpty()) {
            for (int i = 0; i < occupationList.size(); i++) {
                ChessFilterInfo info = occupationList.get(i);
                if (info != null) {
                    if (occupationId.equals(info.getId())) {
                        occupationIndex = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * A usable response is applied at once. A null, empty or failed response falls back to
     * loadChessList(true), which applies or reports the second request's result.
     */
    public void refreshChessList() {
        Map<String, String> map = new HashMap<>();
        map.put("params[game_alias]",gameAlias);
        disposables.add(ZzqNetHelper.INSTANCE.getChessList(map,true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                    @Override
                    public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {
                        if (listResult == null) {
                            //使用旧数据刷新
                            loadChessList(true);
                            return;
                        }
                        List<ChessDetailBean> data = listResult.getData();
                        if (data == null || data.isEmpty()) {
                            //使用旧数据刷新
                            loadChessList(true);
                        } else {
                            //无需使用旧数据刷新
                            loadChessList(false);
                            // loadChessList(false) is already started here, but with notify false
                            // its response changes nothing.
                            chessList = data;
                            applyFilters();
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //使用旧数据刷新
                        loadChessList(true);
                    }
                }));
    }

    /**
     * When notify is false, every outcome of this request is dropped. When it is true, data is
     * applied, an empty result reports false, and an error reports onLoadError.
     */
    private void loadChessList(boolean notify) {
        Map<String, String> map = new HashMap<>();
        map.put("params[game_alias]",gameAlias);
        disposables.add(ZzqNetHelper.INSTANCE.getChessList(map,false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                    @Override
                    public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {
                        if (listResult == null) {
                            if (notify) {
                                if (callback != null) {
                                    callback.onChessListLoaded(false);
                                }
                            }
                            return;
                        }
                        List<ChessDetailBean> data = listResult.getData();
                        if (data == null || data.isEmpty()) {
                            if (notify) {
                                if (callback != null) {
                                    callback.onChessListLoaded(false);
                                }
                            }
                        } else {
                            if (notify) {
                                //使用此数据
                                chessList = data;
                                applyFilters();
                            }
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (notify) {
                            if (callback != null) {
                                callback.onLoadError();
                            }
                        }
                    }
                }));
    }

    /**
     * Codes 10001, 10002 and 10003 select the quality, race and occupation lists; any other code
     * returns null.
     */
    public List<ChessFilterInfo> getFilterList(int filterType) {
        switch (filterType) {
            case 10001: return qualityList;
            case 10002: return raceList;
            case 10003: return occupationList;
        }
        return null;
    }

    /**
     * Rebuilds filteredChessList from chessList using the three selections and reports whether
     * anything remains. It is reached from both the filter path and the list path, and the first
     * call is swallowed by the firstLoad gate.
     */
    public void applyFilters() {
        if (!firstLoad) {
            //首次进入
            firstLoad = true;
            return;
        }
        if (filteredChessList == null) {
            filteredChessList = new ArrayList<>();
        } else {
            filteredChessList.clear();
        }
        // A missing full list reports false even though the filtered list was just emptied.
        if (chessList == null) {
            if (callback != null) {
                callback.onChessListLoaded(false);
            }
            return;
        }
        boolean hasFilter = (qualityIndex != 0 || raceIndex != 0 || occupationIndex != 0);
        if (!hasFilter) {
            //不含过滤条件，直接展示
            filteredChessList.addAll(chessList);
            if (callback != null) {
                callback.onChessListLoaded(true);
            }
            return;
        }
        // Null pieces are skipped, and a piece is kept only when all three criteria match.
        for (int i = 0; i < chessList.size(); i++) {
            ChessDetailBean bean = chessList.get(i);
            if (bean == null) {
                continue;
            }
            if (matchesQuality(bean) && matchesRace(bean) && matchesOccupation(bean)) {
                filteredChessList.add(bean);
            }
        }
        if (callback != null) {
            callback.onChessListLoaded(!filteredChessList.isEmpty());
        }
    }

    /**
     * Passes when there is no usable selection: a null list, an index of 0 or out of range, a null
     * entry, or an empty id. A piece without a quality id fails any real selection.
     */
    private boolean matchesQuality(ChessDetailBean bean) {
        if (qualityList == null || qualityIndex <= 0 || qualityIndex >= qualityList.size()) {
            return true;
        }
        ChessFilterInfo info = qualityList.get(qualityIndex);
        if (info == null) {
            return true;
        }
        String filterId = info.getId();
        if (TextUtils.isEmpty(filterId)) {
            return true;
        }
        String chessQualityId = bean.getQuality_id();
        if (TextUtils.isEmpty(chessQualityId)) {
            return false;
        }
        return filterId.equals(chessQualityId);
    }

    /**
     * A piece can list several races; it matches when any of them has the selected id, and a piece
     * with no races fails.
     */
    private boolean matchesRace(ChessDetailBean bean) {
        if (raceList == null || raceIndex <= 0 || raceIndex >= raceList.size()) {
            return true;
        }
        ChessFilterInfo info = raceList.get(raceIndex);
        if (info == null) {
            return true;
        }
        String filterRaceId = info.getId();
        if (TextUtils.isEmpty(filterRaceId)) {
            return true;
        }
        List<ChessFilterInfo> races = bean.getRace();
        if (races == null || races.isEmpty()) {
            return false;
        }
        boolean flag = false;
        for (ChessFilterInfo info1 : races) {
            if (info1 == null) {
                continue;
            }
            if (filterRaceId.equals(info1.getId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Same rules as matchesRace, applied to the piece's occupation list.
     */
    private boolean matchesOccupation (ChessDetailBean bean) {
        if (occupationList == null
                || occupationIndex <= 0
                || occupationIndex >= occupationList.size()) {
            return true;
        }
        ChessFilterInfo info = occupationList.get(occupationIndex);
        if (info == null) {
            return true;
        }
        String filterOccupationId = info.getId();
        if (TextUtils.isEmpty(filterOccupationId)) {
            return true;
        }
        List<ChessFilterInfo> occupations = bean.getOccupation();
        if (occupations == null || occupations.isEmpty()) {
            return false;
        }
        boolean flag = false;
        for (ChessFilterInfo info1 : occupations) {
            if (info1 == null) {
                continue;
            }
            if (filterOccupationId.equals(info1.getId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public int getSortType() {
        return sortType;
    }

    public List<ChessDetailBean> getFilteredChessList() {
        return filteredChessList;
    }

    /**
     * These setters only store the value; the list is rebuilt only when applyFilters runs again.
     */
    public void setQualityIndex(int qualityIndex) {
        this.qualityIndex = qualityIndex;
    }

    public void setOccupationId(String occupationId) {
        this.occupationId = occupationId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public void setOccupationIndex(int occupationIndex) {
        this.occupationIndex = occupationIndex;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setRaceIndex(int raceIndex) {
        this.raceIndex = raceIndex;
    }
}
