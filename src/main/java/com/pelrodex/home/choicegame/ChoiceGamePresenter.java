/*
 * Supplies the user's chosen game list, preferring the cached list and falling back to a preset
 * JSON asset. It also sends the chosen game ids to the server. Network subscriptions are collected
 * in one CompositeDisposable, which dispose clears.
 */
package com.pelrodex.home.choicegame;

import android.content.Context;

import app.ucm.cache.ChoiceGameCache;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.base.util.JsonAssetUtil;
import com.pelrodex.home.net.HomeNetHelper;
import com.pelrodex.router.entity.ChoiceGameBaseBean;
import com.pelrodex.router.entity.ChoiceGameBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChoiceGamePresenter extends BasePresenter2 {

    private CompositeDisposable disposables = new CompositeDisposable();

    private List<ChoiceGameBean> loadPresetGames(Context context) {
        List<ChoiceGameBean> results = new ArrayList<>();

        ChoiceGameBaseBean baseGames = JsonAssetUtil.parseAsset(context, "home/json/preset_games", ChoiceGameBaseBean.class);

        results = baseGames.getData();
        return results;
    }

    /**
     * 获取选择的游戏列表。
     */
    public List<ChoiceGameBean> getChoiceGames(Context context) {
        List<ChoiceGameBean> results = ChoiceGameCache.getCached();
        // A null cache and an empty cache both fall back to the presets, so an empty cached choice
        // never reaches the caller.
        if (results == null || results.size() == 0) {
            results = loadPresetGames(context);
        }
        return results;
    }

    @Override
    public void dispose(){
        if (disposables != null) {
            // Once the set is disposed, anything added to it later is disposed immediately, so
            // saveChoiceGames after dispose sends nothing.
            disposables.dispose();
        }
    }

    /**
     * 保存选择的游戏id列表。
     */
    public void saveChoiceGames(String gameIds) {

        // Runs the request on the io scheduler and delivers on the main thread. Both the result
        // and any error are ignored, so a failed save is silent.
        disposables.add(
                HomeNetHelper.INSTANCE
                        .saveChoiceGameList(gameIds)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<Result<Boolean>>() {
                                    @Override
                                    public void accept(Result<Boolean> result) throws Exception {
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                    }
                                }));
    }
}
