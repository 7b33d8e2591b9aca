/*
 * Builds the shared tag-binding screen: header, a tag input with bind and search buttons, a review
 * panel and a three-column grid of recently searched tags. Recent tags live in a LinkedList capped
 * at six, newest first, and are stored per user id in GameDataStore as one comma-joined string.
 * searchTag is what subclasses call: it moves the tag to the front, saves the list and refreshes
 * the grid. Subclasses reuse the protected views, loading dialog and CompositeDisposable that
 * initViews creates.
 */
package com.pelrodex.blct.tribe.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.GameDataStore;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.adapter.TagHistoryAdapter;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedList;

/**
 * 绑定标签主页面
 */
public class BindTagActivity extends BaseActivity {
    protected ImageView backButton;
    protected TextView titleView;
    protected LinearLayout contentLayout;
    protected TextView lookTagView;
    /**
     * An overlay opened by the underlined look-tag link and closed by tapping it.
     */
    private RelativeLayout examLayout;
    // 输入标签布局
    protected LinearLayout inputLayout;
    protected EditText tagInput;
    protected TextView bindTagButton;
    // 搜索按钮
    protected TextView searchView;
    // 历史搜索
    protected TextView historyTitleView;
    // 历史搜索布局
    protected LinearLayout historyLayout;
    protected RecyclerView historyRecycler;
    protected TagHistoryAdapter historyAdapter;
    /**
     * Shared with the adapter. loadHistory may replace it with a new list, so the adapter is
     * handed the list again afterwards.
     */
    protected LinkedList<String> historyList;
    // 标签审核布局
    protected RelativeLayout auditLayout;
    /**
     * Created in initViews; subclasses add their requests here and dispose it when destroyed.
     */
    protected CompositeDisposable disposables;
    protected LoadingDialog loadingDialog;
    /**
     * Cap on stored and shown tags; with three columns the grid fills at most two rows.
     */
    private int maxHistory = 6;
    /**
     * Set from the account's user id before loadHistory runs, so reads and writes use that user's
     * entry.
     */
    private String userKey;
    protected LoadStatusView statusView;
    protected TextView addTribeDescView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_bind_tag);
        initViews();
    }

    public void initViews() {
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        statusView = findViewById(R.id.statusView);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        bindTagButton = findViewById(R.id.tv_bind_tag);
        addTribeDescView = findViewById(R.id.tv_add_tribe_desc);
        lookTagView = findViewById(R.id.tv_look_tag);
        lookTagView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lookTagView.getPaint().setAntiAlias(true);
        backButton.setOnClickListener(clickListener);
        lookTagView.setOnClickListener(clickListener);
        examLayout = findViewById(R.id.rl_exam);
        examLayout.setOnClickListener(clickListener);
        contentLayout = findViewById(R.id.ll_content);

        tagInput = findViewById(R.id.et_tag);
        searchView = findViewById(R.id.tv_search);
        inputLayout = findViewById(R.id.ll_input_tag);
        historyTitleView = findViewById(R.id.tv_history);
        historyLayout = findViewById(R.id.ll_history);
        auditLayout = findViewById(R.id.rl_tag_audit);

        historyRecycler = findViewById(R.id.recyclerView_history);
        historyList = new LinkedList<String>();
        historyAdapter = new TagHistoryAdapter(historyList);
        historyRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        historyRecycler.setAdapter(historyAdapter);
        // Each account keeps its own history, under its user id.
        userKey = AccountManager.getInstance().getUserId();
        // 加载历史搜索的标签
        loadHistory();
        // 显示历史搜索
        historyAdapter.setNewData(historyList);
        historyAdapter.notifyDataSetChanged();
        // The title shows only when stored history was found; searchTag makes it visible after a
        // search.
        historyTitleView.setVisibility(historyList != null && historyList.size() != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 添加历史数据
     *
     * @param lastTag
     */
    public void addHistory(String lastTag) {
        if (TextUtils.isEmpty(lastTag)) {
            return;
        }
        if (historyList == null) {
            historyList = new LinkedList<String>();
        } else {
            // A repeat search moves the tag to the front instead of listing it twice. Example: the
            // list holds "#A", "#B" and the user searches "#b". searchTag upper-cases it to "#B",
            // which is removed and re-added, giving "#B", "#A".
            int index = historyList.indexOf(lastTag);
            if (index != -1) {
                historyList.remove(index);
            }
        }
        historyList.add(0, lastTag);
        // Trims from the oldest end, so a seventh distinct tag drops the least recently searched
        // one.
        while (historyList.size() > maxHistory) {
            historyList.removeLast();
        }
    }

    /**
     * 加载搜索历史标签列表
     */
    public void loadHistory() {
        String history = GameDataStore.getString("tag_history_search", userKey);
        if (TextUtils.isEmpty(history)) {
            return;
        }
        // If nothing is stored, the empty list made in initViews is kept.
        String[] splits = history.split(",");
        if (splits == null || splits.length == 0) {
            return;
        }
        historyList = new LinkedList<String>();
        // Stored entries past the sixth are ignored.
        int max = splits.length > maxHistory ? maxHistory : splits.length;
        for (int i = 0; i < max; i++) {
            historyList.add(splits[i]);
        }
    }

    /**
     * 将搜索历史标签列表数据存储到GameDataStore
     */
    public void saveHistory() {
        if (historyList == null) {
            return;
        }
        if (historyList.isEmpty()) {
            // An empty list deletes the stored entry rather than writing an empty string.
            GameDataStore.remove("tag_history_search", userKey);
            return;
        }
        // addHistory already keeps the size at six or less; the cap here also bounds what is
        // written.
        int max = historyList.size() > maxHistory ? maxHistory : historyList.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(historyList.get(i));
        }
        GameDataStore.putString("tag_history_search", userKey, sb.toString());
    }

    /**
     * 搜索标签并记录
     *
     * @param lastTag 本次搜索用户的标签
     */
    public void searchTag(String lastTag) {
        // Only the history copy is upper-cased; the caller's value is left as passed.
        addHistory(lastTag.toUpperCase());
        saveHistory();
        historyAdapter.setNewData(historyList);
        historyAdapter.notifyDataSetChanged();
        historyTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks whether the entered tag is already bound before binding it. Each bind screen gives
     * its own check.
     */
    protected void checkTagBound() {
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // One listener serves the back arrow, the look-tag link and the overlay, told apart by
            // view id.
            if (view.getId() == R.id.iv_back) {
                finish();
            } else if (view.getId() == R.id.tv_look_tag) {
                examLayout.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.rl_exam) {
                examLayout.setVisibility(View.GONE);
            }
        }
    };
}
