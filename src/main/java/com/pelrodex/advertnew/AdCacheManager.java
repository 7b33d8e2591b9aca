package com.pelrodex.advertnew;

import app.base.util.collection.ListMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The loaded adverts of each placement tag, by list position (keys ascending, the slots of a
 * position in position_banner order). A list reads its map when a loaded slot is posted.
 */
public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();
    private final Map<String, ListMap<Integer, List<ADOneBean>>> cache = new HashMap<>();

    public static AdCacheManager getInstance() {
        return instance;
    }

    /** Starts the tag over: the adverts loaded for it before are dropped. */
    public void record(String tag) {
        cache.put(tag, new ListMap<>());
    }

    public void addAd(ADOneBean bean) {
        ListMap<Integer, List<ADOneBean>> old = getAdMap(bean.tag);
        List<Integer> keys = new ArrayList<>(old.keys());
        if (!keys.contains(bean.position_list)) {
            keys.add(bean.position_list);
        }
        Collections.sort(keys);
        ListMap<Integer, List<ADOneBean>> map = new ListMap<>();
        for (Integer key : keys) {
            List<ADOneBean> list = old.get(key);
            if (list == null) list = new ArrayList<>();
            if (key == bean.position_list && !list.contains(bean)) {
                int i = 0;
                while (i < list.size() && list.get(i).position_banner <= bean.position_banner) i++;
                list.add(i, bean);
            }
            map.put(key, list);
        }
        cache.put(bean.tag, map);
    }

    public void removeAd(ADOneBean bean) {
        List<ADOneBean> list = getAdMap(bean.tag).get(bean.position_list);
        if (list != null) {
            list.remove(bean);
        }
    }

    /** Tells the lists showing the bean's tag that its adverts changed. */
    public void notifyChanged(ADOneBean bean) {
        EventBus.getDefault().post(bean);
    }

    public ListMap<Integer, List<ADOneBean>> getAdMap(String tag) {
        ListMap<Integer, List<ADOneBean>> map = cache.get(tag);
        if (map == null) {
            map = new ListMap<>();
            cache.put(tag, map);
        }
        return map;
    }
}
