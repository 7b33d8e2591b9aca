/*
 * Keeps a per-category list of recent search keywords, loaded from GameDataStore when the fragment
 * is created and written back when it is destroyed. Entries are stored as one comma-joined string
 * under the "search_history" group and the key from getHistoryKey, with reads and writes capped by
 * getHistoryLimit. addHistory puts the newest keyword first and clearHistory empties the list,
 * both in memory only until onDestroy saves. Subclasses supply the key and limit and override
 * showHistory to display getHistory.
 */
package com.pelrodex.view.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.ucm.config.GameDataStore;

import com.pelrodex.base.BaseFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * SearchActivity子Fragment，显示历史搜索内容
 */
public abstract class HistoryFragment extends BaseFragment {

    //单个类目的搜索历史存储上限
    private int historyLimit;
    //历史记录的存储键
    private String historyKey;

    /**
     * Stays null until a stored value loads or the first keyword is added; while it is null,
     * saveHistory leaves the store unchanged.
     */
    private LinkedList<String> history;

    private void loadHistory() {
        String history_string = GameDataStore.getString("search_history", historyKey);
        if (TextUtils.isEmpty(history_string)) {
            return;
        }
        String[] histories = history_string.split(",");
        if (histories == null || histories.length == 0) {
            return;
        }
        history = new LinkedList<>();
        int num = histories.length;
        // With "a,b,c,d" stored and a limit of 3, the list becomes [a, b, c].
        if (histories.length > historyLimit) {
            //历史搜索条目超出上限时，只读取前面一部分
            num = historyLimit;
        }
        for (int i = 0; i < num; i++) {
            history.add(histories[i]);
        }
    }

    private void saveHistory() {
        if (history == null) {
            return;
        }
        if (history.isEmpty()) {
            // An emptied list, such as after clearHistory, deletes the stored entry rather than
            // saving an empty string.
            GameDataStore.remove("search_history", historyKey);
            return;
        }
        int num = history.size();
        if (history.size() > historyLimit) {
            num = historyLimit;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < num; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(history.get(i));
        }
        GameDataStore.putString("search_history", historyKey, builder.toString());
    }

    /**
     * 新增历史搜索记录
     * @param keyword 搜索关键词
     */
    public void addHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (history == null) {
            history = new LinkedList<>();
        } else {
            // A repeated keyword moves to the front: [a, b, c] plus "b" gives [b, a, c].
            int position = history.indexOf(keyword);
            if (position != -1) {
                history.remove(position);
            }
        }
        history.add(0, keyword);
        // The in-memory list keeps at most five entries, whatever getHistoryLimit returns.
        while (history.size() > 5) {
            history.removeLast();
        }
    }

    public abstract String getHistoryKey();

    protected List<String> getHistory() {
        return history;
    }

    protected abstract int getHistoryLimit();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key and limit must be read before loadHistory, which uses both.
        historyLimit = getHistoryLimit();
        historyKey = getHistoryKey();
        loadHistory();
    }

    @Override
    public void onDestroy() {
        saveHistory();
        super.onDestroy();
    }

    public void clearHistory() {
        if (history == null) {
            return;
        }
        if (!history.isEmpty()) {
            history.clear();
        }
    }

    /**
     * 显示历史记录，由子类重写
     */
    public void showHistory() {
    }

}
