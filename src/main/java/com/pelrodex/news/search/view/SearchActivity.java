/*
 * Hosts the news search screen and switches one container between a history fragment and a tabbed
 * results fragment. A search starts from the keyboard's search action or from any other poster on
 * SearchKeywordBus. The listener registered here then shows results and writes the keyword back
 * into the input, while SearchHistoryFragment receives the same post. Tapping the input or
 * clearing it swaps back to history. A TextWatcher caps the input length by truncating it, and the
 * delete icon follows whether the field has text.
 */
package com.pelrodex.news.search.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.R2;
import com.pelrodex.news.search.SearchKeywordBus;

public class SearchActivity extends BaseActivity {

    @BindView(R2.id.search_key)
    EditText mInput;
    @BindView(R2.id.search_delete)
    ImageView searchDelete;
    private SearchArticleTabFragment articleFragment;
    private SearchHistoryFragment historyFragment;
    private FragmentManager fragmentManager;
    // set while the input is being truncated, so the resulting change is skipped
    private boolean ignoreTextChange;
    private SearchKeywordBus.KeywordListener keywordListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_activity_search);
        // Binding must happen before setupSearchInput, which attaches listeners to mInput and
        // searchDelete.
        ButterKnife.bind(this);

        setStatusBar();

        setupSearchInput();

        // setupSearchInput has just added the results fragment, so this call adds the history
        // fragment and hides the results. History is therefore the first page shown.
        changePage();

        keywordListener = keyword -> {
            showResults();
            // setText fires afterTextChanged, which shows the delete icon for a non-empty keyword;
            // the selection then puts the cursor after the text.
            mInput.setText(keyword);
            mInput.setSelection(keyword.length());
        };
        SearchKeywordBus.getInstance().register(keywordListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later posts from reaching this destroyed activity.
        SearchKeywordBus.getInstance().unregister(keywordListener);
    }

    private void setupSearchInput() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // articleFragment is always null on this first call from onCreate, so the results fragment
        // is always added here with the launch extras.
        if (articleFragment == null) {
            articleFragment = new SearchArticleTabFragment();
            articleFragment.setArguments(getIntent().getExtras());
            ft.add(R.id.search_frame, articleFragment);
        }
        ft.commitAllowingStateLoss();

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The deletion below re-enters this callback. The flag makes that nested call
                // return at once, which leaves the icon visible.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    searchDelete.setVisibility(View.INVISIBLE);
                } else {
                    searchDelete.setVisibility(View.VISIBLE);
                    if (s.length() > 20) {
                        ignoreTextChange = true;
                        // Deleting from index 19 up to one before the end leaves 20 characters:
                        // the first 19 plus the last. For example, 25 characters give delete(19,
                        // 24), which keeps 20.
                        s.delete(19, s.length() - 1);
                        ToastUtil.show(SearchActivity.this, "最多输入20个字符");
                    }
                }
            }
        });

        mInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed by returning true; other actions return false so
            // the default handling applies.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // Whitespace-only input counts as empty, and the posted keyword is trimmed, so
                // padded input searches for the inner text.
                if (mInput.getText() != null && !TextUtils.isEmpty(mInput.getText().toString()) && !TextUtils.isEmpty(mInput.getText().toString().trim())) {
                    String keyword = mInput.getText().toString().trim();
                    ErrorToast.log("search");
                    // Posting instead of calling showResults directly lets every bus listener
                    // react, including this activity's own listener.
                    SearchKeywordBus.getInstance().post(keyword);
                } else {
                    ToastUtil.show("搜索关键字不能为空");
                }
                return true;
            }
            return false;
        });
    }

    @Optional
    @OnClick({R2.id.search_key})
    void changePage() {
        // This method is also the click handler for the input field, so tapping the field returns
        // to history.
        showHistory();
    }

    @Optional
    @OnClick({R2.id.search_delete})
    void deleteKeyword() {
        mInput.setText("");
        showHistory();
    }

    private void showHistory() {
        // Returns when history is already showing. Otherwise the history fragment is created once
        // and reused on later calls.
        if (historyFragment != null && historyFragment.isVisible()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
            ft.add(R.id.search_frame, historyFragment);
        }
        if (articleFragment != null && !articleFragment.isHidden()) {
            ft.hide(articleFragment);
        }
        ft.show(historyFragment);
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, but the change is not part of a restored state.
        ft.commitAllowingStateLoss();
    }

    private void showResults() {
        // The keyboard is hidden on every call, even when results are already visible.
        KeyboardUtil.hideKeyboard(mInput);
        if (articleFragment != null && articleFragment.isVisible()) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment normally already exists from setupSearchInput; this branch builds it the
        // same way if it is missing.
        if (articleFragment == null) {
            articleFragment = new SearchArticleTabFragment();
            articleFragment.setArguments(getIntent().getExtras());
            ft.add(R.id.search_frame, articleFragment);
        }
        if (historyFragment != null && !historyFragment.isHidden()) {
            ft.hide(historyFragment);
        }
        ft.show(articleFragment);
        ft.commitAllowingStateLoss();
    }

    @Optional
    @OnClick(R2.id.cancel)
    void cancel() {
        // Cancel behaves like the back button.
        onBackPressed();
    }
}
