/*
 * Hosts a search box over two fragments stacked in one container: the history list and the
 * results, both given the game_alias from the launching intent. A search from the keyboard, the
 * button or a SearchKeywordEvent posted on EventBus records the word in the history. It then swaps
 * the history out for the results and asks the results fragment to search. The activity stays
 * registered on EventBus from onCreate until onDestroy.
 */
package com.pelrodex.zzq.chess.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.view.search.SearchKeywordEvent;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.fragment.SearchChessFragment;
import com.pelrodex.zzq.chess.fragment.ZZQSearchHistoryFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Piece search of one game (game_alias): the search history until a word is searched, then the
 * pieces whose name holds it. A tapped history word is searched again.
 */
public class ZZQSearchActivity extends BaseActivity {

    private EditText searchEdit;
    private ZZQSearchHistoryFragment historyFragment;
    private SearchChessFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzq_activity_search);
        String gameAlias = getIntent().getStringExtra("game_alias");
        Bundle arguments = new Bundle();
        arguments.putString("game_alias", gameAlias);
        // After a recreation the fragment manager restores both tagged fragments, so they are
        // looked up first and new copies are not stacked over them.
        historyFragment = (ZZQSearchHistoryFragment) getSupportFragmentManager().findFragmentByTag("history");
        resultFragment = (SearchChessFragment) getSupportFragmentManager().findFragmentByTag("result");
        // If either fragment is missing, both are made anew and the results start hidden, so the
        // history shows first. commitNow attaches them before any search can reach them.
        if (historyFragment == null || resultFragment == null) {
            historyFragment = new ZZQSearchHistoryFragment();
            historyFragment.setArguments(arguments);
            resultFragment = new SearchChessFragment();
            resultFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.search_content, historyFragment, "history")
                    .add(R.id.search_content, resultFragment, "result")
                    .hide(resultFragment)
                    .commitNow();
        }

        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; for any other action it returns
                // false, so the editor acts as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString().trim());
            }
        });
        findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.finish(ZZQSearchActivity.this);
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Blank input, already trimmed by the callers, does nothing. The switch of fragments is
     * committed at once, so the results fragment is already showing when its search is called.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        historyFragment.addHistory(keyword);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(historyFragment).show(resultFragment).commitNow();
        resultFragment.search(keyword);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchKeyword(SearchKeywordEvent event) {
        // The word from the event is also put in the box, so the field shows what was searched.
        searchEdit.setText(event.getKeyword());
        search(event.getKeyword());
    }

    @Override
    protected void onDestroy() {
        // Unregisters to match the register in onCreate; otherwise the bus would keep delivering
        // to this destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
