/*
 * Robolectric tests of SearchActivity's keyword history, through a test subclass that supplies a
 * History fragment and a Results fragment. History stores keywords under "test_history", with a
 * limit of 10. Results copies each keyword it is given into a static field the tests read.
 * Searches are made by setting text and firing the search editor action. History is read from
 * GameDataStore's "search_history" store after the activity is destroyed, and is then cleared
 * through a second activity. A keyword tapped in history arrives as an EventBus event and is
 * expected to be searched cut to 20 characters.
 */
package com.pelrodex.view.search;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import app.ucm.config.GameDataStore;

import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.view.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A searched keyword is kept in the search history ("search_history"), newest first, until cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SearchActivityTest {

    /** A search screen as the news and tribe searches make one. */
    public static class KeywordSearchActivity extends SearchActivity<BasePresenter2> {
        /**
         * Static so the Results fragment can write it and the test can read it. It is shared by
         * both tests and never reset.
         */
        static String lastKeyword;

        @Override
        protected HistoryFragment createHistoryFragment() {
            return new History();
        }

        @Override
        protected SearchFragment createSearchFragment() {
            return new Results();
        }
    }

    public static class History extends HotHistoryFragment {
        @Override
        public String getHistoryKey() {
            // Key under which this history is stored in GameDataStore's "search_history" store;
            // the tests read the same pair.
            return "test_history";
        }

        @Override
        protected int getHistoryLimit() {
            return 10;
        }
    }

    /**
     * Records the keyword the activity passes on, instead of running a real search.
     */
    public static class Results extends SearchFragment<BasePresenter2> {
        @Override
        public void setKeyword(String keyword) {
            KeywordSearchActivity.lastKeyword = keyword;
        }
    }

    /**
     * Fills the search box and fires IME_ACTION_SEARCH on it, as the keyboard's search key would.
     */
    private static void search(KeywordSearchActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.search_key);
        input.setText(keyword);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void keywordsSearchedAreKeptNewestFirstAndCanBeCleared() {
        ActivityController<KeywordSearchActivity> first = Robolectric.buildActivity(KeywordSearchActivity.class).setup();
        search(first.get(), "archer");
        search(first.get(), "giant");
        // Searching "archer" again moves it to the front rather than storing it twice, so the
        // saved value is "archer,giant".
        search(first.get(), "archer");
        assertEquals("archer", KeywordSearchActivity.lastKeyword);
        // The activity is run through pause, stop and destroy before GameDataStore is read.
        first.pause().stop().destroy();
        assertEquals("archer,giant", GameDataStore.getString("search_history", "test_history"));

        ActivityController<KeywordSearchActivity> second = Robolectric.buildActivity(KeywordSearchActivity.class).setup();
        // A new activity loads the saved history, and delete_history should leave the stored value
        // empty.
        second.get().findViewById(R.id.delete_history).performClick();
        second.pause().stop().destroy();
        assertTrue(android.text.TextUtils.isEmpty(GameDataStore.getString("search_history", "test_history")));
    }

    @Test
    public void aHistoryKeywordLongerThanTwentyIsSearchedCutToTwenty() {
        ActivityController<KeywordSearchActivity> controller = Robolectric.buildActivity(KeywordSearchActivity.class).setup();
        SearchKeywordEvent tapped = new SearchKeywordEvent();
        // This keyword is 31 characters long. Its first 20 characters are "barbarian king and a",
        // the value expected below.
        tapped.setKeyword("barbarian king and archer queen");
        // The assertion follows the post directly, so it relies on the event being delivered
        // before post returns.
        EventBus.getDefault().post(tapped);

        assertEquals("barbarian king and a", KeywordSearchActivity.lastKeyword);
        controller.pause().stop().destroy();
    }
}
