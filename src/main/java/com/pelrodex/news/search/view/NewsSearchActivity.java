/*
 * Runs the news search screen on top of the shared search activity. launch packs a game alias and
 * a tag id into the intent, and onCreate reads them back to build a per-game cache key.
 * initListeners uses that key to replace the default hint and to feed hot keywords to the history
 * fragment. The results fragment gets the same intent extras. The last searched keyword is kept in
 * a static field: onSearchKeyword sets it and onDestroy clears it, so resolveKeyword can reach it
 * without an instance.
 */
package com.pelrodex.news.search.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;

import com.google.gson.reflect.TypeToken;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.view.search.HistoryFragment;
import com.pelrodex.view.search.HotSearchBean;
import com.pelrodex.view.search.SearchFragment;

import java.util.List;

public class NewsSearchActivity extends com.pelrodex.view.search.SearchActivity {

    private NewsHistoryFragment newsHistoryFragment;
    /**
     * True only after cached data supplied a non-empty hint; useHintAsKeyword passes this to the
     * base activity.
     */
    private boolean hasHotKeyword;

    private String gameTagId;
    private String gameAlias;
    private String historyKey;

    /**
     * The field is static, so every instance and caller share one value. It is null before any
     * search and again after any instance is destroyed.
     */
    public static String resolveKeyword() {
        return currentKeyword;
    }
    private static String currentKeyword;
    @Override
    protected boolean useHintAsKeyword() {
        return hasHotKeyword;
    }

    /**
     * Reads cached hot-search JSON stored under historyKey. Missing, empty or unparsable-to-empty
     * data leaves the default hint. Only the first home_page entry is used. newsHistoryFragment must
     * already be assigned by createHistoryFragment.
     */
    private void initListeners() {
        String to = GameDataStore.getString("search_history", historyKey);
        if (TextUtils.isEmpty(to)) return;
        // Gson returns null for a JSON null literal, so a null result and an empty list both end
        // the method with the default hint in place.
        List<HotSearchBean> beans = ThumbnailLoader.getGson().fromJson(to, new TypeToken<List<HotSearchBean>>() {}.getType());
        if (beans == null || beans.isEmpty()) return;
        String barContent = null;
        List<HotSearchBean.HotSearchDetailBean> hotList = null;
        // Only the first non-null bean whose type is home_page is read. When none matches,
        // barContent and hotList stay null and nothing changes.
        for (HotSearchBean bean : beans) {
            if (bean != null && "home_page".equals(bean.getType())) {
                barContent = bean.getBar_content() != null ? bean.getBar_content().getContent() : null;
                hotList = bean.getHot_list();
                break;
            }
        }

        // The hint and the hot list are handled separately, so cached bar content with an empty
        // hot list still sets the hint.
        if (!TextUtils.isEmpty(barContent)) {
            setHint(barContent);
            hasHotKeyword = true;
        }

        if (hotList == null || hotList.isEmpty()) {
            return;
        }
        newsHistoryFragment.setHotSearchBeans(hotList);
    }

    /**
     * onCreate reads these two extras back, and createSearchFragment passes them on to the results
     * fragment.
     */
    public static void launch(Activity activity, String gameTagId, String gameAlias) {
        Bundle bundle = new Bundle();
        bundle.putString("game_tag_id", gameTagId);
        bundle.putString("game_alias", gameAlias);
        ActivityUtil.startActivity(activity, NewsSearchActivity.class, bundle);
    }

    @Override
    protected void onSearchKeyword(String keyword) {
        super.onSearchKeyword(keyword);
        // The keyword is stored after the base handling, so resolveKeyword reflects the latest
        // search.
        currentKeyword = keyword;
    }

    @Override
    protected boolean allowEmptySearch() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            gameAlias = intent.getStringExtra("game_alias");
            gameTagId = intent.getStringExtra("game_tag_id");
        }
        // For alias abc and tag 12 the key is hot_search_abc_12. Missing extras are joined as the
        // text null, which gives hot_search_null_null.
        historyKey = "hot_search_" + gameAlias + "_" + gameTagId;
        // The default hint is set before initListeners, so cached bar content, when present,
        // overwrites it.
        setHint("请输入关键字进行搜索");
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static keyword means resolveKeyword returns null once this screen is gone,
        // even if another instance set the value.
        currentKeyword = null;
        super.onDestroy();
    }

    @Override
    protected HistoryFragment createHistoryFragment() {
        newsHistoryFragment = new NewsHistoryFragment();
        return newsHistoryFragment;
    }

    @Override
    protected SearchFragment createSearchFragment() {
        // Each call builds a new fragment and gives it the whole extras Bundle, so it can read
        // game_alias.
        SearchArticleTabFragment searchFragment = new SearchArticleTabFragment();
        Intent intent = getIntent();
        if (intent != null) {
            searchFragment.setArguments(intent.getExtras());
        }
        return searchFragment;
    }
}
