/*
 * Shows the tribes that match a keyword, or a login prompt, on top of a load-status view, and
 * reports the tribe the user taps through a listener. `reloadTribes` is the entry point. It stores
 * the keyword, then picks the login view, the empty state, the no-network state, or a loading
 * state followed by a request, checked in that order. `requestTribes` fetches on an IO thread and
 * handles the reply on the main thread, either filling the adapter or showing the empty or failed
 * state. The retry button reruns `reloadTribes` with the stored keyword. `clearViews` also removes
 * the login view, so showing any other state hides the prompt.
 */
package com.pelrodex.moments.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.common.entity.TribeListBean;
import com.pelrodex.moments.R;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.moments.send.adapter.SendBLCTTagAdapter;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BLCTInputView extends LoadStatusView {
    private RecyclerView tribeRecycler;
    private SendBLCTTagAdapter tribeAdapter;
    private View loginView;
    private int page = 0;
    private TribeSelectListener listener;
    /**
     * Holds the last keyword given to `reloadTribes`; the retry listener reads it back, so a retry
     * repeats the same search.
     */
    private String keyword;

    public BLCTInputView(Context context) {
        super(context);
        initView();
    }

    public BLCTInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BLCTInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Replaces the current status display with the given view; a null view leaves the display as
     * it is.
     */
    private void showCustomView(View view) {
        if (view == null) {
            return;
        }
        clearViews();
        addView(view);
    }


    /**
     * Requests up to 20 tribes for the keyword, passing the page field as a string. The per-call
     * `CompositeDisposable` is disposed inside each callback, which ends the subscription once a
     * reply or error has arrived.
     */
    private void requestTribes(String keyword) {
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(MomentsNetModel.INSTANCE.getMyTribeList(String.valueOf(page), 20, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<TribeListBean>>>() {
                    @Override
                    public void accept(Result<List<TribeListBean>> listResult) throws Exception {
                        disposable.dispose();
                        // A null result and a null or empty data list are treated alike: both show
                        // the empty state rather than an empty list.
                        if (listResult == null) {
                            showEmpty();
                            return;
                        }
                        List<TribeListBean> list = listResult.getData();
                        if (list == null || list.isEmpty()) {
                            showEmpty();
                            return;
                        }
                        // The status display is cleared before the adapter is given the list, so
                        // the loading indicator does not stay over the results.
                        clearViews();
                        tribeAdapter.setNewData(list);
                        tribeAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        disposable.dispose();
                        showFailed();
                    }
                }));
    }

    /**
     * The list layout and the login layout are inflated without being attached. The list layout is
     * added once at the end, and the login layout is added only when `showCustomView` is called.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.moments_view_blct_input, this, false);
        loginView = LayoutInflater.from(context).inflate(R.layout.moments_layout_empty_login, this, false);
        tribeRecycler = view.findViewById(R.id.tribe_recycler_view);
        // The adapter starts with no data and is filled later by `requestTribes`.
        tribeAdapter = new SendBLCTTagAdapter(null);
        tribeRecycler.setLayoutManager(new LinearLayoutManager(context));
        tribeRecycler.setAdapter(tribeAdapter);
        tribeAdapter.init();
        // A tap is ignored when no listener is set, the item is missing, or its id is empty, so
        // `onTribeSelected` only ever receives a non-empty id.
        tribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener == null) {
                    return;
                }
                TribeListBean item = tribeAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                String blctId = item.getId();
                if (TextUtils.isEmpty(blctId)) {
                    return;
                }
                listener.onTribeSelected(blctId);
            }
        });
        loginView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginClick();
                }
            }
        });
        setRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadTribes(keyword);
            }
        });
        addView(view);
    }

    /**
     * Removing the login view here means every path that clears the status display also hides the
     * login prompt. An example is the successful load in `requestTribes`.
     */
    @Override
    public void clearViews() {
        super.clearViews();
        removeView(loginView);
    }

    /**
     * The login check comes first, so a logged-out user sees the prompt even with a keyword. An
     * empty keyword shows the empty state without any request. Only a logged-in user with a
     * non-empty keyword and a network connection reaches `requestTribes`.
     */
    public void reloadTribes(String keyword) {
        this.keyword = keyword;
        if (!AccountManager.getInstance().isLogin()) {
            showCustomView(loginView);
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            showEmpty();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showNoNet();
            return;
        }
        showLoading();
        requestTribes(keyword);
    }

    /**
     * Returns the ids the adapter currently holds as selected.
     */
    public List<String> getSelectedTribeList() {
        if (tribeAdapter == null) {
            return null;
        }
        return tribeAdapter.getSelectedTribeIds();
    }

    /**
     * Passes the given id to the adapter's selection state.
     */
    public void setSelectedTribeId(String curSelectedTribeId){
        tribeAdapter.setSelectedTribeId(curSelectedTribeId);
    }

    public void setBLCTInputListener(TribeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * `onLoginClick` fires when the login view is tapped, and `onTribeSelected` fires with the id
     * of a tapped tribe.
     */
    public interface TribeSelectListener {
        void onLoginClick();

        void onTribeSelected(String blctId);
    }

}
