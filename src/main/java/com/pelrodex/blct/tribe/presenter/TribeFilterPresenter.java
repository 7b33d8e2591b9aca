/*
 * Holds the filter options for the tribe list and the current choice in each. loadFilters fills
 * three option lists (type, level, league level) from two requests. getBlzzTribeListfilter fills
 * only the lists that are still null, while getBlzzTribeListfilterCache overwrites all three.
 * getFilterItem picks from one list according to selectedType; the index fields are only stored
 * and returned for the caller. loadHotSearchList reads hot-search entries from a JSON string
 * stored locally under a key built from the search keyword.
 */
package com.pelrodex.blct.tribe.presenter;

import android.text.TextUtils;

import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;
import com.evvenix.net.Result;
import com.pelrodex.blct.base.BasePresenter;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.search.HotSearchBean;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class TribeFilterPresenter extends BasePresenter {

    /**
     * Options for the type filter, read by getFilterItem when selectedType is 1001. It is null
     * until a filter request returns data.
     */
    private List<BaseItemBean> typeFilters;

    private List<BaseItemBean> levelFilters;

    private List<BaseItemBean> leagueLevelFilters;

    /**
     * The three index fields are stored and returned exactly as given; nothing here checks them
     * against the list sizes.
     */
    private int typeIndex;

    private int levelIndex;

    private int leagueLevelIndex;

    /**
     * Chooses which list getFilterItem reads: 1001, 1002 or 1003. It starts at 0, and 0 or any
     * other value makes getFilterItem return null.
     */
    private int selectedType;

    /**
     * Returns null in four cases: an empty keyword, no stored JSON, an empty or null parsed list,
     * or no entry of type blzz_tribe.
     */
    public List<HotSearchBean.HotSearchDetailBean> loadHotSearchList(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        // Read from group search_history under a key made of a fixed prefix plus the keyword; for
        // example, keyword abc gives hot_search_blzz_abc.
        String json = GameDataStore.getString("search_history", "hot_search_blzz_" + keyword);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // HotSearchBean objects rather than generic maps.
        java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<HotSearchBean>>() {
        }.getType();
        List<HotSearchBean> list = ThumbnailLoader.getGson().fromJson(json, listType);
        if (null == list || list.isEmpty()) {
            return null;
        }
        // The first non-null entry of type blzz_tribe wins, and its hot list is returned even if
        // that list is null.
        for (HotSearchBean hotSearchBean : list) {
            if (hotSearchBean != null && "blzz_tribe".equals(hotSearchBean.getType())) {
                if (hotSearchBean.getBar_content() != null) {
                    hotSearchBean.getBar_content().getContent();
                }
                return hotSearchBean.getHot_list();
            }
        }
        return null;
    }


    /**
     * Only the upper bound is checked. For example, with selectedType 1002 and two level filters,
     * index 1 returns the second item and index 2 returns null.
     */
    public BaseItemBean getFilterItem(int index) {
        // 1001: type, 1002: level, 1003: league level
        switch (selectedType) {
            case 1001:
                if (null != typeFilters && index < typeFilters.size()) {
                    return typeFilters.get(index);
                }
                break;
            case 1002:
                if (null != levelFilters && index < levelFilters.size()) {
                    return levelFilters.get(index);
                }
                break;
            case 1003:
                if (null != leagueLevelFilters && index < leagueLevelFilters.size()) {
                    return leagueLevelFilters.get(index);
                }
                break;
            default:
                break;
        }
        return null;
    }

    public void loadFilters() {
        // This request keeps any list that is already set, so it never replaces data the other
        // request stored first.
        compositeDisposable.add(BlctNetHelper.INSTANCE.getBlzzTribeListfilter("0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TribeFillterItemEntity>>() {
                    @Override
                    public void accept(Result<TribeFillterItemEntity> result) throws Exception {
                        if (null == result) {
                            return;
                        }
                        TribeFillterItemEntity tribeFillterItemEntity = result.getData();
                        if (null == tribeFillterItemEntity) {
                            return;
                        }
                        // Each list is checked on its own, so a list the cache request left null
                        // can still be filled here.
                        if (null == typeFilters) {
                            typeFilters = tribeFillterItemEntity.getType();
                        }
                        if (null == levelFilters) {
                            levelFilters = tribeFillterItemEntity.getLevel();
                        }
                        if (null == leagueLevelFilters) {
                            leagueLevelFilters = tribeFillterItemEntity.getLeague_level();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors are dropped, and the lists keep whatever they held.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
        // Whenever its data is non-null, this request overwrites all three lists, nulls included.
        // Together with the null checks in the first request, its lists win when both requests
        // succeed, whichever one arrives first.
        compositeDisposable.add(BlctNetHelper.INSTANCE.getBlzzTribeListfilterCache("0")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TribeFillterItemEntity>>() {
                    @Override
                    public void accept(Result<TribeFillterItemEntity> result) throws Exception {
                        if (null == result) {
                            return;
                        }
                        TribeFillterItemEntity tribeFillterItemEntity = result.getData();
                        if (null == tribeFillterItemEntity) {
                            return;
                        }
                        // No null checks here, unlike the first request.
                        typeFilters = tribeFillterItemEntity.getType();
                        levelFilters = tribeFillterItemEntity.getLevel();
                        leagueLevelFilters = tribeFillterItemEntity.getLeague_level();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Must be set before getFilterItem is used; it does not touch the stored index fields.
     */
    public void setSelectedType(int type) {
        this.selectedType = type;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setLeagueLevelIndex(int leagueLevelIndex) {
        this.leagueLevelIndex = leagueLevelIndex;
    }

    public List<BaseItemBean> getLeagueLevelFilters() {
        return leagueLevelFilters;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    public int getLeagueLevelIndex() {
        return leagueLevelIndex;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public List<BaseItemBean> getLevelFilters() {
        return levelFilters;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public List<BaseItemBean> getTypeFilters() {
        return typeFilters;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

}
