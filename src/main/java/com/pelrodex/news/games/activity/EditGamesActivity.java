/*
 * Lets the user reorder and edit their followed game tabs in a four-column grid, then saves the
 * selection when the screen is left. onCreate wires a TabSelectPresenter to the adapter and to
 * dataCallback, then calls loadData. The presenter answers through that callback, which fills the
 * adapter with the focused and unfocused tab lists or switches the status view to failed or empty.
 * Dragging reorders the presenter's focused list in place. Back and the close button both go
 * through canLeave before the activity finishes.
 */
package com.pelrodex.news.games.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.games.adapter.EditGamesAdapter;
import com.pelrodex.news.games.listener.ItemDragListener;
import com.pelrodex.news.games.listener.ItemMoveListener;
import com.pelrodex.news.main.entity.NewsTabBean;
import com.pelrodex.news.tabs.NewsTabCallback;
import com.pelrodex.news.tabs.TabSelectPresenter;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.List;

public class EditGamesActivity extends BaseActivity<TabSelectPresenter> {

    /**
     * 选项即时刷新回调
     */
    private NewsTabCallback dataCallback;

    private RecyclerView gamesRecyclerView;
    private EditGamesAdapter adapter;
    private LoadStatusView statusView;
    private ItemMoveListener itemMoveListener;
    private View.OnClickListener closeClickListener;
    private AnzoUiDialog1Fragment exitDialog;

    /**
     * Returns false only when the selection changed while the adapter is still in edit mode, and
     * then asks for confirmation instead. Outside edit mode, a changed selection is committed when
     * the network is available; either way the caller may finish.
     */
    private boolean canLeave() {
        if (presenter.isSelectionChanged()) {
            if (adapter.getEditMode()) {
                showExitDialog();
                return false;
            } else {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    presenter.commitSelectedTabs();
                } else {
                    return true;
                }
            }
        }
        return true;
    }

    private void initListeners() {
        dataCallback = new NewsTabCallback() {
            @Override
            public void onTabsLoaded() {
                statusView.clearViews();
                // The adapter is given both presenter lists before one full refresh, so it never
                // draws a half-updated grid.
                adapter.setFollowedList(presenter.getFocusedTabs());
                adapter.setRecommendList(presenter.getUnfocusedTabs());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadError() {
                statusView.showFailed();
            }

            @Override
            public void onNoData() {
                statusView.showEmpty();
            }
        };

        itemMoveListener = new ItemMoveListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                List<NewsTabBean> followList = presenter.getFocusedTabs();
                if (followList == null || followList.size() == 0) {
                    return;
                }
                // Adapter positions include the header rows, so they are shifted into list
                // indices. For example, with one header, a move from 3 to 1 moves list index 2 to
                // index 0, and then notifies positions 3 and 1.
                fromPosition -= adapter.getHeaderCount();
                toPosition -= adapter.getHeaderCount();
                // Remove-then-insert at the target index keeps every other tab's relative order,
                // whichever direction the drag goes.
                NewsTabBean bean = followList.remove(fromPosition);
                followList.add(toPosition, bean);
                adapter.notifyItemMoved(fromPosition + adapter.getHeaderCount(), toPosition + adapter.getHeaderCount());
            }
        };

        closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is only meant for the close button; clicks from any other view are
                // ignored.
                if (v.getId() != R.id.edit_game_close) {
                    return;
                }
                if (!canLeave()) {
                    return;
                }
                ActivityUtil.finish(EditGamesActivity.this);
            }
        };
    }

    /**
     * Without a network, the no-network state is shown and no request is made. Otherwise the load
     * starts and the spinner stays up until one of dataCallback's methods replaces it.
     */
    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            statusView.showNoNet();
        } else {
            presenter.loadTabs();
            statusView.showLoading();
        }
    }

    private void showExitDialog() {
        // The dialog is built once and reused. A second request while it is still showing returns
        // early, so it is never stacked twice.
        if (exitDialog == null) {
            exitDialog = new AnzoUiDialog1Fragment();
            exitDialog.setContentMessage("当前设置还未保存，确定要退出吗？");
            exitDialog.setLeftButtonMessage("确认退出");
            exitDialog.setRightButtonMessage("取消");
            // Only the left button needs a listener, because it both dismisses the dialog and
            // finishes without committing the unsaved selection.
            exitDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    ActivityUtil.finish(EditGamesActivity.this);
                }
            });
        } else {
            if (exitDialog.isShowing()) return;
        }
        exitDialog.showStyleDialog(this);
    }

    @Override
    public void onBackPressed() {
        if (!canLeave()) return;
        super.onBackPressed();
    }

    @Override
    protected Class<TabSelectPresenter> getPresenterClass() {
        return TabSelectPresenter.class;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_edit_games);
        // The listeners must exist before this point, or setLoadCallback and the close button
        // would receive null.
        initListeners();

        presenter.setLoadCallback(dataCallback);

        gamesRecyclerView = (RecyclerView) findViewById(R.id.games_recyclerview);
        statusView = (LoadStatusView) findViewById(R.id.full_status_view);
        adapter = new EditGamesAdapter(this);
        // Four columns match the span values below: a game cell fills one column and every other
        // row type fills all four.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // game items take one column, everything else spans the whole row
                if (type == 1001) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        gamesRecyclerView.setLayoutManager(manager);

        // Drag events flow from the ItemTouchHelper through dragListener into itemMoveListener,
        // which mutates the list and notifies the adapter.
        ItemDragListener dragListener = new ItemDragListener();
        dragListener.setItemMoveListener(itemMoveListener);
        ItemTouchHelper helper = new ItemTouchHelper(dragListener);
        helper.attachToRecyclerView(gamesRecyclerView);
        adapter.attachViews(gamesRecyclerView, statusView, manager, helper);
        adapter.setListener(presenter);

        gamesRecyclerView.setAdapter(adapter);

        findViewById(R.id.edit_game_close).setOnClickListener(closeClickListener);

        // Retry reruns the same network check as the first load, so it can show the no-network
        // state again.
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the adapter can let go of the views given to it in
        // attachViews.
        adapter.release();
    }
}
