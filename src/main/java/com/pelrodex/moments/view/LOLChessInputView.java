/*
 * Shows a paged list of chess plans fetched by keyword, with a no-login layout visible until data
 * arrives. `setupList` must be called before any loading happens. It builds the adapter and wires
 * the load-more, empty-view and retry handlers to `loadChessPlans`, and loads the first page when
 * the user is logged in. `loadChessPlans` sends `PAGE_SIZE` as the limit and the current
 * `pageIndex` itself as the offset. It then appends each reply to the adapter and advances
 * `pageIndex` only after a full page. Taps on rows are passed to a `ChessSelectListener`.
 */
package com.pelrodex.moments.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.AccountManager;
import com.pelrodex.moments.R;
import com.pelrodex.moments.detail.entity.MomentsChessRecomondCastBean;
import com.pelrodex.moments.net.MomentsNetModel;
import com.pelrodex.moments.send.adapter.MomentsChessAdapter;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LOLChessInputView extends LoadStatusView {
    /**
     * Serves both as the request limit and as the size that marks a full page. A reply of any
     * other size is taken to be the last page.
     */
    public static int PAGE_SIZE = 10;
    private AppCompatTextView equipmentEmptyText;
    private MomentsChessAdapter chessAdapter;
    private LinearLayout equipmentLayout;
    private RelativeLayout noLoginLayout;
    private RecyclerView chessRecycler;
    private ChessSelectListener listener;
    /**
     * Sent unchanged as the offset string of each request. It is reset to 0 by `setupList` and
     * `reloadFirstPage`, and incremented only after a reply with exactly `PAGE_SIZE` items.
     */
    public int pageIndex = 0;

    public void setMomentChessListener(ChessSelectListener listener) {
        this.listener = listener;
    }

    public LOLChessInputView(Context context) {
        super(context);
        initView();
    }

    public LOLChessInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LOLChessInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets the starting state: the no-login layout is visible and the list layout is hidden. The
     * recycler gets no adapter here; `setupList` installs one.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.moments_view_chess_list, this, false);
        chessRecycler = view.findViewById(R.id.equipment_list);

        noLoginLayout = view.findViewById(R.id.ll_no_login);
        noLoginLayout.setVisibility(View.VISIBLE);
        noLoginLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginClick();
                }
            }
        });
        equipmentLayout = view.findViewById(R.id.layout_equipment);
        equipmentLayout.setVisibility(View.GONE);
        equipmentEmptyText = view.findViewById(R.id.tv_equipment_empty);
        addView(view);
    }

    private String keyword;


    /**
     * Each call resets `pageIndex` and installs a new adapter, so earlier results are dropped. The
     * handlers capture this call's keyword as a final parameter. When the user is not logged in,
     * nothing is loaded and the no-login layout stays visible.
     */
    public void setupList(final String keyword) {
        pageIndex = 0;
        this.keyword = keyword;
        chessRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        chessAdapter = new MomentsChessAdapter(null);
        chessAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadChessPlans(keyword, PAGE_SIZE, pageIndex);
            }
        }, chessRecycler);
        chessRecycler.setAdapter(chessAdapter);
        chessAdapter.setEnableLoadMore(true);
        chessAdapter.disableLoadMoreIfNotFullPage();
        chessAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onChessItemSelected(position, chessAdapter.getItem(position));
            }
        });
        // The empty view and the retry button both request the current `pageIndex`, not page 0.
        // After a failure on a later page, that same page is asked for again.
        getEmptyView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChessPlans(keyword, PAGE_SIZE, pageIndex);
            }
        });
        setRetryClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChessPlans(keyword, PAGE_SIZE, pageIndex);
            }
        });
        if (AccountManager.getInstance().isLogin()) {
            reloadFirstPage();
        }
    }

    private void reloadFirstPage() {
        pageIndex = 0;
        loadChessPlans(keyword, PAGE_SIZE, pageIndex);
    }

    /**
     * Returns without any request while logged out. The loading state is shown only for offset 0,
     * so later pages load behind the existing list.
     */
    private synchronized void loadChessPlans(final String keyword, int limit, final int offSet) {
        // 未登录
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        if (offSet == 0) {
            showLoading();
        }
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(MomentsNetModel.INSTANCE.getPiecePlanList(keyword, limit + "", offSet + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MomentsChessRecomondCastBean>>>() {
                       @Override
                       public void accept(Result<List<MomentsChessRecomondCastBean>> listResult) throws Exception {
                           disposable.dispose();
                           // A missing result or missing data stops further load-more requests.
                           // Only on the first page is the status cleared and the empty text
                           // shown; on later pages the list stays as it was.
                           if (listResult == null || listResult.getData() == null) {
                               chessAdapter.setEnableLoadMore(false);
                               if (pageIndex == 0) {
                                   // 加载失败
                                   clearViews();
                                   equipmentEmptyText.setVisibility(VISIBLE);
                               }
                               return;
                           }
                           // Any reply with data switches from the no-login layout to the list
                           // layout and hides the empty text. The empty text is then shown again
                           // only for an empty first page.
                           clearViews();
                           equipmentLayout.setVisibility(VISIBLE);
                           noLoginLayout.setVisibility(View.GONE);
                           equipmentEmptyText.setVisibility(View.GONE);
                           int listSize = listResult.getData().size();
                           // 无数据
                           if (pageIndex == 0 && listSize == 0) {
                               equipmentEmptyText.setVisibility(VISIBLE);
                           }
                           // The page counts as finished when its size differs from `PAGE_SIZE`.
                           // With `PAGE_SIZE` 10, a reply of 10 items calls `loadMoreComplete` and
                           // moves `pageIndex` from 0 to 1. A reply of 7 calls `loadMoreEnd` and
                           // leaves `pageIndex` unchanged.
                           appendChessData(listSize != PAGE_SIZE, listResult.getData());
                           if (listSize == PAGE_SIZE) {
                               pageIndex++;
                           }
                       }
                   }, new Consumer<Throwable>() {
                       @Override
                       public void accept(Throwable throwable) throws Exception {
                           // A failure on any page shows the failed state, and its retry button
                           // requests the same `pageIndex` again.
                           showFailed();
                           disposable.dispose();
                       }
                   }
                ));
    }

    /**
     * Adds the items when they are non-null, then marks load-more as either able to continue or
     * ended. The load-more state is updated even when `chessData` is null.
     */
    public void appendChessData(boolean isFinish, List<MomentsChessRecomondCastBean> chessData) {
        if (chessData != null) {
            chessAdapter.addData(chessData);
        }
        if (!isFinish) {
            chessAdapter.loadMoreComplete();
        } else {
            chessAdapter.loadMoreEnd();
        }
    }

    /**
     * `onLoginClick` fires when the no-login layout is tapped. `onChessItemSelected` receives the
     * tapped position and the adapter item at that position.
     */
    public interface ChessSelectListener {
        void onLoginClick();

        void onChessItemSelected(int position, MomentsChessRecomondCastBean item);
    }
}
