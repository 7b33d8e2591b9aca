package com.pelrodex.news.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a chosen search keyword (typed, or tapped in the history) to every screen part that
 * listens: the search screen switches to its results, the history records the keyword.
 */
public class SearchKeywordBus {

    public interface KeywordListener {
        void onKeyword(String keyword);
    }

    private static final SearchKeywordBus INSTANCE = new SearchKeywordBus();

    private final List<KeywordListener> listeners = new ArrayList<>();

    public static SearchKeywordBus getInstance() {
        return INSTANCE;
    }

    public void register(KeywordListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(KeywordListener listener) {
        listeners.remove(listener);
    }

    public void post(String keyword) {
        for (KeywordListener listener : new ArrayList<>(listeners)) {
            listener.onKeyword(keyword);
        }
    }
}
