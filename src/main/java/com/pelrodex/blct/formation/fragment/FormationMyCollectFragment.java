/*
 * Shows the signed-in user's collected formations as a paged list with pull-to-refresh and
 * load-more, and drops rows whose collection has been cancelled. initView registers with EventBus,
 * builds the list and asks the presenter for the first page with cursor "0"; pages come back
 * through the CollectView callback showCollectList, which appends rows and moves the cursor
 * forward. A row click stores its index in selectedPosition, then either opens the detail screen
 * for a result or, for another user's blocked or deleted formation, shows a dialog whose confirm
 * button calls cancelCollect. Three paths remove the row at that stored index: a successful
 * cancelCollect, a matching DeleteFormationEvent, and a detail result that no longer marks the
 * formation as collected. onDestroy disposes pending requests and unregisters from EventBus.
 */
package com.pelrodex.blct.formation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.mvp.BaseMvpFragment;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.formation.activity.FormationDetailActivity;
import com.pelrodex.blct.formation.entity.DeleteFormationEvent;
import com.pelrodex.blct.formation.fragment.adapter.MyCollectAdapter;
import com.pelrodex.blct.formation.fragment.presenter.CollectPresenterImpl;
import com.pelrodex.blct.formation.fragment.contract.CollectView;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormationMyCollectFragment extends BaseMvpFragment<CollectPresenterImpl> implements CollectView {
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView loadStatusView;
    private RecyclerView recyclerView;
    /**
     * Paging cursor: the post_id of the last loaded row, or "0" for the first page. The static
     * defaultPostId is set before any instance exists, so this starts at "0".
     */
    private String lastPostId = defaultPostId;
    private static String defaultPostId = "0";
    private MyCollectAdapter adapter;
    /**
     * Holds the cancelCollect requests. Disposing them in onDestroy stops their callbacks from
     * touching the adapter or dialogs after the fragment is gone.
     */
    private CompositeDisposable disposables;
    private LoadingDialog progressDialog;
    /**
     * Adapter index of the last clicked row, or -1 before any click and after a removal. Every
     * removal path deletes by this index, then resets it so a later path removes nothing.
     */
    private int selectedPosition = -1;
    private AnzoUiDialog1Fragment deletedDialog;

    /**
     * Sends the un-collect request on the io scheduler and handles the reply on the main thread,
     * because the reply edits the adapter. The loading dialog stays up until either success or
     * failure. Only item's id is sent; the row removed on success is the one at selectedPosition,
     * not one found by item.
     */
    private void cancelCollect(FormationItemEntity item) {
        progressDialog.show();
        disposables.add(BlctNetHelper.INSTANCE
                .favDeleteFormation(item.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        progressDialog.dismiss();
                        ToastUtil.show("取消收藏成功");
                        // If another removal path has already reset the index to -1, the server
                        // still records the un-collect, but no row is removed here.
                        if (selectedPosition > -1) {
                            List<FormationItemEntity> list = adapter.getData();
                            list.remove(selectedPosition);
                            selectedPosition = -1;
                            // setNewData is called with the same list object so the adapter
                            // redraws after the in-place remove. Removing the last row shows the
                            // empty view.
                            adapter.setNewData(list);
                            if (list.size() == 0) {
                                loadStatusView.showEmpty();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        // On failure the list and selectedPosition are left as they were, so the
                        // user can try again on the same row.
                        ToastUtil.show("取消收藏失败");
                    }
                }));
    }

    /**
     * One dialog instance is reused. If it is already showing, it is dismissed before its text and
     * listeners are set again. item is final so the listener can capture it; the right button
     * therefore un-collects the item from this call, not from an earlier one.
     */
    private void showCancelCollectDialog(final FormationItemEntity item) {
        if (deletedDialog == null) {
            deletedDialog = new AnzoUiDialog1Fragment();
        }
        if (deletedDialog.isShowing()) {
            deletedDialog.dismiss();
        }
        deletedDialog.setContentMessage("该阵型已被作者删除，无法查看，是否取消收藏");
        deletedDialog.setLeftButtonMessage("不取消");
        deletedDialog.setRightButtonMessage("取消收藏");
        deletedDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletedDialog.dismiss();
            }
        });
        deletedDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletedDialog.dismiss();
                cancelCollect(item);
            }
        });
        deletedDialog.showStyleDialog(getActivity());
    }

    //阵型屏蔽后，收藏的阵型无法查看，弹窗提示“不取消/取消收藏”，点击触发“取消收藏”阵型操作
    private AnzoUiDialog1Fragment blockedDialog;
    /**
     * Same reuse pattern as showCancelCollectDialog, for blocked formations. The lambdas capture
     * data, so each call binds the confirm button to the row that was clicked.
     */
    private void showBlockedCancelCollectDialog(FormationItemEntity data) {
        if (blockedDialog == null) {
            blockedDialog = new AnzoUiDialog1Fragment();
        }

        if (blockedDialog.isShowing()) {
            blockedDialog.dismiss();
        }

        blockedDialog.setContentMessage("该阵型已被屏蔽，无法查看，是否取消收藏？");
        blockedDialog.setLeftButtonMessage("不取消");
        blockedDialog.setLeftClickListener(v -> blockedDialog.dismiss());
        blockedDialog.setRightButtonMessage("取消收藏");
        blockedDialog.setRightClickListener(v -> {
            blockedDialog.dismiss();
            cancelCollect(data);
        });

        blockedDialog.showStyleDialog(getActivity());

    }

    public static FormationMyCollectFragment newInstance() {
        return new FormationMyCollectFragment();
    }

    @Override
    protected void initView(View view) {
        // Needed for deleteFormation to receive events. It is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        disposables = new CompositeDisposable();
        progressDialog = new LoadingDialog(getActivity());

        loadStatusView = view.findViewById(R.id.statusView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The loading view stays up until the first showCollectList call clears the status views.
        loadStatusView.showLoading();

        // The adapter starts with no data; each page is appended by showCollectList.
        adapter = new MyCollectAdapter(null);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets the cursor to "0" and clears the rows. It also re-enables
                // load-more and clears the no-more-data state, because reaching the end of an
                // earlier list disables both.
                lastPostId = defaultPostId;
                adapter.setNewData(null);
                FormationMyCollectFragment.this.refreshLayout.setEnableLoadMore(true);
                FormationMyCollectFragment.this.refreshLayout.setNoMoreData(false);
                getPresenter().loadCollect(lastPostId);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                getPresenter().loadCollect(lastPostId);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The index is stored before any branch, so the dialogs and the detail result all
                // act on this row.
                selectedPosition = position;

                //收藏的是自己的阵型时直接跳转详情，否则先根据阵型状态判断是否弹窗
                if (
                        com.pelrodex.base.AccountManager.getInstance().getUserId().equals(
                                FormationMyCollectFragment.this.adapter.getItem(position).getUser_id()
                        ) == false
                ) {
                    //status == 10, 表示阵型已被屏蔽, 提示"不取消/取消收藏"
                    if (TextUtils.equals(FormationMyCollectFragment.this.adapter.getItem(position).getStatus(), "10")) {
                        // Only formations owned by another user reach the status checks; the
                        // user's own formations open the detail screen whatever their status.
                        showBlockedCancelCollectDialog(FormationMyCollectFragment.this.adapter.getItem(position));
                        return;
                    }

                    //status == 4, 表示该阵型已被作者删除，弹窗提示“该阵型已被作者删除，无法查看，是否取消收藏”
                    if ("4".equals(FormationMyCollectFragment.this.adapter.getItem(position).getStatus())) {
                        showCancelCollectDialog(FormationMyCollectFragment.this.adapter.getItem(position));
                        return;
                    }
                }

                // Request code 1001 is the one onActivityResult checks before removing the row.
                FormationDetailActivity.startForResult(getActivity(), FormationMyCollectFragment.this.adapter.getItem(position).getId(), 1001);
            }
        });

        //加载数据
        getPresenter().loadCollect(defaultPostId);

    }

    @Override
    public void showCollectList(List<FormationItemEntity> list) {
        // Either a refresh or a load-more may have started this call, so both are finished.
        // clearViews removes the loading or empty view.
        loadStatusView.clearViews();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // An empty first page (cursor still "0") shows the empty view. An empty later page marks
        // the list as having no more data. In both cases load-more stays off until the next
        // refresh turns it back on.
        if (list == null || list.size() == 0) {
            if (TextUtils.equals(lastPostId, defaultPostId)) {
                loadStatusView.showEmpty();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            refreshLayout.setEnableLoadMore(false);
        } else {
            adapter.addData(list);
            refreshLayout.setEnableLoadMore(true);
            // The cursor moves to the last row of this page. For example, a page ending with
            // post_id "57" makes the next load-more call loadCollect("57").
            lastPostId = list.get(list.size() - 1).getPost_id();
        }
    }

    /**
     * Runs on the main thread because it edits the adapter and the status view. Events that are
     * not successful, or that name another formation than the clicked row, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFormation(DeleteFormationEvent event) {
        if (event.isIs_success()) {
            // Comparing ids stops an event for a different formation from removing the row that
            // happens to sit at the stored index.
            if (adapter.getItem(selectedPosition) != null && TextUtils.equals(adapter.getItem(selectedPosition).getId(), event.getId())) {
                List<FormationItemEntity> list = adapter.getData();
                list.remove(selectedPosition);
                selectedPosition = -1;
                adapter.setNewData(list);
                if (list.size() == 0) {
                    loadStatusView.showEmpty();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //详情页中已不再收藏该阵型时，从列表中移除该条
        if ((requestCode == 1001 && resultCode == Activity.RESULT_OK)
                && (data != null)
        ) {
            // A missing "formation_collect" extra counts as false, so a RESULT_OK without that
            // extra also removes the row.
            if (!data.getBooleanExtra("formation_collect", false)) {
                // Any exception raised while removing the row is printed and swallowed, so a
                // failed remove never crashes the result callback.
                try {
                    if (selectedPosition > -1) {
                        List<FormationItemEntity> list = adapter.getData();
                        list.remove(selectedPosition);
                        selectedPosition = -1;
                        adapter.setNewData(list);
                        if (list.size() == 0) {
                            loadStatusView.showEmpty();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending un-collect requests are cancelled before the fragment stops listening for delete
        // events.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Stops both refresh and load-more indicators, because either action may have led to the
        // error. The rows already loaded are kept.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        showToast(e.getMessage());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_fragment_my_collect;
    }

    @Override
    protected CollectPresenterImpl createPresenter() {
        return new CollectPresenterImpl();
    }
}
