/*
 * Fetches the user's clan list and splits it into the entry marked bound and the remaining
 * entries. getMyTribes drives full-page status through mPageLive, while refreshMyTribes reloads
 * and reports only true or false through mRefreshLive. Both hand successful data to
 * splitTribeList, which rebuilds mOtherTribeList and mCurTribeInfo for the getters. deleteTribe
 * sends a delete request but changes neither the held data nor any LiveData.
 */
package com.pelrodex.blct.tribe.presenter;

import android.arch.lifecycle.MutableLiveData;

import com.evvenix.net.Result;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.net.model.BaseViewModel;
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MyTribesControl extends BaseViewModel {
    public MutableLiveData<PageStatus> mPageLive = new MutableLiveData<>();

    public MutableLiveData<Boolean> mRefreshLive = new MutableLiveData<>();

    /**
     * The same list instance is kept for the object's lifetime and is cleared and refilled, so a
     * list obtained from getOtherTribeList reflects later loads.
     */
    private List<MyTribeBean> mOtherTribeList = new ArrayList<>(5);

    /**
     * Null when the last load held no bound entry.
     */
    private MyTribeBean mCurTribeInfo;

    /**
     * 获取我的公会列表
     */
    public void getMyTribes() {
        mPageLive.setValue(PageStatus.LOADING);
        getDisposable().add(
                BlctNetHelper.INSTANCE.getMyClanList().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<MyTribeBean>>>() {
                            @Override
                            public void accept(Result<List<MyTribeBean>> listResult) throws Exception {
                                List<MyTribeBean> dataList = listResult.getData();
                                // Unlike refreshMyTribes, an empty result here keeps the previous
                                // split.
                                if (dataList == null || dataList.isEmpty()) {
                                    mPageLive.setValue(PageStatus.NO_DATA);
                                } else {
                                    splitTribeList(dataList);
                                    mPageLive.setValue(PageStatus.COMPLETE);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mPageLive.setValue(PageStatus.API_ERROR);
                            }
                        })
        );
    }

    /**
     * 拆分公会列表,将当前公会与其它公会拆分
     */
    private void splitTribeList(List<MyTribeBean> dataList) {
        // Both results are reset first so entries from an earlier load cannot survive.
        mOtherTribeList.clear();
        mCurTribeInfo = null;

        for (MyTribeBean tribeBean : dataList) {
            if (tribeBean == null) {
                continue;
            }

            // If several entries are bound, the last one wins and earlier bound ones land in
            // neither result: [A bound, B, C bound] gives current C and others [B].
            if (tribeBean.isIs_bind()) {
                mCurTribeInfo = tribeBean;
            } else {
                mOtherTribeList.add(tribeBean);
            }
        }
    }

    /**
     * 刷新我的公会数据
     */
    public void refreshMyTribes() {
        getDisposable().add(
                BlctNetHelper.INSTANCE.getMyClanList().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<MyTribeBean>>>() {
                            @Override
                            public void accept(Result<List<MyTribeBean>> listResult) throws Exception {
                                List<MyTribeBean> dataList = listResult.getData();
                                // An empty result clears everything and publishes false, the same
                                // signal as an error, though an error keeps the old data.
                                if (dataList == null || dataList.isEmpty()) {
                                    // 无数据,全部清空
                                    mOtherTribeList.clear();
                                    mCurTribeInfo = null;
                                    mRefreshLive.setValue(false);
                                } else {
                                    splitTribeList(dataList);
                                    mRefreshLive.setValue(true);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mRefreshLive.setValue(false);
                            }
                        })
        );
    }

    /**
     * 删除公会
     */
    public void deleteTribe(String clanId) {
        // The result is not published; held lists change only on a later load or refresh.
        getDisposable().add(
                BlctNetHelper.INSTANCE.deleteMyTribe(clanId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<BooleanBean>>() {
                            @Override
                            public void accept(Result<BooleanBean> booleanBean) throws Exception {
                                booleanBean.toString();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        })
        );

    }

    /**
     * Returns the held list itself, so the caller sees later changes to it.
     */
    public List<MyTribeBean> getOtherTribeList() {
        return mOtherTribeList;
    }

    public MyTribeBean getCurTribeInfo() {
        return mCurTribeInfo;
    }
}
