/*
 * Base activity for a search screen: a text box with clear and cancel buttons, an optional filter
 * area, and one frame that switches between a history fragment and a result fragment supplied by
 * subclasses. A search starts from the keyboard's search action or from a SearchKeywordEvent
 * posted by a tapped history or hot-search item; performSearch resolves the keyword, shows the
 * result fragment, records the keyword in history and hands it to the result fragment. Tapping the
 * text box or clearing it switches back to history. The activity registers with the default
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.pelrodex.view.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.view.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 全局通用搜索页面
 */
public abstract class SearchActivity<T extends BasePresenter2> extends BaseActivity<T> {

    private View.OnClickListener clickListener;
    private TextWatcher textWatcher;
    private TextView.OnEditorActionListener editorActionListener;

    private EditText searchInput;
    private ImageView clearButton;

    private int maxLength;
    /**
     * Set just before the text watcher shortens the text, so the nested callback that the
     * shortening triggers is skipped.
     */
    private boolean ignoreTextChange;

    private FrameLayout filterLayout;

    private String hint;
    /**
     * The last resolved keyword; resolveKeyword resets it to empty first, and it stays empty when
     * an empty search is allowed.
     */
    private String keyword;
    //搜索界面
    private SearchFragment searchFragment;
    //搜索历史界面
    private HistoryFragment historyFragment;

    private FragmentManager fragmentManager;

    /**
     * Returns false only when the box is blank, useHintAsKeyword is false and allowEmptySearch is
     * false, after a toast asking for a keyword. Typed text is trimmed, so "  cat " becomes "cat";
     * blank input uses the hint when useHintAsKeyword is true.
     */
    private boolean resolveKeyword() {
        keyword = "";
        String keyword;
        if (searchInput.getText() == null
                || TextUtils.isEmpty(searchInput.getText().toString())
                || TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            if (useHintAsKeyword()) {
                keyword = hint;
            } else {
                if (allowEmptySearch()) {
                    return true;
                }
                ToastUtil.show("请输入搜索关键字");
                return false;
            }
        } else {
            keyword = searchInput.getText().toString().trim();
        }
        this.keyword = keyword;
        return true;
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.cancel) {
                    exitSearch();
                } else if (id == R.id.search_delete) {
                    searchInput.setText("");
                    showHistoryFragment();
                } else if (id == R.id.search_key) {
                    // Tapping the search box itself returns to the history page after the subclass
                    // hook runs.
                    onSearchKeyClick();
                    showHistoryFragment();
                }
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Consumes the flag once: this is the nested call caused by s.delete below, and
                // returning avoids handling the shortened text twice.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Text longer than 20 characters is cut back: pasting 25 characters keeps the
                    // first 20 and shows a toast.
                    if (s.length() > 20) {
                        ignoreTextChange = true;
                        s.delete(20, s.length());
                        ToastUtil.show(SearchActivity.this, "最多输入20个字符");
                    }
                }
            }
        };
        editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        };
    }

    private void initViews() {
        searchInput = findViewById(R.id.search_key);
        clearButton = findViewById(R.id.search_delete);
        filterLayout = findViewById(R.id.search_filter_layout);
        if (maxLength > 0) {
            searchInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // A hint set through setHint before the views exist is applied here.
        if (hint != null) {
            searchInput.setHint(hint);
        }

        // 自动弹起键盘
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.requestFocus();
                KeyboardUtil.showKeyboard(searchInput);
            }
        }, 500);

        clearButton.setOnClickListener(clickListener);
        findViewById(R.id.cancel).setOnClickListener(clickListener);
        searchInput.setOnClickListener(clickListener);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(editorActionListener);
    }

    //创建或更新搜索界面
    private void updateSearchFragment() {
        if (searchFragment == null) {
            searchFragment = createSearchFragment();
            if (searchFragment == null) {
                return;
            }
        }
        searchFragment.setKeyword(keyword);
    }

    //创建或更新搜索历史界面
    private void updateHistoryFragment() {
        if (historyFragment == null) {
            historyFragment = createHistoryFragment();
            if (historyFragment == null) {
                return;
            }
        }
        // An empty keyword from an allowed empty search is ignored by HistoryFragment.addHistory.
        historyFragment.addHistory(keyword);
    }

    /**
     * 执行搜索
     */
    protected void performSearch() {
        // The keyboard is hidden even when the keyword turns out to be invalid.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        if (!resolveKeyword()) {
            return;
        }
        // The result fragment is shown, and created if needed, before the history is updated and
        // the keyword passed on, so updateSearchFragment normally finds an existing fragment.
        onSearchKeyword(keyword);
        showSearchFragment();
        updateHistoryFragment();
        updateSearchFragment();
    }

    //显示历史界面
    protected void showHistoryFragment() {
        // When the history page is already visible nothing happens, including the showHistory
        // refresh.
        if (historyFragment != null && historyFragment.isVisible()) {
            return;
        }
        // The first call adds a newly created history fragment; later calls only show it and hide
        // the result fragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (historyFragment == null) {
            historyFragment = createHistoryFragment();
            if (historyFragment == null) {
                return;
            }
            transaction.add(R.id.search_frame, historyFragment);
        }
        if (searchFragment != null && !searchFragment.isHidden()) {
            transaction.hide(searchFragment);
        }
        transaction.show(historyFragment);
        // commitAllowingStateLoss does not throw when the activity state is already saved; the
        // change may then be missing after a restore.
        transaction.commitAllowingStateLoss();
        historyFragment.showHistory();
    }

    //显示搜索结果界面
    protected void showSearchFragment() {
        // The keyboard is hidden even when the result page is already visible.
        KeyboardUtil.hideKeyboard(this.searchInput);
        if (searchFragment != null && searchFragment.isVisible()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (searchFragment == null) {
            searchFragment = createSearchFragment();
            if (searchFragment == null) {
                return;
            }
            //可通过此参数传递自定义逻辑参数
            searchFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.search_frame, searchFragment);
        }
        if (historyFragment != null && !historyFragment.isHidden()) {
            transaction.hide(historyFragment);
        }
        transaction.show(searchFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置筛选界面视图
     */
    protected void setFilterView(View view) {
        // Calls made before initViews has run are ignored, since filterLayout is still null.
        if (view == null || filterLayout == null) {
            return;
        }
        filterLayout.setVisibility(View.VISIBLE);
        // Any earlier filter view is replaced; the new one fills the width and wraps its height.
        filterLayout.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterLayout.addView(view, params);
    }

    /**
     * 历史搜索界面，由子类提供
     */
    protected abstract HistoryFragment createHistoryFragment();

    /**
     * 搜索结果界面，由子类提供
     */
    protected abstract SearchFragment createSearchFragment();

    /**
     * 是否允许关键字为空的搜索
     */
    protected boolean allowEmptySearch() {
        return false;
    }

    /**
     * 空关键字时是否使用hint作为搜索实际内容
     */
    protected boolean useHintAsKeyword() {
        return false;
    }

    protected void exitSearch() {
        // The keyboard is hidden before ActivityUtil.finish ends the screen.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
        ActivityUtil.finish(this);
    }

    protected void onSearchKeyClick() {
    }

    /**
     * 确认搜索关键词时回调
     */
    protected void onSearchKeyword(String keyword) {
    }

    protected void setHint(String hint) {
        this.hint = hint;
        // The hint is always stored; it reaches the box now only if the views exist, otherwise
        // initViews applies it.
        if (searchInput == null || hint == null) {
            return;
        }
        searchInput.setHint(hint);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_activity_search);

        // The listeners must exist before initViews registers them.
        initListeners();

        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the restored fragments; picking them
        // up here keeps showHistoryFragment and showSearchFragment from adding second copies.
        if (savedInstanceState != null && fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof HistoryFragment) {
                    historyFragment = (HistoryFragment) fragment;
                } else if (fragment instanceof SearchFragment) {
                    searchFragment = (SearchFragment) fragment;
                }
            }
        }

        initViews();

        // Opens on the history page; fragmentManager must be set before this call.
        showHistoryFragment();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 历史界面点击搜索关键字后触发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchKeword(SearchKeywordEvent keywordEvent) {
        if (keywordEvent == null) {
            return;
        }
        // Both adapters fill the event only with non-empty text.
        keyword = keywordEvent.getKeyword();
        // Setting the text runs the text watcher, so the clear button appears and text past 20
        // characters is cut.
        searchInput.setText(keyword);
        searchInput.setSelection(searchInput.getText().length());
        // performSearch resolves the keyword again from the box, so the trimmed box text replaces
        // the value assigned above.
        performSearch();
    }

}
