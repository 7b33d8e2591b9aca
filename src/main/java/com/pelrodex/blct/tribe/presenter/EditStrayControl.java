/*
 * Loads a list of categories, each holding named options with values, and tracks the user's pick
 * in six fixed slots that together make up the registration request. getStrayInfo fetches the
 * list, fills empty slots from the preset names given earlier through setShowNames, and reports
 * page state through mLiveState. The view moves between categories with getStrayDetailList or
 * setCurIndex, and setSelectedPos records the chosen position for mCurIndex and copies that
 * option's value into the slot for that index. checkCanRegisterStray reports whether all six slots
 * are filled, registerStrayInfo sends them as they stand, and unRegisterStrayInfo reports
 * separately through mUnRegisterLive.
 */
package com.pelrodex.blct.tribe.presenter;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.evvenix.net.Result;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.EditStrayEntity;
import com.pelrodex.router.entity.BooleanBean;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class EditStrayControl extends BaseViewModel {

    public MutableLiveData<PageStatus> mLiveState = new MutableLiveData<>();

    public MutableLiveData<Boolean> mRegisterLive = new MutableLiveData<>();

    public MutableLiveData<Boolean> mUnRegisterLive = new MutableLiveData<>();

    /**
     * Category list from the server, null until getStrayInfo gets a response; a category's
     * position in this list is the index that selects its slot.
     */
    private List<EditStrayEntity> mStrayInfoList;

    /**
     * Category the view is working on, set by setCurIndex or getStrayDetailList and used as the
     * key by setSelectedPos and both position getters.
     */
    private int mCurIndex;

    /**
     * Maps category index to the chosen option position; a category with no pick reads back as -1.
     */
    private SparseIntArray mSelectedPosList = new SparseIntArray();

    /**
     * Name of the last option picked in any category, not kept per category.
     */
    private String mSelectedName;

    /**
     * Preset names in category order: element i is looked up only in category i.
     */
    private String[] mShowSelectedNames;

    /**
     * One option value per category, slots 0 to 5 in declaration order; fillDefaultSelections
     * fills only empty ones, while setSelectedPos always overwrites.
     */
    private String mStateId, mDonateId, mLeagueId, mMatchId, mLevelId, mWarRateId;

    public void getStrayInfo() {
        // LOADING is published before the request starts so the view can show progress while it
        // runs.
        mLiveState.setValue(PageStatus.LOADING);
        getDisposable().add(
                BlctNetHelper.INSTANCE.getEditStrayInfo().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<EditStrayEntity>>>() {
                            @Override
                            public void accept(Result<List<EditStrayEntity>> listResult) throws Exception {
                                // The held list is replaced by whatever the server returned, null
                                // included.
                                mStrayInfoList = listResult.getData();
                                if (mStrayInfoList == null || mStrayInfoList.isEmpty()) {
                                    mLiveState.setValue(PageStatus.NO_DATA);
                                } else {
                                    // Defaults are filled before COMPLETE is published, so an
                                    // observer reacting to COMPLETE already sees the slots set.
                                    fillDefaultSelections();
                                    mLiveState.setValue(PageStatus.COMPLETE);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On error the previously held list is left as it was.
                                mLiveState.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }

    /**
     * 通过名称找到值
     */
    private String findValueByName(int index, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // An index past the end gives null; a negative index is not checked here.
        if (index >= mStrayInfoList.size()) {
            return null;
        }

        // 找到所在分类
        EditStrayEntity category = mStrayInfoList.get(index);
        if (category == null) {
            return null;
        }

        // 找到名称所对应的值
        List<EditStrayEntity.StrayDetailEntity> values = category.getValues();
        if (values == null || values.isEmpty()) {
            return null;
        }

        // The first option whose non-empty name equals the given name exactly wins; for options
        // ("A","1") and ("A","2"), the name "A" yields "1".
        for (int i = 0; i < values.size(); i++) {
            EditStrayEntity.StrayDetailEntity target = values.get(i);
            if (target == null) {
                continue;
            }
            String strayName = target.getName();
            if (TextUtils.isEmpty(strayName)) {
                continue;
            }
            if (strayName.equals(name)) {
                return target.getValue();
            }
        }

        return null;
    }

    /**
     * 填加默认的选择项
     */
    private void fillDefaultSelections() {
        if (mStrayInfoList == null || mStrayInfoList.isEmpty()) {
            return;
        }
        // setShowNames must have been called before the response arrives, otherwise no defaults
        // are filled.
        if (mShowSelectedNames == null || mShowSelectedNames.length == 0) {
            return;
        }

        // Only empty slots are filled, so a value the user already picked survives a reload; with
        // three preset names, slots 3 to 5 stay empty and checkCanRegisterStray returns false
        // until the user picks them.
        if (TextUtils.isEmpty(mStateId)) {
            mStateId = findValueByName(0, mShowSelectedNames[0]);
        }
        if (TextUtils.isEmpty(mDonateId)) {
            if (mShowSelectedNames.length > 1) {
                mDonateId = findValueByName(1, mShowSelectedNames[1]);
            }
        }
        if (TextUtils.isEmpty(mLeagueId)) {
            if (mShowSelectedNames.length > 2) {
                mLeagueId = findValueByName(2, mShowSelectedNames[2]);
            }
        }
        if (TextUtils.isEmpty(mMatchId)) {
            if (mShowSelectedNames.length > 3) {
                mMatchId = findValueByName(3, mShowSelectedNames[3]);
            }
        }
        if (TextUtils.isEmpty(mLevelId)) {
            if (mShowSelectedNames.length > 4) {
                mLevelId = findValueByName(4, mShowSelectedNames[4]);
            }
        }
        if (TextUtils.isEmpty(mWarRateId)) {
            if (mShowSelectedNames.length > 5) {
                mWarRateId = findValueByName(5, mShowSelectedNames[5]);
            }
        }
    }

    public List<EditStrayEntity> getStrayInfoResult() {
        return mStrayInfoList;
    }

    public void setCurIndex(int curIndex) {
        mCurIndex = curIndex;
    }


    /**
     * Returns null when the list is not loaded or the index is past the end; mCurIndex moves only
     * when a non-null category is found.
     */
    public List<EditStrayEntity.StrayDetailEntity> getStrayDetailList(int index) {
        if (mStrayInfoList == null || index >= mStrayInfoList.size()) {
            return null;
        }

        EditStrayEntity strayEntity = mStrayInfoList.get(index);
        if (strayEntity == null) {
            return null;
        }

        mCurIndex = index;
        return strayEntity.getValues();
    }

    public int getCurIndex() {
        return mCurIndex;
    }



    /**
     * Gives -1 when nothing has been picked in the current category.
     */
    public int getCurIndexSelectedPos() {
        return mSelectedPosList.get(mCurIndex, -1);
    }

    /**
     * Expects the list to be loaded and pos to be a valid position in the current category's
     * values.
     */
    public void setSelectedPos(int pos) {
        mSelectedPosList.put(mCurIndex, pos);

        EditStrayEntity categoryItem = mStrayInfoList.get(mCurIndex);
        List<EditStrayEntity.StrayDetailEntity> values = categoryItem.getValues();
        EditStrayEntity.StrayDetailEntity selectedItem = values.get(pos);
        mSelectedName = selectedItem.getName();

        // Indices 0 to 5 map to the six slots in order; any other index records only the position
        // and name.
        switch (mCurIndex) {
            case 0:
                mStateId = selectedItem.getValue();
                break;
            case 1:
                mDonateId = selectedItem.getValue();
                break;
            case 2:
                mLeagueId = selectedItem.getValue();
                break;
            case 3:
                mMatchId = selectedItem.getValue();
                break;
            case 4:
                mLevelId = selectedItem.getValue();
                break;
            case 5:
                mWarRateId = selectedItem.getValue();
                break;
            default:
                break;
        }
    }

    /**
     * 获取已选中当前的选项
     */
    public String getCurSelectedName() {
        return mSelectedName;
    }

    public int getSelectedPos() {
        return mSelectedPosList.get(mCurIndex, -1);
    }

    public void setShowNames(String[] values) {
        mShowSelectedNames = values;
    }

    /**
     * True only when every one of the six slots holds a non-empty value.
     */
    public boolean checkCanRegisterStray() {
        return !(TextUtils.isEmpty(mStateId) ||
                TextUtils.isEmpty(mDonateId) ||
                TextUtils.isEmpty(mLeagueId) ||
                TextUtils.isEmpty(mMatchId) ||
                TextUtils.isEmpty(mLevelId) ||
                TextUtils.isEmpty(mWarRateId));
    }

    /**
     * Sends the six slots as they currently stand together with the given name.
     */
    public void registerStrayInfo(String name) {
        getDisposable().add(
                BlctNetHelper.INSTANCE.registerStrayInfo(mStateId, mDonateId, mLeagueId,
                        mMatchId, mLevelId, mWarRateId, name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                                // Null data, is_success false and a thrown error all publish
                                // false, so observers cannot tell them apart.
                                if (booleanBeanResult.getData() == null) {
                                    mRegisterLive.setValue(false);
                                    return;
                                }
                                if (booleanBeanResult.getData().isIs_success()) {
                                    mRegisterLive.setValue(true);
                                } else {
                                    mRegisterLive.setValue(false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mRegisterLive.setValue(false);
                            }
                        }));
    }

    /**
     * The given value is passed to the request unchanged, and the outcome is published the same
     * way as for registration.
     */
    public void unRegisterStrayInfo(String gameVersion) {
        getDisposable().add(
                BlctNetHelper.INSTANCE.unRegisterStrayInfo(gameVersion)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                                if (booleanBeanResult.getData() == null) {
                                    mUnRegisterLive.setValue(false);
                                    return;
                                }
                                if (booleanBeanResult.getData().isIs_success()) {
                                    mUnRegisterLive.setValue(true);
                                } else {
                                    mUnRegisterLive.setValue(false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mUnRegisterLive.setValue(false);
                            }
                        })
        );
    }
}
