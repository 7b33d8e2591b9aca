/*
 * Shows the signed-in user's published formations as a paged list, using the same "0"-based
 * post_id cursor, pull-to-refresh and load-more scheme as the collect list. initView registers
 * with EventBus and loads the first page; the PublishView callback showPublishList appends each
 * page. A row click stores its index, then shows a dialog if the formation has status "10", or
 * otherwise opens its detail screen. A successful DeleteFormationEvent whose id matches the
 * clicked row removes that row. onDestroy unregisters from EventBus.
 */
package com.pelrodex.blct.formation.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.mvp.BaseMvpFragment;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.FormationItemEntity;
import com.pelrodex.blct.formation.activity.FormationDetailActivity;
import com.pelrodex.blct.formation.entity.DeleteFormationEvent;
import com.pelrodex.blct.formation.fragment.adapter.MyPublishAdapter;
import com.pelrodex.blct.formation.fragment.presenter.PublishPresenterImpl;
import com.pelrodex.blct.formation.fragment.contract.PublishView;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormationMyPublishFragment extends BaseMvpFragment<PublishPresenterImpl> implements PublishView {
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView loadStatusView;
    private RecyclerView recyclerView;
    /**
     * Paging cursor: the post_id of the last loaded row, or "0" for the first page, which is
     * reloaded on refresh.
     */
    private String lastPostId = defaultPostId;
    private static String defaultPostId = "0";
    private MyPublishAdapter adapter;
    private AnzoUiDialog1Fragment deleteDialog;
    /**
     * Index of the last clicked row, or -1 before any click. deleteFormation reads it to find the
     * row to remove.
     */
    private int selectedPosition = -1;

    /**
     * One dialog instance is reused. If it is already showing, it is dismissed, and its message,
     * button texts and listeners are set again on each call.
     */
    private void showDeleteDialog(FormationItemEntity data) {
        if (deleteDialog == null) {
            deleteDialog = new AnzoUiDialog1Fragment();
        }

        if (deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        deleteDialog.setContentMessage("该阵型已被屏蔽，无法查看，是否删除？");
        deleteDialog.setLeftButtonMessage("不删除");
        deleteDialog.setRightButtonMessage("删除");
        deleteDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.showStyleDialog(getActivity());
    }

    public static FormationMyPublishFragment newInstance() {
        return new FormationMyPublishFragment();
    }


    @Override
    protected void initView(View view) {
        // Needed for deleteFormation to receive events. It is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        loadStatusView = view.findViewById(R.id.statusView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loadStatusView.showLoading();

        adapter = new MyPublishAdapter(null);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets the cursor to "0", clears the rows, and turns load-more back on
                // after an earlier end of list.
                lastPostId = defaultPostId;
                adapter.setNewData(null);

                FormationMyPublishFragment.this.refreshLayout.setEnableLoadMore(true);
                FormationMyPublishFragment.this.refreshLayout.setNoMoreData(false);
                getPresenter().loadPublish(lastPostId);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                getPresenter().loadPublish(lastPostId);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The index is stored before branching, so a later delete event can be matched
                // against this row.
                selectedPosition = position;

                //status为10, 表示该阵型已经被屏蔽, 弹窗提示“该阵型已被屏蔽，无法查看，是否删除？”
                if (
                        "10".equals(FormationMyPublishFragment.this.adapter.getItem(position).getStatus())
                ) {
                    showDeleteDialog(FormationMyPublishFragment.this.adapter.getItem(position));
                } else {
                    // The detail screen is started without a request code, so no result comes back
                    // here. In this class, rows are removed only in deleteFormation.
                    FormationDetailActivity.start(getActivity(), FormationMyPublishFragment.this.adapter.getItem(position).getId());
                }
            }
        });


        //加载数据
        getPresenter().loadPublish(defaultPostId);
    }

    @Override
    public void showPublishList(List<FormationItemEntity> list) {
        loadStatusView.clearViews();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // An empty first page shows the empty view. An empty later page marks the list as having
        // no more data. Load-more stays off until the next refresh.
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
            // post_id "120" makes the next load-more call loadPublish("120").
            lastPostId = list.get(list.size() - 1).getPost_id();
        }
    }

    /**
     * Runs on the main thread because it edits the adapter and the status view. Only successful
     * events for the clicked row's formation act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFormation(DeleteFormationEvent event) {
        if (event.isIs_success()) {
            // Comparing ids stops an event for another formation from removing whatever row sits
            // at the stored index.
            if (adapter.getItem(selectedPosition) != null && TextUtils.equals(adapter.getItem(selectedPosition).getId(), event.getId())) {
                List<FormationItemEntity> list = adapter.getData();
                list.remove(selectedPosition);
                adapter.setNewData(list);
                if (list.size() == 0) {
                    loadStatusView.showEmpty();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call, EventBus would keep holding and calling into the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Stops both indicators, because a refresh or a load-more may have led to the error.
        // Loaded rows are kept.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        showToast(e.getMessage());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.blct_fragment_my_collect;
    }

    @Override
    protected PublishPresenterImpl createPresenter() {
        return new PublishPresenterImpl();
    }


}
