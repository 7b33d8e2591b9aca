/*
 * Subclasses HotHistoryFragment only to give the base class a fixed history key and a history
 * limit of five; creating the fragment is left to the base.
 */
package com.pelrodex.news.search.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelrodex.view.search.HotHistoryFragment;

public class NewsHistoryFragment extends HotHistoryFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getHistoryKey() {
        return "news_search_history";
    }

    @Override
    protected int getHistoryLimit() {
        return 5;
    }
}
