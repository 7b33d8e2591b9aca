/*
 * A multi-type recommendation feed adapter. It keeps raw data in dataList and rebuilds the
 * displayed itemList on every refresh. rebuildItems drops FirstStageBean groups whose subs are all
 * empty, inserts AdPositionMarker placeholders at the ad slots cached under "recommen", then
 * flattens each group into one BeanRecommenAdapterUse row per non-empty sub. setData, addData and
 * removeRecommenBeans all go through refresh, which rebuilds before calling the base refresh.
 * isGroupStart and isGroupEnd find group edges by comparing the shared group bean reference.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen;

import android.app.Activity;

import app.base.util.collection.ListMap;

import com.evvenix.philer.adapter.AdapterMultyType;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterAD;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterBigPic;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterDoubleText;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterFixedBottom;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterHuatiOne;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterHuatiTow;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterLOLChess;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterNotDel;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterOnSaleLol;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterSaishiBig;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterSaishiSmall;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterSingleTextWithTag;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterSquare;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters.AdapterTool;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.model.AdPositionMarker;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecommenMulti extends AdapterMultyType {

    /**
     * This is the raw source list, and itemList is derived from it. Anyone who changes dataList
     * directly must call refresh for the rows to follow.
     */
    public List dataList = new ArrayList();

    public AdapterRecommenMulti(Activity context) {
        super(context);
        addType(new AdapterFixedBottom(context));
        addType(new AdapterSingleTextWithTag(context));
        addType(new AdapterDoubleText(context));
        addType(new AdapterSaishiSmall(context));
        addType(new AdapterSaishiBig(context));
        addType(new AdapterOnSaleLol(context));
        addType(new AdapterHuatiOne(context));
        addType(new AdapterHuatiTow(context));
        addType(new AdapterTool(context));
        addType(new AdapterSquare(context));
        addType(new AdapterBigPic(context));
        addType(new AdapterAD(context));
        addType(new AdapterLOLChess(context));
        addType(new AdapterNotDel(context));
    }

    private void rebuildItems() {
        List items = new ArrayList();
        for (Object item : dataList) {
            if (item instanceof BeanRecommen.FirstStageBean) {
                List<BeanRecommen.FirstStageBean.SubBean> subBeans = ((BeanRecommen.FirstStageBean) item).getSubs();
                boolean showable = false;
                // A group is kept if at least one sub has a non-null, non-empty item list.
                for (BeanRecommen.FirstStageBean.SubBean subBean : subBeans) {
                    if ((subBean.getItems() != null && subBean.getItems().size() != 0)) {
                        showable = true;
                        break;
                    }
                }
                if (!showable) {
                    continue;
                }
            }
            items.add(item);
        }
        // dataList itself is overwritten, so filtered-out groups are dropped for good, not just
        // hidden.
        dataList.clear();
        dataList.addAll(items);


        // Map keys are 1-based ad slots, and each insert shifts later indices. For example, with 5
        // entries and ads at keys 2 and 4, a marker goes at index 1 (making 6 entries), then
        // another at index 3. Keys with no ads are skipped. The loop stops at the first key past
        // the end, so any keys after it get no marker.
        ListMap<Integer, List<ADOneBean>> oneBeanList = AdCacheManager.getInstance().getAdMap("recommen");
        List<Integer> keys = oneBeanList.keys();
        ArrayList holderedBeans = new ArrayList();
        holderedBeans.addAll(dataList);
        for (Integer key : keys) {
            List<ADOneBean> oneBeans = oneBeanList.get(key);
            if (oneBeans == null || oneBeans.size() == 0) {
                continue;
            }
            int index = key - 1;
            if (holderedBeans.size() <= index) {
                break;
            } else {
                AdPositionMarker holdObject = new AdPositionMarker();
                holdObject.adPosition = key;
                holderedBeans.add(index, holdObject);
            }
        }
        ArrayList rows = new ArrayList();

        for (Object item : holderedBeans) {
            if (item instanceof BeanRecommen.FirstStageBean) {
                BeanRecommen.FirstStageBean stageBean = (BeanRecommen.FirstStageBean) item;
                List<BeanRecommen.FirstStageBean.SubBean> subBeans = stageBean.getSubs();
                // One row is added per non-empty sub. It stores the sub's real index and the
                // shared group bean, since skipped subs mean row order doesn't map directly to sub
                // indices.
                for (int i = 0; i < subBeans.size(); i++) {
                    BeanRecommen.FirstStageBean.SubBean subBean = subBeans.get(i);
                    if (subBean.getItems() != null && subBean.getItems().size() != 0) {
                        BeanRecommenAdapterUse use = new BeanRecommenAdapterUse();
                        use.position = i;
                        use.bean = stageBean;
                        rows.add(use);
                    }
                }
            } else {
                rows.add(item);
            }
        }
        // itemList is refilled in place, and super.refresh() in refresh runs only after this.
        itemList.clear();
        itemList.addAll(rows);
    }

    @Override
    public void addData(List items) {
        this.dataList.addAll(items);
        refresh();
    }


    @Override
    public void setData(List items) {
        this.dataList.clear();
        this.dataList.addAll(items);
        refresh();
    }

    @Override
    public void refresh() {
        rebuildItems();
        super.refresh();
    }

    /**
     * Returns false only when this row and the next are sub rows of the same group bean. For
     * example, with rows [A0, A1, B0], isGroupEnd gives false for 0, true for 1, and true for the
     * last row.
     */
    public boolean isGroupEnd(int position) {
        if (itemList.size() > position + 1) {
            Object item = itemList.get(position);
            Object nextItem = itemList.get(position + 1);
            if (item instanceof BeanRecommenAdapterUse && nextItem instanceof BeanRecommenAdapterUse) {
                BeanRecommenAdapterUse adapterUseItem = (BeanRecommenAdapterUse) item;
                BeanRecommenAdapterUse adapterUseNextItem = (BeanRecommenAdapterUse) nextItem;
                if (adapterUseItem.bean == adapterUseNextItem.bean) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Position 0 always starts a group, and so does any row that is not a sub row or follows a
     * different group.
     */
    public boolean isGroupStart(int position) {
        if (position >= 1) {
            Object item = itemList.get(position);
            Object prevItem = itemList.get(position - 1);
            if (item instanceof BeanRecommenAdapterUse && prevItem instanceof BeanRecommenAdapterUse) {
                BeanRecommenAdapterUse adapterUseItem = (BeanRecommenAdapterUse) item;
                BeanRecommenAdapterUse adapterUsePrevItem = (BeanRecommenAdapterUse) prevItem;
                if (adapterUseItem.bean == adapterUsePrevItem.bean) {
                    return false;
                }
            }
        }
        return true;
    }

    public void removeRecommenBeans() {
        // Only the first BeanRecommen found is removed. The break right after removing keeps the
        // for-each from throwing ConcurrentModificationException, and refresh runs once.
        for (Object item : dataList) {
            if (item instanceof BeanRecommen) {
                dataList.remove(item);
                refresh();
                break;
            }
        }
    }
}
