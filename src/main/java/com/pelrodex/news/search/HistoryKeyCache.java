package com.pelrodex.news.search;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The news search history: at most maxSize keywords, the latest first. Putting a keyword again
 * moves it to the front; beyond maxSize the oldest is dropped. Kept in the prefs so it outlives
 * the screen.
 */
public class HistoryKeyCache {

    private static final String FILE = "search_history";
    private static final String KEY = "news_search_keys";

    private final int maxSize;
    /** Oldest first, as LinkedHashMap keeps insertion order. */
    private final LinkedHashMap<String, String> keys = new LinkedHashMap<>();

    public HistoryKeyCache(int maxSize) {
        this.maxSize = maxSize;
        String json = GameDataStore.getString(FILE, KEY);
        if (!TextUtils.isEmpty(json)) {
            List<String> stored = ThumbnailLoader.getGson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            if (stored != null) {
                // Stored latest first, so they are put back oldest first.
                for (int i = stored.size() - 1; i >= 0; i--) {
                    keys.put(stored.get(i), stored.get(i));
                }
            }
        }
    }

    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        keys.remove(key);
        keys.put(key, value);
        while (keys.size() > maxSize) {
            keys.remove(keys.keySet().iterator().next());
        }
        save();
    }

    /**
     * The stored values, the latest first.
     */
    public List<String> getKeyList() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            list.add(0, entry.getValue());
        }
        return list;
    }

    public void clear() {
        keys.clear();
        save();
    }

    private void save() {
        GameDataStore.putString(FILE, KEY, ThumbnailLoader.getGson().toJson(getKeyList()));
    }
}
