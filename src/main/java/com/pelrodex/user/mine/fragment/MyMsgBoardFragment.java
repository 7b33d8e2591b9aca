/*
 * Shows a user's message board as a list of comments with pull-to-refresh and load more, and lets
 * the user open comment detail, the image viewer or user pages, or delete an entry after
 * confirming in a dialog. onCreateView builds everything once, reads user_id from the arguments
 * and starts a refresh. loadMsgBoard fetches a page on the IO scheduler, and showMsgBoard merges
 * it into the shared items list on the main thread. Paging is cursor based: lastSort holds the
 * sort value of the last loaded item and is sent as the cursor for the next page, with "0" meaning
 * start from the top. Deletes go through removeItem, whether they are confirmed here or reported
 * through EventBus, and removeItem also broadcasts an UpdateNumBean.
 */
package com.pelrodex.user.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MsgBoardAdapter;
import com.pelrodex.user.mine.entity.SendMsgBean;
import com.pelrodex.user.mine.entity.UpdateNumBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.dialog.AnzoUiDialog2Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.gif.GifScrollHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 留言板列表
 */
public class MyMsgBoardFragment extends MineBaseFragment {

    private Activity activity;
    private View rootView;
    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private MsgBoardAdapter adapter;
    /**
     * Backing list shared with MsgBoardAdapter; it is changed in place, so the positions reported
     * by adapter callbacks index straight into it.
     */
    private List<CommentDetailBean> items;
    /**
     * Collects every network subscription so onDestroy can cancel them together; it is created in
     * initViews.
     */
    private CompositeDisposable disposables;
    private String userId;
    /**
     * Paging cursor: the sort value of the last item shown, or "0" before any data arrives and
     * after a refresh.
     */
    private String lastSort = "0";
    private GifScrollHelper gifHelper;
    private LoadingDialog loadingDialog;
    /**
     * Kept so that a new delete request can first dismiss a dialog that is still showing.
     */
    private AnzoUiDialog2Fragment deleteDialog;

    /**
     * Sends the comment id with a fixed game_alias of "platform", plus a flag telling the detail
     * page it was opened from the message board.
     */
    private void openCommentDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", items.get(position).getId());
        bundle.putString("game_alias", "platform");
        bundle.putBoolean("comment_from_msg_board", true);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/commentDetail", bundle);
    }

    /**
     * Uses image_urls when it is non-empty and otherwise falls back to images. It then flattens
     * the chosen list to plain URL strings and passes them to the viewer together with the tapped
     * index.
     */
    private void openImages(int position, int imagePosition) {
        List<CommentDetailBean.ImageUrlsBean> photosFromImageUrls = items.get(position).getImage_urls();
        List<CommentDetailBean.ImageUrlsBean> photosFromImages = items.get(position).getImages();
        List<CommentDetailBean.ImageUrlsBean> photos;
        if (photosFromImageUrls != null && photosFromImageUrls.size() != 0) {
            photos = photosFromImageUrls;
        } else {
            photos = photosFromImages;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (CommentDetailBean.ImageUrlsBean item : photos) {
            urls.add(item.getUrl());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", urls);
        bundle.putInt("pic_current_position", imagePosition);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
    }

    /**
     * Tapping the board owner's own user id does nothing; any other id opens that user's center
     * page.
     */
    private void openUserCenter(String userId) {
        if (this.userId.equals(userId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_USER, "/userCenter", bundle);
    }

    /**
     * The position is captured when the dialog opens, and deleteItem later removes that row; the
     * left button confirms and the right button cancels.
     */
    private void showDeleteDialog(final int position) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = DialogFactory.createDialog2();
        deleteDialog.setContentMessage("提醒");
        deleteDialog.setDescribtionMessage("请确认是否删除这条留言，删除后不可恢复");
        deleteDialog.setLeftButtonMessage("确认删除");
        deleteDialog.setRightButtonMessage("取消");
        deleteDialog.setLeftClickListener(view -> {
            deleteDialog.dismiss();
            deleteItem(position);
        });
        deleteDialog.setRightClickListener(view -> {
            deleteDialog.dismiss();
        });
        deleteDialog.showStyleDialog(getActivity());
    }

    /**
     * The loading dialog stays up while the request runs. Only a result whose data reports
     * is_success removes the row. An unsuccessful result just closes the loading dialog, while an
     * error also shows a failure toast.
     */
    private void deleteItem(final int position) {
        loadingDialog.show();
        disposables.add(UserNetHelper.INSTANCE.deleteMsgBoardItem(items.get(position).getId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        loadingDialog.dismiss();
                        if (result.getData().isIs_success()) {
                            ToastUtil.show("删除成功");
                            removeItem(position);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show("删除失败");
                    }
                }));
    }

    /**
     * 有数据有更多
     * 无数据
     * 有数据无更多
     */
    private void showMsgBoard(Result<List<CommentDetailBean>> result, boolean isRefresh) {
        // A null page is treated as empty so the rest of the method follows one path. Example: a
        // refresh returns items with sorts 30, 20, 10, so lastSort becomes "10" and load more
        // stays on; if the next load-more returns nothing, lastSort stays "10" and no-more-data is
        // set.
        List<CommentDetailBean> comments = result.getData();
        if (comments == null) {
            comments = new ArrayList<>();
        }
        // A refresh discards the old rows and the cursor before the new page is appended.
        if (isRefresh) {
            lastSort = "0";
            items.clear();
        }
        items.addAll(comments);
        adapter.notifyDataSetChanged();
        // With no items at all, load more is switched off and the empty view shown. Otherwise the
        // cursor moves to the last item, and an empty page marks the end of the list.
        if (items.size() == 0) {
            refreshLayout.setEnableLoadMore(false);
            statusView.setEmptyAttention(R.drawable.no_data, "还没有留言信息");
            statusView.showEmpty();
        } else {
            lastSort = items.get(items.size() - 1).getSort();
            refreshLayout.setEnableLoadMore(true);
            if (comments.size() == 0) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        }
        // 延迟刷新列表中 GIF 的播放状态
        statusView.postDelayed(() -> {
            // The 300 ms delay lets the rows from notifyDataSetChanged be laid out before the
            // one-pixel scroll and the playback update run on them.
            recyclerView.scrollBy(0, 1);
            gifHelper.updatePlayback(recyclerView, 0);
        }, 300);
    }

    /**
     * A refresh always sends cursor "0", while load more sends lastSort. On success the status
     * overlay is cleared and both the refresh and load-more indicators are finished before the
     * page is merged.
     */
    private void loadMsgBoard(boolean isRefresh) {
        disposables.add(UserNetHelper.INSTANCE.getMsgBoardList(userId, isRefresh ? "0" : lastSort).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<CommentDetailBean>>>() {
                    @Override
                    public void accept(Result<List<CommentDetailBean>> result) throws Exception {
                        statusView.clearViews();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        showMsgBoard(result, isRefresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Both indicators finish as failed. The full failure view appears only
                        // when a refresh fails with nothing on screen, so a list already loaded
                        // stays visible.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (isRefresh && items.size() == 0) {
                            statusView.showFailedDefault();
                        }
                    }
                }));
    }

    /**
     * Shared by confirmed deletes and DeleteCommentEvent. After removing the row it rebinds the
     * adapter, shows the empty view if that was the last item, and posts an UpdateNumBean with
     * is_success true on EventBus for any subscriber that tracks the count.
     */
    private void removeItem(int position) {
        items.remove(position);
        adapter.setNewData(items);
        if (items.size() == 0) {
            refreshLayout.setEnableLoadMore(false);
            statusView.setEmptyAttention(R.drawable.no_data, "还没有留言信息");
            statusView.showEmpty();
        }
        UpdateNumBean updateNumBean = new UpdateNumBean();
        updateNumBean.setIs_success(true);
        EventBus.getDefault().post(updateNumBean);
        // Rows have shifted, so GIF playback is checked again after 300 ms.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                gifHelper.updatePlayback(recyclerView, 0);
            }
        }, 300);
    }

    /**
     * Defaults userId to an empty string when the key is missing; with no arguments at all, userId
     * stays null.
     */
    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("user_id", "");
        }
    }

    /**
     * Shows the loading animation, then reloads from the top; used for the first load and by the
     * retry button.
     */
    private void refreshData() {
        statusView.showLoadingAnimated();
        loadMsgBoard(true);
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(getActivity());
        statusView = (LoadStatusView) rootView.findViewById(R.id.statusView);
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        // The status view height is the screen height minus DensityUtil2.dp2px(280) pixels; for
        // example, with a 1920 px screen and dp2px returning 840, the height is 1080 px.
        int statusHeight = DensityUtil2.getScreenHeight(activity) - DensityUtil2.dp2px(280f, activity);
        params.height = statusHeight;
        statusView.setLayoutParams(params);
        statusView.setRetryClickListener(views -> {
            refreshData();
        });
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load more fires only when the user pulls up explicitly, never automatically at the end
        // of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMsgBoard(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMsgBoard(true);
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        items = new ArrayList<>();
        adapter = new MsgBoardAdapter(items, activity);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Each callback receives a row position in items or a user id, and opens the matching
        // destination or the delete flow.
        adapter.setClickListener(new MsgBoardAdapter.OnCommentActionListener() {
            @Override
            public void onItemClick(int position) {
                openCommentDetail(position);
            }

            @Override
            public void onImageClick(int position, int imagePosition) {
                openImages(position, imagePosition);
            }

            @Override
            public void onUserClick(String userId) {
                openUserCenter(userId);
            }

            @Override
            public void onDeleteClick(int position) {
                showDeleteDialog(position);
            }
        });
        // The helper tracks this list's scrolling; showMsgBoard and removeItem also ask it to
        // update after the data changes.
        gifHelper = new GifScrollHelper();
        gifHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Hands the RecyclerView to MineBaseFragment as this fragment's scrollable view.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as an Activity because the adapter, the layout manager and the screen-height
        // calculation use it.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once, and later calls return the cached rootView,
        // so EventBus registration and the first load are not repeated. getBundleData must run
        // before refreshData because the request needs userId.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_list_status, container, false);
            EventBus.getDefault().register(this);
            getBundleData();
            initViews();
            refreshData();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests and removes the EventBus registration made in onCreateView.
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When a message is reported as sent successfully, the board reloads from the top without the
     * loading overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMsgBoardSuccess(SendMsgBean bean) {
        if (bean.isIs_success()) {
            loadMsgBoard(true);
        }
    }

    /**
     * Removes a comment that was deleted on another screen, ignoring events that have no id or are
     * replies. The scan keeps the last matching index; if nothing matches, the list is left
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMsgBoardSuccess(DeleteCommentEvent bean) {
        if (TextUtils.isEmpty(bean.getCommentId()) || bean.isReply()) {
            return;
        }
        int position = -1;
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId().equals(bean.getCommentId())) {
                    position = i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (position > -1) {
            removeItem(position);
        }
    }

}
