/*
 * Loads one tribe's detail by tag, or first resolves an id to a tag, and lets the user unbind from
 * that tribe. First loads report through mDataStatus and reloads through mRefreshStatus, both as
 * PageStatus values, while unbind outcomes arrive on mUnbindStatus as a success flag with a
 * message. The tag stored by getTribeInfo is what refreshTribeDetail reuses, and the detail it
 * stores decides which unbind request unbindTribe sends. Requests run on the io scheduler and
 * deliver on the main thread.
 */
package com.pelrodex.blct.tribe.presenter;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;
import android.util.Pair;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.TribeHeaderInfoEntity;
import com.pelrodex.blct.tribe.entiy.TribeInfoEntity;
import com.pelrodex.blct.tribe.entiy.TribeTagEntity;
import com.pelrodex.router.entity.BooleanBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TribeDetailControl extends BaseViewModel {

    /**
     * Kept apart from mRefreshStatus so that a reload can report its outcome without changing the
     * state of the first load.
     */
    public MutableLiveData<PageStatus> mDataStatus = new MutableLiveData<>();
    public MutableLiveData<PageStatus> mRefreshStatus = new MutableLiveData<>();
    public MutableLiveData<Pair<Boolean, String>> mUnbindStatus = new MutableLiveData<>();
    /**
     * Set by getTribeInfo and reused by refreshTribeDetail; null until getTribeInfo is first
     * called.
     */
    private String mTribeTag;
    private TribeInfoEntity mTribeDetail;
    /**
     * Updated only when a failure is an ApiException; other failures leave the previous code, and
     * it starts at 0.
     */
    private int mErrorCode;

    public TribeInfoEntity getTribeDetailData() {
        return mTribeDetail;
    }

    /**
     * Returns without emitting anything when no tag is stored yet, so getTribeInfo must have run
     * first, directly or through getTribeTag.
     */
    public void refreshTribeDetail() {
        if (TextUtils.isEmpty(mTribeTag)) return;
        mRefreshStatus.setValue(PageStatus.LOADING);
        getDisposable().add(BlctNetHelper.INSTANCE.getTribeDetail(mTribeTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TribeInfoEntity>>() {
                    @Override
                    public void accept(Result<TribeInfoEntity> mTribeDetailResult) throws Exception {
                        // A null reply keeps the detail loaded before, unlike getTribeInfo, which
                        // overwrites it with null.
                        if (mTribeDetailResult.getData() == null) {
                            mRefreshStatus.setValue(PageStatus.NO_DATA);
                        } else {
                            mTribeDetail = mTribeDetailResult.getData();
                            mRefreshStatus.setValue(PageStatus.COMPLETE);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mRefreshStatus.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    public void getTribeInfo(String tribeTag) {
        // Stored before the request, so refreshTribeDetail can reuse the tag even if this load
        // fails.
        mTribeTag = tribeTag;
        mDataStatus.setValue(PageStatus.LOADING);
        getDisposable().add(BlctNetHelper.INSTANCE.getTribeDetail(mTribeTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TribeInfoEntity>>() {
                    @Override
                    public void accept(Result<TribeInfoEntity> mTribeDetailResult) throws Exception {
                        mTribeDetail = mTribeDetailResult.getData();
                        if (mTribeDetail == null) {
                            mDataStatus.setValue(PageStatus.NO_DATA);
                        } else {
                            mDataStatus.setValue(PageStatus.COMPLETE);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The code is read through getErrorCode after API_ERROR; a failure of any
                        // other type leaves the older code in place.
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            mErrorCode = apiException.getErrorCode();
                        }
                        mDataStatus.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Resolves an id to a clan tag and then loads the detail; on success mDataStatus gets LOADING
     * twice, once here and once in getTribeInfo.
     */
    public void getTribeTag(String id) {
        mDataStatus.setValue(PageStatus.LOADING);
        getDisposable().add(BlctNetHelper.INSTANCE.getTribeTag(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TribeTagEntity>>() {
                    @Override
                    public void accept(Result<TribeTagEntity> tagResult) throws Exception {
                        final TribeTagEntity tagEntity = tagResult.getData();
                        if (tagEntity == null) {
                            mDataStatus.setValue(PageStatus.NO_DATA);
                            return;
                        }
                        String tribeTag = tagEntity.getClan_tag();
                        // An empty tag is treated like a missing payload.
                        if (TextUtils.isEmpty(tribeTag)) {
                            mDataStatus.setValue(PageStatus.NO_DATA);
                        } else {
                            getTribeInfo(tribeTag);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            mErrorCode = apiException.getErrorCode();
                        }
                        mDataStatus.setValue(PageStatus.API_ERROR);
                    }
                }));
    }

    /**
     * Picks the unbind request from the loaded detail: a bound detail sends the player-tag unbind,
     * which needs no id, and an unbound one deletes the tribe by its title id. A missing detail,
     * title or id posts false with a fixed message and sends no request.
     */
    public void unbindTribe() {
        Pair<Boolean, String> messagePair;
        if (mTribeDetail == null) {
            messagePair = new Pair<>(false, "解绑失败");
            mUnbindStatus.setValue(messagePair);
        } else {
            if (mTribeDetail.isIs_bind()) {
                unbindPlayerTag();
            } else {
                TribeHeaderInfoEntity tribeHeaderInfoEntity = mTribeDetail.getTitle();
                if (tribeHeaderInfoEntity == null) {
                    messagePair = new Pair<>(false, "解绑失败");
                    mUnbindStatus.setValue(messagePair);
                } else {
                    String tribeId = tribeHeaderInfoEntity.getId();
                    if (!TextUtils.isEmpty(tribeId)) {
                        deleteTribe(tribeId);
                    } else {
                        messagePair = new Pair<>(false, "解绑失败");
                        mUnbindStatus.setValue(messagePair);
                    }
                }
            }
        }
    }

    /**
     * Posts true only when the reply has a payload whose success flag is set; a null payload or a
     * false flag gives false with a fixed message.
     */
    private void deleteTribe(String id) {
        getDisposable().add(BlctNetHelper.INSTANCE.deleteMyTribe(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> tagResult) throws Exception {
                        Pair<Boolean, String> messagePair;
                        if (tagResult.getData() == null) {
                            messagePair = new Pair<>(false, "解绑失败");
                        } else if (!tagResult.getData().isIs_success()) {
                            messagePair = new Pair<>(false, "解绑失败");
                        } else {
                            messagePair = new Pair<>(true, "解绑成功");
                        }
                        mUnbindStatus.setValue(messagePair);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error the message is the throwable's own, which may be null.
                        Pair<Boolean, String> messagePair = new Pair<>(false, throwable.getMessage());
                        mUnbindStatus.setValue(messagePair);
                    }
                }));
    }

    /**
     * Maps its reply the same way deleteTribe does, so observers of mUnbindStatus handle both
     * requests alike.
     */
    private void unbindPlayerTag() {
        getDisposable().add(BlctNetHelper.INSTANCE.unBindPlayerTag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> tagResult) throws Exception {
                        Pair<Boolean, String> messagePair;
                        if (tagResult.getData() == null) {
                            messagePair = new Pair<>(false, "解绑失败");
                        } else if (!tagResult.getData().isIs_success()) {
                            messagePair = new Pair<>(false, "解绑失败");
                        } else {
                            messagePair = new Pair<>(true, "解绑成功");
                        }
                        mUnbindStatus.setValue(messagePair);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Pair<Boolean, String> messagePair = new Pair<>(false, throwable.getMessage());
                        mUnbindStatus.setValue(messagePair);
                    }
                }));
    }
}
