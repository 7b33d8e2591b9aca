/*
 * Shows a paged, pull-to-refresh list of posts (DynamicBean) for the current game alias, and
 * routes taps on them to other screens. initViews builds the views and an adapter over dataList,
 * and every later step reads or changes that list. reload and the refresh layout call
 * loadDynamicList, which fetches a page with lastTopicId as the cursor; handleListResult merges
 * the page into dataList, moves the cursor and sets the no-more-data flag. Click callbacks use
 * adapter positions as indexes into dataList, likeTopic updates one item in place, and a
 * DeleteTopicEvent removes a post. Network subscriptions are collected in one CompositeDisposable
 * that is disposed in onDestroy.
 */
package com.pelrodex.user.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.player.video.VideoPlayManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.router.event.DeleteTopicEvent;
import com.pelrodex.user.R;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.entity.CommitSuccessBean;
import com.pelrodex.view.dynamic.adapter.DynamicAdapter;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.DynamicListBean;
import com.pelrodex.view.dynamic.entity.TagBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class MyDynamicActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleText;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView statusView;

    private LinearLayoutManager layoutManager;
    private DynamicAdapter adapter;
    private List<DynamicBean> dataList;
    /**
     * Every network subscription is added here so that onDestroy can cancel pending list and like
     * requests before their callbacks touch views that are gone.
     */
    private CompositeDisposable disposables;

    /**
     * Read once when the activity is constructed and sent with each list request and to the video
     * screen.
     */
    private String gameAlias = AppUtil.getGameAlias();
    /**
     * Paging cursor: "0" asks for the first page, and after each non-empty result it holds the id
     * of the last item in dataList.
     */
    private String lastTopicId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_my_dyamic);
        // initViews must run before reload, because reload uses statusView and loadDynamicList
        // adds to the disposables that initViews creates.
        initViews();
        reload();
        EventBus.getDefault().register(this);
        setStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight, so its consumers never run against a destroyed
        // activity.
        disposables.dispose();
        VideoPlayManager.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs on the main thread because it changes dataList and the adapter. It removes only the
     * first post whose id matches, then stops. For example, with ids [a, b, c] and an event for
     * "b", the list becomes [a, c]. If the last post is removed, the empty view is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topicDeleteEvent(DeleteTopicEvent event) {

        if (dataList == null || dataList.size() == 0 || event == null) {
            return;
        }
        String topicId = event.getTopicId();
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            DynamicBean dynamicBean = dataList.get(i);
            if (dynamicBean != null && topicId.equals(dynamicBean.getId())) {
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    statusView.setEmptyAttention(R.drawable.no_data,getResources().getString(R.string.my_empty_text));
                    statusView.showEmptyView();
                }
                break;
            }
        }
    }
    private void initViews() {
        // Created first, because the refresh listener and the retry button can both add
        // subscriptions to it.
        disposables = new CompositeDisposable();

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(backClickListener);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("我的动态");

        statusView = (LoadStatusView) findViewById(R.id.statusView);
        // Retry goes through reload so that the loading view appears again before the request.
        statusView.setRetryClickListener(view -> reload());

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto-load off, the next page loads only when the user pulls up, never just by
        // scrolling to the end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // loads the next page
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadDynamicList(false);
            }

            // reloads from the first page
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDynamicList(true);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        dataList = new ArrayList<>();
        adapter = new DynamicAdapter(R.layout.dynamic_item_list, dataList, this);
        // Among child views, only the share layout is handled; it opens the topic detail without
        // the keyboard.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.layout_chess_share) {
                    openTopicDetail(position, false);
                }
            }
        });
        adapter.setFromMine(true);
        adapter.setShowVFlag(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Each position passed to these callbacks is used directly as an index into dataList.
        adapter.setCallBackListener(new DynamicAdapter.OnClickCallBackListener() {

            @Override
            public void onUserClick(int position) {

            }

            @Override
            public void onItemClick(int position) {
                openTopicDetail(position, false);
            }

            @Override
            public void onItemCommentClick(int position) {
                openTopicDetail(position, false);

            }

            @Override
            public void onZanClick(int position) {
                likeTopic(position);
            }

            @Override
            public void imageItemClick(int position, int imagePosition, View view) {
                openImageViewer(position, imagePosition, view);
            }

            @Override
            public void videoClick(int id) {
                // The parameter is used as a list index. The video screen gets the poster's user
                // data, the topic id and the game alias, with an empty tag id.
                Bundle bundle = new Bundle();
                bundle.putString("user_id", dataList.get(id).getUser_id());
                bundle.putString("user_name", dataList.get(id).getUser_name());
                bundle.putString("avatar_url", dataList.get(id).getAvatar_url());
                bundle.putString("topic_id", dataList.get(id).getId());
                bundle.putString("game_alias", gameAlias);
                bundle.putString("game_tag_id", "");
                RouterUtil.navigate(MyDynamicActivity.this, RouteConfig.MODULE_TOPIC, "/videoPlayList", bundle);
            }

            @Override
            public void onCommentUserClick(String uid) {
                UserCenterActivity.start(MyDynamicActivity.this, uid);
            }

            @Override
            public void onCommentNumClick(int position) {
                openTopicDetail(position, true);
            }

            @Override
            public void onTagClick(TagBean tagBean) {
                openTagList(tagBean);
            }

            @Override
            public void onChessPanelClick(int position) {


            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.findFirstVisibleItemPosition();
            }
        });
    }

    /**
     * Shows the loading view, then fetches from the first page, discarding whatever is listed.
     */
    private void reload() {
        statusView.showLoading();
        loadDynamicList(true);
    }


    /**
     * A pull-down sends "0" as the cursor and load-more sends lastTopicId. The request runs on the
     * io scheduler and results are handled on the main thread.
     */
    private void loadDynamicList(boolean isPullDown) {
        disposables.add(UserNetHelper.INSTANCE.getMyDynamicList(!isPullDown ? lastTopicId : "0", gameAlias, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<DynamicListBean>>() {
                    @Override
                    public void accept(Result<DynamicListBean> result) throws Exception {
                        // Both indicators are finished whichever gesture started the request, so
                        // neither spinner is left running.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        statusView.clearViews();
                        // A pull-down is not a load-more, so the flag is inverted here.
                        handleListResult(result, !isPullDown);


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        NetworkUtil.showNetworkError(MyDynamicActivity.this);
                        // The failed view replaces the list only when nothing is shown; otherwise
                        // existing items stay and only the network error is reported.
                        if (dataList.size() == 0) {
                            statusView.showFailed();
                        }

                    }
                }));
    }

    /**
     * Merges one page into dataList. A null page list counts as empty, and total_size must be a
     * numeric string. For example, with 10 items shown and a load-more page of 10, items 10 to 19
     * are inserted. If total_size is "20", the size reaches 20 and loading more is disabled.
     */
    private void handleListResult(Result<DynamicListBean> result, boolean fromLoadMore) {
        List<DynamicBean> list = result.getData().getList();
        if (list == null) {
            list = new ArrayList<>();
        }

        if (!fromLoadMore) {
            // Reset here and set again below from the new last item, so an empty first page leaves
            // the cursor at "0".
            lastTopicId = "0";
            dataList.clear();
        }

        dataList.addAll(list);
        if (!fromLoadMore) {
            // A refresh rebinds the whole list, because its contents were cleared and replaced.
            adapter.setNewData(dataList);
        } else {
            // Only the appended range is announced: its start is the new size minus the page size.
            adapter.notifyItemRangeInserted(dataList.size() - list.size(), list.size());
        }
        if (dataList.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data,getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        } else {
            lastTopicId = dataList.get(dataList.size() - 1).getId();
            if(dataList.size() >= Integer.parseInt(result.getData().getTotal_size())){
                refreshLayout.setNoMoreData(true);
            }else{
                refreshLayout.setNoMoreData(false);
            }
        }
    }


    /**
     * Opens the topic list filtered by this tag, using the tag's own game alias rather than the
     * activity's.
     */
    private void openTagList(TagBean tagBean) {
        Bundle bundle = new Bundle();
        bundle.putString("labelId", tagBean.getId());
        bundle.putString("game_alias", tagBean.getGame_alias());
        bundle.putBoolean("isFromTag", true);
        RouterUtil.navigate(this, RouteConfig.MODULE_TOPIC, "/circleMainList", bundle);
    }

    /**
     * The detail screen is started with request code 10002. showKeyboard is true only when the
     * comment count was tapped.
     */
    private void openTopicDetail(int position, boolean showKeyboard) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", dataList.get(position).getId());
        bundle.putString("game_alias", dataList.get(position).getGame_alias());
        bundle.putBoolean("show_keyboard", showKeyboard);
        RouterUtil.navigate(this, RouteConfig.MODULE_TOPIC, "/topicDetail", bundle, 10002);
    }

    /**
     * Collects the image URLs of the tapped post. childPosition must be within that post's
     * resource_list, both to index imageList and to pick the shared element's image.
     */
    private void openImageViewer(int position, int childPosition, View view) {
        List<DynamicBean.ResourceBean> list = dataList.get(position).getResource_list();
        ArrayList<String> imageList = new ArrayList<>();
        for (DynamicBean.ResourceBean resourceBean : list) {
            imageList.add(resourceBean.getImage_url());
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", imageList);
        bundle.putBoolean("is_image_transition", true);
        bundle.putInt("pic_current_position", childPosition);
        // The start and current positions are both stored as the tapped index before the preview
        // opens, for the image transition.
        SharedPrefUtil.put("image_transition_sp", "start_position", childPosition);
        SharedPrefUtil.put("image_transition_sp", "current_position", childPosition);
        RouterUtil.openImagePreview(MyDynamicActivity.this, view, bundle, imageList.get(childPosition));
    }


    /**
     * Finishes the activity only for clicks on the back icon.
     */
    private View.OnClickListener backClickListener = (view) -> {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        }
    };


    /**
     * A user who is not logged in is sent to login with request code 10001. A post already liked
     * only shows a toast, with no request. On success the post is marked liked and its count
     * string goes from "5" to "6". A non-numeric count is left unchanged, but the item is still
     * refreshed.
     */
    private void likeTopic(int postion) {
        if (AccountManager.getInstance().isLogin()) {
            if (dataList.get(postion).isIs_up()) {
                ToastUtil.show("您已经点过赞了");
                return;
            }
            disposables.add(UserNetHelper.INSTANCE.topicZan("0", dataList.get(postion).getId(), "0", dataList.get(postion).getGame_alias())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<CommitSuccessBean>>() {
                        @Override
                        public void accept(Result<CommitSuccessBean> commitSuccessBeanResult) throws Exception {
                            if (commitSuccessBeanResult.getData().isIs_success()) {
                                dataList.get(postion).setIs_up(true);
                                try {
                                    int zanNum = Integer.valueOf(dataList.get(postion).getGood_count());
                                    dataList.get(postion).setGood_count((zanNum + 1) + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //刷新列表
                                adapter.notifyItemChanged(postion);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Only ApiException messages are shown; other failures are ignored
                            // with no message.
                            if (throwable instanceof ApiException) {
                                ToastUtil.show(((ApiException) throwable).getMessage());
                            }
                        }
                    }));
        } else {
            RouterUtil.toLogin(MyDynamicActivity.this, 10001);
        }
    }
}
