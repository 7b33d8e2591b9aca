/*
 * Holds the state of a six-menu recruitment filter editor, loads its options and saves the
 * choices. getTribeRecruitInfo first tries options cached as JSON, publishing them at once and
 * then refreshing quietly from the network; when no cache parses, it waits for the network
 * instead. The view opens a menu with getRecruitDetailList, which sets the current index, then
 * picks a row with setSelectedPos, which records that menu's position, key and display name. Keys
 * preset through setLastSelectedKeys are mapped back to positions once the options load, and
 * saveRecruitInfo sends the six keys.
 */
package com.pelrodex.blct.tribe.presenter;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.evvenix.net.Result;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.EditRecruitEntity;
import com.pelrodex.blct.tribe.entiy.RecruitDetailEntity;
import com.pelrodex.router.entity.BooleanBean;

import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class EditRecruitControl extends BaseViewModel {

    /**
     * Options for all six menus, null until the cache or the network supplies them; setSelectedPos
     * and restoreSelectedKeys need it loaded.
     */
    private EditRecruitEntity mRecruitInfo;

    public MutableLiveData<PageStatus> mLiveState = new MutableLiveData<>();//页面状态
    /**
     * Carries true when the options are ready and false when loading failed.
     */
    public MutableLiveData<Boolean> mEditInfoLive = new MutableLiveData<>();//数据
    public MutableLiveData<Pair<Boolean, String>> mSaveLive = new MutableLiveData<>();//保存反馈

    private List<RecruitDetailEntity> openList;
    private List<RecruitDetailEntity> levelList;
    private List<RecruitDetailEntity> donateList;
    private List<RecruitDetailEntity> matchList;
    private List<RecruitDetailEntity> assistList;

    private String mSelectedName;
    /**
     * Maps a menu index from 0 to 5 to its chosen row.
     */
    private SparseIntArray mSelectedPosList = new SparseIntArray();//当前菜单的选择位置

    /**
     * One chosen key per menu: 0 state (open_recruit), 1 level (bh_level), 2 donate, 3 match
     * (league_level), 4 league (open_league), 5 assist. An empty value means nothing is chosen.
     */
    private String mStateId;
    private String mLevelId;
    private String mDonateId;
    private String mMatchId;
    private String mAssistId;
    private String mLeagueId;

    private int mCurIndex;
    /**
     * Set by the first setSelectedPos call and never cleared.
     */
    private boolean mIsChanged;

    /**
     * Six keys indexed like the menus. The caller supplies them or the first pick creates them,
     * and getSelectedKeys returns them.
     */
    private String[] mLastSelctedKeys;

    /**
     * Stores the index of the first row whose key equals key under that menu index. An empty key,
     * an empty list or no match leaves any earlier position in place.
     */
    private void selectKeyPosition(String key, int index, List<RecruitDetailEntity> datas) {
        if (TextUtils.isEmpty(key)) return;
        if (datas == null || datas.isEmpty()) return;
        for (int i = 0; i < datas.size(); i++) {
            RecruitDetailEntity entity = datas.get(i);
            if (entity == null) continue;
            if (key.equals(entity.getKey())) {
                mSelectedPosList.put(index, i);
                return;
            }
        }
    }

    /**
     * @param notifyLiveData = true 因为缓存无值，必须加载网络
     */
    private void fetchRecruitInfo(final boolean notifyLiveData) {
        // The map step runs on the io thread and, only when data is present, replaces mRecruitInfo
        // and writes it to the cache. With notifyLiveData false, as after a cache hit, the new
        // options are kept silently and the stored positions are not recomputed.
        getDisposable().add(
            BlctNetHelper.INSTANCE.getEditRecruitInfo()
                .subscribeOn(Schedulers.io())
                .map(new Function<Result<EditRecruitEntity>, Boolean>() {
                    @Override
                    public Boolean apply(Result<EditRecruitEntity> result) throws Exception {
                        if (result.getData() != null) {
                            mRecruitInfo = result.getData();
                            GameDataStore.putString("blct_game_data", "recruit_filter_data",
                                ThumbnailLoader.getGson().toJson(mRecruitInfo));
                            return true;
                        }
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean loaded) throws Exception {
                        if (!notifyLiveData) return;

                        if (loaded) {
                            // Positions are restored before the UI is told, so the UI reads
                            // correct positions when it reacts.
                            restoreSelectedKeys();
                            mEditInfoLive.setValue(true);
                        }
                        else {
                            mEditInfoLive.setValue(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!notifyLiveData) return;
                        mEditInfoLive.setValue(false);
                    }
                })
        );
    }

    /**
     * Copies each preset key into its id even when no row matches. It needs mRecruitInfo loaded
     * and, for a non-empty array, at least six slots in menu order; a null or empty array changes
     * nothing.
     */
    private void restoreSelectedKeys() {
        if (mLastSelctedKeys == null || mLastSelctedKeys.length == 0) return;

        List<RecruitDetailEntity> openRecruitList = mRecruitInfo.getOpen_recruit();
        selectKeyPosition(mLastSelctedKeys[0], 0, openRecruitList);
        mStateId = mLastSelctedKeys[0];

        List<RecruitDetailEntity> bhLevelList = mRecruitInfo.getBh_level();
        selectKeyPosition(mLastSelctedKeys[1], 1, bhLevelList);
        mLevelId = mLastSelctedKeys[1];

        List<RecruitDetailEntity> donateDetailList = mRecruitInfo.getDonate();
        selectKeyPosition(mLastSelctedKeys[2], 2, donateDetailList);
        mDonateId = mLastSelctedKeys[2];

        List<RecruitDetailEntity> leagueLevelList = mRecruitInfo.getLeague_level();
        selectKeyPosition(mLastSelctedKeys[3], 3, leagueLevelList);
        mMatchId = mLastSelctedKeys[3];

        List<RecruitDetailEntity> openLeagueList = mRecruitInfo.getOpen_league();
        selectKeyPosition(mLastSelctedKeys[4], 4, openLeagueList);
        mLeagueId = mLastSelctedKeys[4];

        List<RecruitDetailEntity> assistDetailList = mRecruitInfo.getAssist();
        selectKeyPosition(mLastSelctedKeys[5], 5, assistDetailList);
        mAssistId = mLastSelctedKeys[5];
    }

    /**
     * Leaving is allowed when no row was picked in this session, or when all six keys are still
     * empty; a picked row with any key set returns false.
     */
    public boolean checkCanBack() {
        if (!mIsChanged) return true;

        return
            TextUtils.isEmpty(mStateId) &&
            TextUtils.isEmpty(mLevelId) &&
            TextUtils.isEmpty(mDonateId) &&
            TextUtils.isEmpty(mMatchId) &&
            TextUtils.isEmpty(mLeagueId) &&
            TextUtils.isEmpty(mAssistId);
    }

    /**
     * Saving needs all six keys non-empty, whether they came from presets or from picks.
     */
    public boolean checkCanSave() {

        return
            !TextUtils.isEmpty(mStateId) &&
                !TextUtils.isEmpty(mLevelId) &&
                !TextUtils.isEmpty(mDonateId) &&
                !TextUtils.isEmpty(mMatchId) &&
                !TextUtils.isEmpty(mLeagueId) &&
                !TextUtils.isEmpty(mAssistId);
    }

    public int getCurIndex() {
        return mCurIndex;
    }

    public int getCurIndexSelectedPos() {

        // Returns -1 when the current menu has no recorded position.
        return mSelectedPosList.get(mCurIndex, -1);
    }

    public String getCurSelectedName () {
        return mSelectedName;
    }

    /**
     * Also makes index the current menu for setSelectedPos. With no options loaded it returns null
     * and leaves the index unchanged; an index outside 0 to 5 returns null but still becomes
     * current.
     */
    public List<RecruitDetailEntity> getRecruitDetailList(int index) {

        if (mRecruitInfo == null) return null;

        mCurIndex = index;

        List<RecruitDetailEntity> details = null;
        switch (index) {
            case 0:
                details = mRecruitInfo.getOpen_recruit();
                break;
            case 1:
                details = mRecruitInfo.getBh_level();
                break;
            case 2:
                details = mRecruitInfo.getDonate();
                break;
            case 3:
                details = mRecruitInfo.getLeague_level();
                break;
            case 4:
                details = mRecruitInfo.getOpen_league();
                break;
            case 5:
                details = mRecruitInfo.getAssist();
                break;
        }

        return details;
    }

    public String[] getSelectedKeys() {

        return mLastSelctedKeys;
    }

    /**
     * The cache is parsed on the computation scheduler. A missing, empty or unparsable cache, or
     * any error while reading it, falls back to a network load that notifies.
     */
    public void getTribeRecruitInfo() {
        getDisposable().add(
            Flowable.create(new FlowableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {

                    String cachedJson = GameDataStore.getString("blct_game_data", "recruit_filter_data");

                    if (!TextUtils.isEmpty(cachedJson)) {
                        mRecruitInfo = ThumbnailLoader.getGson().fromJson(cachedJson,  EditRecruitEntity.class);
                        if (mRecruitInfo != null) {
                            emitter.onNext(true);
                        }
                        else {
                            emitter.onNext(false);
                        }
                    }
                    else {
                        emitter.onNext(false);
                    }

                    emitter.onComplete();
                }
            }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean hasCache) throws Exception {
                            if (hasCache) {
                                restoreSelectedKeys();
                                mEditInfoLive.setValue(true);
                                fetchRecruitInfo(false);
                            }
                            else {
                                fetchRecruitInfo(true);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            fetchRecruitInfo(true);
                        }
                    }
            )
        );
    }

    public void saveRecruitInfo(String condition, String name) {

        getDisposable().add(
            BlctNetHelper.INSTANCE.saveRecruitInfo(
                mStateId, mDonateId, mLeagueId, mMatchId, mLevelId, mAssistId,
                condition, name
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result<BooleanBean>>() {
                @Override
                public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {

                    Pair<Boolean, String> pair = null;
                    // A response without data counts as a failure; on error the exception message
                    // is passed, which may be null.
                    if (booleanBeanResult.getData() == null) {
                        pair = Pair.create(false, "因网络或其他未知原因，保存失败，请稍后重试");
                    }
                    else {
                        pair = Pair.create(true, "保存成功");
                    }

                    mSaveLive.setValue(pair);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Pair<Boolean, String> pair = Pair.create(false, throwable.getMessage());
                    mSaveLive.setValue(pair);
                }
            })
        );
    }

    public void setCurIndex(int index) {
        mCurIndex = index;
    }

    public void setLastSelectedKeys(String [] keys) {

        mLastSelctedKeys = keys;
    }

    /**
     * Call after getRecruitDetailList so that mCurIndex names the menu. The change flag and
     * position are recorded before pos is checked, so an out-of-range pos still marks a change but
     * leaves keys and name as they were. Example: with menu 2 current, pos 1 puts donate row 1's
     * key into mDonateId and slot 2, and its value into the selected name.
     */
    public void setSelectedPos(int pos) {

        mIsChanged = true;
        mSelectedPosList.put(mCurIndex, pos);
        if (mLastSelctedKeys == null) {
            // Six slots, one per menu, so a pick also works without presets.
            mLastSelctedKeys = new String[6];
        }
        RecruitDetailEntity entity = null;
        switch (mCurIndex) {
            case 0:
                List<RecruitDetailEntity> openList = mRecruitInfo.getOpen_recruit();
                if (openList == null || openList.size() <= pos) return;
                entity = openList.get(pos);
                if (entity == null) return;
                mStateId = entity.getKey();
                mLastSelctedKeys[0] = mStateId;
                break;
            case 1:
                List<RecruitDetailEntity> levelList = mRecruitInfo.getBh_level();
                if (levelList == null || levelList.size() <= pos) return;
                entity = levelList.get(pos);
                if (entity == null) return;
                mLevelId = entity.getKey();
                mLastSelctedKeys[1] = mLevelId;
                break;
            case 2:
                List<RecruitDetailEntity> donateList = mRecruitInfo.getDonate();
                if (donateList == null || donateList.size() <= pos) return;
                entity = donateList.get(pos);
                if (entity == null) return;
                mDonateId = entity.getKey();
                mLastSelctedKeys[2] = mDonateId;
                break;
            case 3:
                List<RecruitDetailEntity> matchList = mRecruitInfo.getLeague_level();
                if (matchList == null || matchList.size() <= pos) return;
                entity = matchList.get(pos);
                if (entity == null) return;
                mMatchId = entity.getKey();
                mLastSelctedKeys[3] = mMatchId;
                break;
            case 4:
                List<RecruitDetailEntity> openLeagueList = mRecruitInfo.getOpen_league();
                if (openLeagueList == null || openLeagueList.size() <= pos) return;
                entity = openLeagueList.get(pos);
                if (entity == null) return;
                mLeagueId = entity.getKey();
                mLastSelctedKeys[4] = mLeagueId;
                break;
            case 5:
                List<RecruitDetailEntity> assistList = mRecruitInfo.getAssist();
                if (assistList == null || assistList.size() <= pos) return;
                entity = assistList.get(pos);
                if (entity == null) return;
                mAssistId = entity.getKey();
                mLastSelctedKeys[5] = mAssistId;
                break;
            default:
                return;
        }
        mSelectedName = entity.getValue();
    }
}
