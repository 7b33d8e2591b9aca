/*
 * Loads the focused and unfocused game lists for tab editing, remembers which focused ids were
 * last confirmed, and sends the focused ids back only when they differ from that snapshot.
 * loadTabs must run first: it fills both lists and takes the snapshot, and selectTab reads
 * focusedTabs without a null check. Callers edit the list returned by getFocusedTabs and then call
 * commitSelectedTabs, which starts the request and right away posts EventBus events carrying the
 * new list. Results come back on the main thread through the NewsTabCallback.
 */
package com.pelrodex.news.tabs;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter2;
import com.pelrodex.news.event.NewsTabEvent;
import com.pelrodex.news.main.entity.AllGamesBean;
import com.pelrodex.news.main.entity.NewsTabBean;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.TabChangeEventBean;

import app.ucm.config.GameDataStore;
import com.pelrodex.common.event.CommentEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TabSelectPresenter extends BasePresenter2 {

    private List<NewsTabBean> focusedTabs;
    private List<NewsTabBean> unfocusedTabs;
    private CompositeDisposable disposables;
    /**
     * Snapshot of ids compared by isSelectionChanged; null until snapshotTabIds first runs.
     */
    private List<String> lastSelectedIds;
    private boolean firstStart = GameDataStore.getBoolean("first_start_game", false);
    private NewsTabCallback loadCallback;

    /**
     * Keeps a "0" id, unlike buildSelectedIdString in GameSelectPresenter; for ids "3", "" and "9"
     * it returns "3,9", with the comma added whenever something was already written.
     */
    private String buildSelectedIds() {
        StringBuilder gameIds = new StringBuilder();
        if (this.focusedTabs == null || this.focusedTabs.isEmpty()) {
            return "";
        }
        for (int i = 0; i < this.focusedTabs.size(); i++) {
            NewsTabBean tab = this.focusedTabs.get(i);
            if (tab != null) {
                String tabId = tab.getId();
                if (!TextUtils.isEmpty(tabId)) {
                    if (gameIds.length() > 0) {
                        gameIds.append(",");
                    }
                    gameIds.append(tabId);
                }
            }
        }
        return gameIds.toString();
    }

    /**
     * Posts the focused list as the tabs to add, then a TabChangeEventBean with true; subscribers
     * get the list itself, not a copy.
     */
    private void notifyTabsChanged() {
        NewsTabEvent newsTabEvent = new NewsTabEvent();
        newsTabEvent.setAddTabList(this.focusedTabs);
        EventBus.getDefault().post(newsTabEvent);
        EventBus.getDefault().post(new TabChangeEventBean(true));
    }

    // Remembers the ids of the focused tabs as last committed to the server
    private void snapshotTabIds() {
        // Reuses the existing list when there is one; null tabs are skipped, but a null id is
        // stored and later compared by position.
        if (this.lastSelectedIds == null) {
            this.lastSelectedIds = new ArrayList<>();
        } else {
            this.lastSelectedIds.clear();
        }
        if (this.focusedTabs == null) {
            return;
        }
        for (NewsTabBean tab : this.focusedTabs) {
            if (tab == null) {
                continue;
            }
            this.lastSelectedIds.add(tab.getId());
        }
    }

    @Override
    public void dispose() {
        if (this.disposables != null) {
            this.disposables.dispose();
        }
    }

    /**
     * An out-of-range pos or a null tab posts an event with a null id; focusedTabs must already be
     * loaded.
     */
    public void selectTab(int pos) {
        String tabId = null;
        if (pos >= 0 && pos < this.focusedTabs.size()) {
            NewsTabBean tab = this.focusedTabs.get(pos);
            if (tab != null) {
                tabId = tab.getId();
            }
        }
        NewsTabEvent event = new NewsTabEvent();
        event.setSelectedTabId(tabId);
        EventBus.getDefault().post(event);
    }

    public void setLoadCallback(NewsTabCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void commitSelectedTabs() {
        // Skipped when the focused ids match the snapshot; only a successful reply refreshes the
        // snapshot, so after a failure the next call sends again.
        if (!isSelectionChanged()) {
            return;
        }
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(NewsNetModel.INSTANCE.commitSelectedGames(buildSelectedIds())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        if (result == null) {
                            return;
                        }
                        if (result.getData().isIs_success()) {
                            TabSelectPresenter.this.snapshotTabIds();
                            CommentEventHelper.getInstance().post(1002);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
        // The events go out as soon as the request starts, whatever its outcome.
        this.notifyTabsChanged();
    }

    public void loadTabs() {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(NewsNetModel.INSTANCE.getAllGameTabs("0", firstStart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AllGamesBean>>() {
                    @Override
                    public void accept(Result<AllGamesBean> result) throws Exception {
                        if (result == null) {
                            if (TabSelectPresenter.this.loadCallback != null) {
                                TabSelectPresenter.this.loadCallback.onNoData();
                            }
                            return;
                        }
                        AllGamesBean bean = result.getData();
                        TabSelectPresenter.this.focusedTabs = bean.getFocused_game();
                        TabSelectPresenter.this.unfocusedTabs = bean.getUnfocused_game();
                        // onNoData fires only when both lists are null or empty; otherwise the
                        // snapshot is taken, so a commit right after loading is skipped until the
                        // focused tabs change.
                        if ((TabSelectPresenter.this.focusedTabs == null || TabSelectPresenter.this.focusedTabs.size() == 0) && (TabSelectPresenter.this.unfocusedTabs == null || TabSelectPresenter.this.unfocusedTabs.size() == 0)) {
                            if (TabSelectPresenter.this.loadCallback != null) {
                                TabSelectPresenter.this.loadCallback.onNoData();
                            }
                        } else {
                            TabSelectPresenter.this.snapshotTabIds();
                            if (TabSelectPresenter.this.loadCallback != null) {
                                TabSelectPresenter.this.loadCallback.onTabsLoaded();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors go to onLoadError, kept apart from the no-data case.
                        if (TabSelectPresenter.this.loadCallback != null) {
                            TabSelectPresenter.this.loadCallback.onLoadError();
                        }
                    }
                }));
    }

    public List<NewsTabBean> getUnfocusedTabs() {
        return this.unfocusedTabs;
    }

    /**
     * Returns the live list; edits to it are what commitSelectedTabs compares and sends.
     */
    public List<NewsTabBean> getFocusedTabs() {
        return focusedTabs;
    }

    /**
     * Compares by position, so reordering counts as a change: snapshot ["3","9"] against tabs
     * "9","3" returns true at i = 0. With no snapshot, any non-null list counts as changed; a null
     * list after a snapshot also counts.
     */
    public boolean isSelectionChanged() {
        if (this.lastSelectedIds == null) {
            return this.focusedTabs != null;
        }
        if (this.focusedTabs == null) {
            return true;
        }
        if (this.lastSelectedIds.size() != this.focusedTabs.size()) {
            return true;
        }
        if (this.lastSelectedIds.size() == 0) {
            return false;
        }
        // Null tabs are skipped, and ids are matched with TextUtils.equals, so two null ids count
        // as equal.
        for (int i = 0; i < this.focusedTabs.size(); i++) {
            NewsTabBean newsTabBean = this.focusedTabs.get(i);
            if (newsTabBean != null) {
                String gameId = newsTabBean.getId();
                if (gameId == null && gameId != this.lastSelectedIds.get(i)) {
                    return true;
                }
                if (!TextUtils.equals(gameId, this.lastSelectedIds.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
