/*
 * Keeps search-history keywords in a ZZQHistoryKeyCache and publishes them, with a page status,
 * through LiveData. Each change to the cache is followed by loadKeywords, which republishes the
 * current keys.
 */
package com.pelrodex.zzq.chess.control;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.evvenix.net.exception.PageStatus;
import com.pelrodex.zzq.helper.ZZQHistoryKeyCache;

import java.util.List;

public class ZZQSearchViewModel extends ViewModel {
    public MutableLiveData<List<String>> keywords = new MutableLiveData<>();
    public MutableLiveData<PageStatus> status = new MutableLiveData<>();

    private ZZQHistoryKeyCache historyCache;

    public void addKeyword(String keyword) {
        getHistoryCache(keyword).saveKey(keyword);
        loadKeywords(keyword);
    }

    public void addKeywords(String recommendKeyword,String keyword) {
        getHistoryCache(recommendKeyword).saveKeys(recommendKeyword,keyword);
        loadKeywords(recommendKeyword);
    }

    public ZZQHistoryKeyCache getHistoryCache(String keyword) {
        if (historyCache == null) {
            // Created once, on first use, with 5 and that call's keyword; keywords passed later do
            // not change the cache.
            historyCache =  new ZZQHistoryKeyCache(5,keyword);
        }
        return historyCache;
    }

    public void loadKeywords(String keyword) {
        List<String> lastKeywords = getHistoryCache(keyword).getKeys();
        // An empty history sets only NO_DATA, so keywords keeps its previous value, for example
        // after clearKeywords.
        if (lastKeywords == null || lastKeywords.isEmpty()) {
            status.setValue(PageStatus.NO_DATA);
        } else {
            // Status is set before the list, so observers see COMPLETE first.
            status.setValue(PageStatus.COMPLETE);
            keywords.setValue(lastKeywords);
        }
    }

    public void clearKeywords(String keyword) {
        getHistoryCache(keyword).clear();
        loadKeywords(keyword);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
