/*
 * Keeps the user's list of focused game tabs for the news home, filling it from a locally saved
 * selection and from the server, and reports the outcome through a GameLoadListener. loadGameTabs
 * clears the list, can first restore the saved games (setting hasSelection), then fetches the
 * server list; a non-empty server list replaces the local one and is saved back in the background
 * by persistSelection. mergeTabs swaps in a caller's list and keeps a leading tab whose id is "0",
 * while commitSelectedGames sends the current ids to the server. Network callbacks run on the
 * Android main thread, and their subscriptions go into the inherited disposables set, which each
 * request method creates if it is still null.
 */
package com.pelrodex.news.main.presenter;

import android.text.TextUtils;

import com.evvenix.net.Result;
import com.pelrodex.news.base.BasePresenter;
import com.pelrodex.news.component.NewsHomeHelper;
import com.pelrodex.news.main.entity.AllGamesBean;
import com.pelrodex.news.main.entity.NewsTabBean;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.ChoiceGameBean;

import app.ucm.config.GameDataStore;
import com.pelrodex.common.event.CommentEventHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GameSelectPresenter extends BasePresenter {
    /**
     * Current focused tabs; null until loaded or merged, and it can be the very list returned by
     * the server or handed to mergeTabs.
     */
    private List<NewsTabBean> focusedTabs;
    private GameLoadListener listener;
    /**
     * True once a locally saved selection has been shown; while it is set, a server failure or an
     * empty server list is not reported as a failed load.
     */
    private boolean hasSelection;
    /**
     * Read once when the presenter is built, then passed to every game-list request.
     */
    private boolean firstStart = GameDataStore.getBoolean("first_start_game", false);

    // Comma-separated ids of the focused games, skipping the "0" tab
    private String buildSelectedIdString() {
        // For tabs with ids "0", "12", an empty id and "7", the result is "12,7"; hasPrevious puts
        // a comma before every written id except the first. A null or empty list gives an empty
        // string.
        StringBuilder gameIds = new StringBuilder();
        if (this.focusedTabs == null || this.focusedTabs.isEmpty()) {
            return "";
        }
        boolean hasPrevious = false;
        for (int i = 0; i < this.focusedTabs.size(); i++) {
            NewsTabBean tab = this.focusedTabs.get(i);
            if (tab != null) {
                String tabId = tab.getId();
                if (!TextUtils.isEmpty(tabId)) {
                    if (!"0".equals(tabId)) {
                        if (hasPrevious) {
                            gameIds.append(",");
                        } else {
                            hasPrevious = true;
                        }
                        gameIds.append(tabId);
                    }
                }
            }
        }
        return gameIds.toString();
    }

    /**
     * Reports success at once, before any server reply, but only if restoring produced at least
     * one tab; otherwise hasSelection is cleared so later failures get reported.
     */
    private void applyLocalSelection() {
        if (this.restoreSavedGames() != -1 && this.focusedTabs != null && this.focusedTabs.size() != 0) {
            this.hasSelection = true;
            if (this.listener != null) {
                this.listener.onGamesLoaded(true);
            }
        } else {
            this.hasSelection = false;
        }
    }

    /**
     * Returns 1 only when focusedTabs was null and was rebuilt from the saved games, skipping null
     * entries; nothing saved, an already set list, or an exception all give -1. An empty saved
     * list still returns 1, leaving an empty list that applyLocalSelection treats as no selection.
     */
    private int restoreSavedGames() {
        try {
            List<ChoiceGameBean> selectedGames = NewsHomeHelper.getSelectedGames();
            if (selectedGames == null) {
                return -1;
            }
            if (this.focusedTabs == null) {
                this.focusedTabs = new ArrayList<>();
                for (ChoiceGameBean gameBean : selectedGames) {
                    if (gameBean == null) {
                        continue;
                    }
                    NewsTabBean newsTabBean = new NewsTabBean();
                    newsTabBean.setId(gameBean.getId());
                    newsTabBean.setName(gameBean.getGame_name());
                    newsTabBean.setGame_aliases(gameBean.getGame_alias());
                    this.focusedTabs.add(newsTabBean);
                }
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private void persistSelection() {
        // Copying first means the background work reads the tabs held at this call, not later
        // changes made to focusedTabs.
        final List<NewsTabBean> tabs = this.focusedTabs == null ? null : new ArrayList<NewsTabBean>(this.focusedTabs);
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                // Tabs that are null or have an empty id are dropped; if none remain, nothing is
                // saved and any earlier saved selection stays.
                if (tabs != null && !tabs.isEmpty()) {
                    List<ChoiceGameBean> tempList = new ArrayList<>();
                    for (int i = 0; i < tabs.size(); i++) {
                        NewsTabBean newsTabBean = tabs.get(i);
                        if (newsTabBean != null) {
                            String id = newsTabBean.getId();
                            if (!TextUtils.isEmpty(id)) {
                                ChoiceGameBean gameBean = new ChoiceGameBean();
                                gameBean.setGame_alias(newsTabBean.getGame_aliases());
                                gameBean.setGame_name(newsTabBean.getName());
                                gameBean.setId(id);
                                tempList.add(gameBean);
                            }
                        }
                    }
                    if (tempList.size() == 0) {
                        return;
                    }
                    NewsHomeHelper.saveSelectedGames(tempList);
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).subscribe();
    }

    public void setListener(GameLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the red-dot id to the server; both the reply and any error are ignored.
     */
    public void markRedDot(String id) {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(NewsNetModel.INSTANCE.commitNewsRedDot(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * A null or empty tempList leaves the tabs unchanged. Only the last branch, where the old
     * first tab has a non-"0" id, saves the new list locally; the other cases change it in memory
     * only.
     */
    public void mergeTabs(List<NewsTabBean> tempList) {
        if (tempList == null || tempList.isEmpty()) {
            return;
        }
        if (this.focusedTabs == null) {
            // The caller's list itself is kept, not a copy.
            this.focusedTabs = tempList;
        } else if (this.focusedTabs.size() == 0) {
            this.focusedTabs.addAll(tempList);
        } else {
            NewsTabBean newsTabBean = this.focusedTabs.get(0);
            if (newsTabBean == null) {
                this.focusedTabs.clear();
                this.focusedTabs.addAll(tempList);
            } else if ("0".equals(newsTabBean.getId())) {
                // A leading "0" tab stays in front of the new list
                this.focusedTabs.clear();
                this.focusedTabs.add(newsTabBean);
                this.focusedTabs.addAll(tempList);
            } else {
                this.focusedTabs.clear();
                this.focusedTabs.addAll(tempList);
                this.persistSelection();
            }
        }
    }

    /**
     * With isLocal, a saved selection can fire onGamesLoaded(true) before the request below, and a
     * non-empty server list then fires it a second time.
     */
    public void loadGameTabs(boolean isLocal) {
        // Clearing first is needed because restoreSavedGames only fills a null list.
        this.focusedTabs = null;
        if (isLocal) {
            this.applyLocalSelection();
        }
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(NewsNetModel.INSTANCE.getAllGameTabs("1", firstStart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AllGamesBean>>() {
                    @Override
                    public void accept(Result<AllGamesBean> result) throws Exception {
                        // A null result counts as failure, reported only when no local selection
                        // is showing.
                        if (result == null) {
                            if (!GameSelectPresenter.this.hasSelection && GameSelectPresenter.this.listener != null) {
                                GameSelectPresenter.this.listener.onGamesLoaded(false);
                            }
                            return;
                        }
                        AllGamesBean bean = result.getData();
                        List<NewsTabBean> focusedGames = bean.getFocused_game();
                        // The server list replaces the current one unless a local selection is
                        // showing and the server sent nothing; for example, saved tabs plus an
                        // empty server list keep the saved tabs.
                        if (!GameSelectPresenter.this.hasSelection || (focusedGames != null && focusedGames.size() != 0)) {
                            GameSelectPresenter.this.focusedTabs = focusedGames;
                        }
                        if (focusedGames == null || focusedGames.size() == 0) {
                            if (!GameSelectPresenter.this.hasSelection && GameSelectPresenter.this.listener != null) {
                                GameSelectPresenter.this.listener.onGamesLoaded(false);
                            }
                        } else {
                            // A non-empty server list is reported as success and saved locally for
                            // the next isLocal load.
                            if (GameSelectPresenter.this.listener != null) {
                                GameSelectPresenter.this.listener.onGamesLoaded(true);
                            }
                            GameSelectPresenter.this.persistSelection();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are reported only when nothing local is showing, so a restored
                        // selection stays in place.
                        if (!GameSelectPresenter.this.hasSelection && GameSelectPresenter.this.listener != null) {
                            GameSelectPresenter.this.listener.onGamesLoaded(false);
                        }
                    }
                }));
    }

    /**
     * Sends the focused ids, leaving out the "0" tab, and posts event 1002 on a successful reply;
     * errors are ignored.
     */
    public void commitSelectedGames() {
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(NewsNetModel.INSTANCE.commitSelectedGames(buildSelectedIdString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        if (result == null) {
                            return;
                        }
                        if (result.getData().isIs_success()) {
                            CommentEventHelper.getInstance().post(1002);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    /**
     * Returns the live list, so edits made by a caller change what is later committed or saved.
     */
    public List<NewsTabBean> getFocusedTabs() {
        return focusedTabs;
    }

    public boolean isFirstStart() {
        return this.firstStart;
    }
}
