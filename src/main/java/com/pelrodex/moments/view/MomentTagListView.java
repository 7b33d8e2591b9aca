/*
 * Fetches the labels for a game and shows them in a wrapping flexbox list, forwarding taps on
 * labels that have a non-empty id. `setGameTagData` adjusts the keyword and calls `loadTags`.
 * `loadTags` cancels any earlier request, stores a replay of itself in `pendingLoad`, and
 * subscribes. Detaching disposes the request. Reattaching reruns `pendingLoad` when a request was
 * cut off before finishing, because both callbacks clear `pendingLoad` when they run.
 */
package com.pelrodex.moments.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evvenix.net.exception.NetException;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.moments.R;
import com.pelrodex.moments.label.entity.LabelDetailBean;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.moments.send.inputedit.InputTagAdapter;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MomentTagListView extends LoadStatusView {
    private RecyclerView tagRecycler;
    private TagClickListener listener;
    /**
     * Tracks the current request. It is replaced on each load and disposed on detach or once a
     * reply arrives.
     */
    private CompositeDisposable disposable;
    /**
     * Holds a replay of the most recent `loadTags` call until that call gets a success or error
     * reply, and is null afterwards.
     */
    private Runnable pendingLoad;

    public MomentTagListView(Context context) {
        super(context);
        initView();
    }

    public MomentTagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MomentTagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Builds the recycler in code with a 15dp top padding, sized to fill this view.
     */
    private void initView() {
        tagRecycler = new RecyclerView(context);
        tagRecycler.setPadding(0, DensityUtil2.dp2px(15F, context), 0, 0);
        tagRecycler.setBackgroundColor(context.getResources().getColor(R.color.b_2));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(tagRecycler, layoutParams);
    }

    public void setGameTagData(String gameName, String gameId, String keyword, boolean isShowAllTags) {
        // The game id is appended only when there is a keyword and all tags are shown. For
        // example, keyword "abc" and gameId "7" become "abc_7"; with no keyword, nothing is
        // appended.
        if(!TextUtils.isEmpty(keyword) && isShowAllTags){
            keyword = keyword + "_" + gameId;
        }
        loadTags(gameName, gameId, keyword, isShowAllTags);
    }

    public void setTagItemListener(TagClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The disposable is disposed both after a finished load and after a detach. A finished
        // load has already cleared `pendingLoad`, so only a load interrupted by detaching is
        // rerun.
        if (pendingLoad != null && disposable != null && disposable.isDisposed()) {
            pendingLoad.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void loadTags(String gameName, String gameId, final String keyword, final boolean isShowAllTags) {
        showLoadingAnimated();
        // Disposing the earlier request stops its callbacks from overwriting the display after a
        // newer load has started.
        if (disposable != null) {
            disposable.dispose();
        }
        pendingLoad = () -> loadTags(gameName, gameId, keyword, isShowAllTags);
        disposable = new CompositeDisposable();
        disposable.add(MomentsNetModel.INSTANCE.getLabelData(gameName, gameId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // `pendingLoad` is cleared before disposing, so a later reattach does not
                    // repeat a load that has already completed.
                    pendingLoad = null;
                    disposable.dispose();
                    // A null result and null or empty data are treated alike and show the empty
                    // view.
                    List<LabelDetailBean> list = (result != null ? result.getData() : null);
                    if (list == null || list.isEmpty()) {
                        showEmptyView();
                        return;
                    }
                    clearViews();
                    // Each successful load installs a new layout manager and a new adapter,
                    // replacing any earlier list.
                    FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
                    tagRecycler.setLayoutManager(manager);
                    InputTagAdapter adapter = new InputTagAdapter(list, context, tagRecycler);
                    // A tap is passed on only when a listener is set and the label id is
                    // non-empty.
                    adapter.setOnTagClickListener(tagBean -> {
                        if (listener != null) {
                            String id = tagBean.getId();
                            if (TextUtils.isEmpty(id)) {
                                return;
                            }
                            listener.onTagClicked(id, tagBean.getGame_alias());
                        }
                    });
                    adapter.setShowAllTags(isShowAllTags);
                    // The keyword is given to the adapter only when it is non-empty.
                    if (!TextUtils.isEmpty(keyword)) {
                        adapter.setKeyword(keyword);
                    }
                    tagRecycler.setAdapter(adapter);
                }, throwable -> {
                    pendingLoad = null;
                    disposable.dispose();
                    // A `NetException` shows the no-network view; any other error shows the
                    // default failed view.
                    if (throwable instanceof NetException) {
                        showNoNetView();
                    } else {
                        showFailedDefault();
                    }
                }));
    }

    /**
     * `onTagClicked` receives the tapped label's id together with its game alias.
     */
    public interface TagClickListener {
        void onTagClicked(String id, String gameName);
    }
}
