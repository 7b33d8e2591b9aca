/*
 * Keeps one process-wide GameTemplateBean of tool modules and builds entry lists from it.
 * whenLoaded fetches the template from the network, falls back to the guideListData.json asset,
 * then runs the stored callback. refresh fetches with a different request flag and replaces the
 * template. Responses are handled on the Android main thread, and getToolItems caches a flat list
 * that refresh drops.
 */
package com.pelrodex.home.main.activity.fragments.fragmenttools;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvenix.net.Result;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.home.net.HomeNetHelper;

import com.pelrodex.base.util.JsonAssetUtil;
import app.ucm.config.UcmConfigManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ToolDataManager {
    private static ToolDataManager instance = new ToolDataManager();
    List<BeanToolsAfterTrans.ToolEntry> cachedItems;
    public GameTemplateBean gameTemplate;
    /**
     * Single slot: each whenLoaded call that has to fetch replaces it. It is never cleared, so it
     * runs again after every later successful load or refresh.
     */
    private Runnable pendingCallback;
    /**
     * Only ever set to 3, by a successful refresh. After that, refresh skips the network and
     * whenLoaded will not start a fetch.
     */
    private int loadState;


    private ToolDataManager() {
    }

    /**
     * The callback runs only if parsing does not throw. An exception from the callback itself is
     * also caught and printed here.
     */
    private void loadLocalData() {
        String json = JsonAssetUtil.readText(BaseApplication.appContext, "guideListData.json");
        try {
            gameTemplate = JSON.parseObject(json, GameTemplateBean.class);

            if (null != pendingCallback) {
                pendingCallback.run();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }


    public static ToolDataManager getInstance() {
        return instance;
    }

    private void fetchRemoteData() {
        HomeNetHelper.INSTANCE.getToolData(true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<GameTemplateBean>>() {
                           @Override
                           public void accept(Result<GameTemplateBean> result) throws Exception {
                               // A null result or template and a network error fall back to the local
                               // asset.
                               if (result == null || result.getData() == null) {
                                   loadLocalData();
                                   return;
                               }

                               gameTemplate = result.getData();
                               if (null != pendingCallback) {
                                   pendingCallback.run();
                               }
                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable x) throws Exception {
                                loadLocalData();
                            }
                        });
    }

    /**
     * gameTemplate must already be loaded. Each home-page entrance, in order, collects every
     * relation whose non-empty entranceId equals its moduleEntranceId, so a relation matching two
     * entrances appears twice.
     */
    public List<BeanToolsAfterTrans.ToolEntry> getToolItems() {
        if (null != cachedItems) {
            return cachedItems;
        }
        List<BeanToolsAfterTrans.ToolEntry> items = new ArrayList<>();
        for (GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetail : gameTemplate.getModuleEntrance().getHomePage()) {
            String modelEntranceId = entranceDetail.getModuleEntranceId();
            for (GameTemplateBean.ModuleEntranceRelationsBean relation : gameTemplate.getModuleEntranceRelations()) {
                // The relation with this fixed name is left out unless isChannelNotListed returns
                // true for the given switch key.
                if (relation.getName().equals("游戏大厅")) {
                    if (!UcmConfigManager.getInstance().isChannelNotListed("f_ch_strategy_mobgame_off")) {
                        continue;
                    }
                }

                String entranceId = relation.getEntranceId();
                if (!TextUtils.isEmpty(entranceId) && entranceId.equals(modelEntranceId)) {
                    BeanToolsAfterTrans.ToolEntry beanToolsEntry = new BeanToolsAfterTrans.ToolEntry();
                    beanToolsEntry.relation = relation;
                    items.add(beanToolsEntry);
                }
            }
        }

        // Each entry gets the first ModuleDetailBean whose id equals its guideId. detail stays
        // null when none matches, and a null guideId throws here.
        for (BeanToolsAfterTrans.ToolEntry toolsEntry : items) {
            String guideId = toolsEntry.relation.getGuideId();
            for (GameTemplateBean.ModuleDetailBean detail : gameTemplate.getData()) {
                String id = detail.getId();
                if (guideId.equals(id)) {
                    toolsEntry.detail = detail;
                    break;
                }
            }
        }

        cachedItems = items;
        return items;
    }

    /**
     * Runs the callback at once if a template exists; otherwise it starts a fetch and stores the
     * callback. When called on the main thread, the callback is stored before the main-thread
     * response arrives. Two calls before loading ends start two requests and keep only the second
     * callback.
     */
    public void whenLoaded(Runnable runnable) {
        if (null != gameTemplate) {
            runnable.run();
            return;
        }

        if (loadState == 3) {
            return;
        }
        fetchRemoteData();
        pendingCallback = runnable;
    }

    /**
     * A failed or empty response runs neither callback. On success the template is replaced, the
     * cache dropped and loadState set to 3, and then the pending whenLoaded callback runs before
     * this one.
     */
    public void refresh(final Runnable runnable) {
        if (loadState == 3) {
            runnable.run();
            return;
        }
        HomeNetHelper.INSTANCE.getToolData(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<GameTemplateBean>>() {
                        @Override
                        public void accept(Result<GameTemplateBean> result) throws Exception {
                            if (null == result || null == result.getData()) {
                                return;
                            }
                            gameTemplate = result.getData();
                            cachedItems = null;

                            loadState = 3;

                            if (null != pendingCallback) {
                                pendingCallback.run();
                            }
                            runnable.run();
                        }
                    },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable x) throws Exception {
                                x.printStackTrace();
                            }
                        });
    }

}
