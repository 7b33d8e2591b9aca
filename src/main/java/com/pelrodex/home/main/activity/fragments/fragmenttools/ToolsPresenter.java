/*
 * Loads the tools page data for FragmentTools and turns it into grouped rows. attach requests the
 * discover_top banners and, through ToolDataManager.whenLoaded, builds toolItems once the template
 * exists. Each discover entrance becomes a group holding its matching relations and their module
 * details. Empty groups are dropped, a title row goes before each group whose showTitle is "1",
 * and the fragment is then told to show toolItems.
 */
package com.pelrodex.home.main.activity.fragments.fragmenttools;

import android.app.Activity;
import android.text.TextUtils;

import com.evvenix.net.Result;
import com.evvenix.philer.activity.ActivityPresenter;
import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.news.main.entity.BannerBean;
import com.pelrodex.news.net.NewsNetModel;

import app.base.util.collection.ListMap;
import app.ucm.config.UcmConfigManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ToolsPresenter extends ActivityPresenter {
    FragmentTools fragment;
    List<BeanToolsAfterTrans> toolItems = new ArrayList<>();

    public ToolsPresenter(FragmentTools fragment) {
        this.fragment = fragment;
    }


    /**
     * Errors are ignored, so a failed request neither sets banners nor clears the loading view.
     * The response data is passed on as it is.
     */
    private void loadBanners() {
        NewsNetModel.INSTANCE.getNewsBanner("discover_top", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<BannerBean>>>() {
                           @Override
                           public void accept(Result<List<BannerBean>> listResult) throws Exception {
                               List<BannerBean> banners = listResult.getData();
                               fragment.setBanners(banners);
                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable x) throws Exception {
                            }
                        });
    }


    /**
     * Runs on the main thread from the whenLoaded callback and needs a loaded template. toolItems
     * is cleared and refilled in place, so it is rebuilt each time that callback runs.
     */
    private void buildItems() {
        GameTemplateBean gameTemplate = ToolDataManager.getInstance().gameTemplate;

        toolItems.clear();
        for (GameTemplateBean.ModuleEntranceBean.EntranceDetailBean detailBean : gameTemplate.getModuleEntrance().getDiscover()) {

            // Every entrance gets a group even when nothing matches; the empty ones are dropped
            // further down.
            BeanToolsAfterTrans beanToolsEntry = new BeanToolsAfterTrans();

            beanToolsEntry.entranceDetailBean = detailBean;
            //入口分类ID
            String modelEntranceId = detailBean.getModuleEntranceId();
            for (GameTemplateBean.ModuleEntranceRelationsBean relation : gameTemplate.getModuleEntranceRelations()) {
                // Same switch as in ToolDataManager.getToolItems: the relation with this name is
                // kept only when isChannelNotListed returns true for that key.
                if (relation.getName().equals("游戏大厅")) {
                    if (!UcmConfigManager.getInstance().isChannelNotListed("f_ch_strategy_mobgame_off")) {
                        continue;
                    }
                }

                String entranceId = relation.getEntranceId();
                if (!TextUtils.isEmpty(entranceId) && entranceId.equals(modelEntranceId)) {
                    BeanToolsAfterTrans.ToolEntry toolsEntry = new BeanToolsAfterTrans.ToolEntry();
                    toolsEntry.relation = relation;
                    beanToolsEntry.beanToolsInners.add(toolsEntry);
                }
            }

            toolItems.add(beanToolsEntry);
        }

        for (BeanToolsAfterTrans tools : toolItems) {
            for (BeanToolsAfterTrans.ToolEntry toolsEntry : tools.beanToolsInners) {
                GameTemplateBean.ModuleEntranceRelationsBean relation = toolsEntry.relation;

                String guideId = relation.getGuideId();
                // The first detail whose id equals the guideId wins, and a null guideId throws.
                for (GameTemplateBean.ModuleDetailBean detail : gameTemplate.getData()) {
                    String id = detail.getId();
                    if (guideId.equals(id)) {
                        toolsEntry.detail = detail;
                        break;
                    }
                }
            }
        }


        // Indices are taken on the unpruned list, and empty groups are removed only after the
        // titles go in, so the indices stay valid. Example: [A empty, B titled, C titled] becomes
        // [A, B, tC, C], then [A, tB, B, tC, C], then [tB, B, tC, C].
        List<BeanToolsAfterTrans> remove = new ArrayList<>();
        ListMap<Integer, String> indexToTitle = new ListMap<>();
        for (int i = 0; i < toolItems.size(); i++) {
            BeanToolsAfterTrans tools = toolItems.get(i);

            if (tools.beanToolsInners.size() == 0) {
                remove.add(tools);
                continue;
            }

            if ("1".equals(tools.entranceDetailBean.getShowTitle())) {
                indexToTitle.put(i, tools.entranceDetailBean.getTitle());
            }
        }


        // Insert title rows from the back so earlier indices stay valid
        List<Integer> indices = indexToTitle.keys();
        for (int i = indices.size() - 1; i >= 0; i--) {
            Integer index = indices.get(i);

            BeanToolsAfterTrans titleItem = new BeanToolsAfterTrans();
            titleItem.entranceDetailBean = new GameTemplateBean.ModuleEntranceBean.EntranceDetailBean();
            // A title row is marked by display type "100" and carries its text in the showTitle
            // field.
            titleItem.entranceDetailBean.setDisplayType("100");
            titleItem.entranceDetailBean.setShowTitle(indexToTitle.get(index));
            toolItems.add(index, titleItem);
        }

        for (BeanToolsAfterTrans tool : remove) {
            toolItems.remove(tool);
        }

        fragment.updateTools();
    }

    @Override
    public void attach(Activity activity) {
        // If the template is already loaded, buildItems runs inside this call, while the banner
        // request finishes later on its own.
        super.attach(activity);

        loadBanners();

        ToolDataManager.getInstance().whenLoaded(new Runnable() {
            @Override
            public void run() {
                buildItems();
            }
        });
    }

}
