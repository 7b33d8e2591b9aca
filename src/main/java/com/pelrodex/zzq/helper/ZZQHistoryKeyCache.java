package com.pelrodex.zzq.helper;

import com.pelrodex.base.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The last search words of one search page (named by its key), newest first, at most maxSize,
 * kept in the shared preferences.
 */
public class ZZQHistoryKeyCache {
    private static final String FILE = "zzq_search_history";
    private static final String SEPARATOR = "\u0001";

    private final int maxSize;
    private final String name;

    public ZZQHistoryKeyCache(int maxSize, String name) {
        this.maxSize = maxSize;
        this.name = name;
    }

    public List<String> getKeys() {
        String saved = (String) SharedPrefUtil.get(FILE, name, "");
        List<String> keys = new ArrayList<>();
        if (saved == null || saved.isEmpty()) {
            return keys;
        }
        for (String key : saved.split(SEPARATOR)) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * Puts the word first; an older copy of it goes, and the oldest words beyond maxSize drop off.
     */
    public void saveKey(String key) {
        if (key == null || key.trim().isEmpty()) {
            return;
        }
        List<String> keys = getKeys();
        keys.remove(key);
        keys.add(0, key);
        while (keys.size() > maxSize) {
            keys.remove(keys.size() - 1);
        }
        StringBuilder builder = new StringBuilder();
        for (String k : keys) {
            builder.append(k).append(SEPARATOR);
        }
        SharedPrefUtil.put(FILE, name, builder.toString());
    }

    /**
     * The search page's own name is not a search word: only keyword is saved.
     */
    public void saveKeys(String pageKey, String keyword) {
        saveKey(keyword);
    }

    public void clear() {
        SharedPrefUtil.put(FILE, name, "");
    }
}
