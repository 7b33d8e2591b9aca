/*
 * Shows one user's published dynamics in a paged list with pull-to-refresh, inside a container
 * that scrolls a header. The view is inflated once and reused. On that first creation it reads
 * user_id, wires the list, the adapter callbacks and the refresh listeners, then loads the first
 * page. loadDynamicList requests a page by cursor, and handleListResult merges the rows into
 * dynamicList, the list the adapter displays, and updates the empty and no-more-data states. Item
 * callbacks open other screens or send a like that bumps the count locally, and every request is
 * added to one CompositeDisposable that onDestroy disposes.
 */
package com.pelrodex.user.mine.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.widget.HeaderScrollHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.activity.UserCenterActivity;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.entity.CommitSuccessBean;
import com.pelrodex.view.dynamic.adapter.DynamicAdapter;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.dynamic.entity.DynamicListBean;
import com.pelrodex.view.dynamic.entity.TagBean;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ScrollableContainer so the enclosing header-scroll helper can get the list view
 * through getScrollableView.
 */
public class MyDynamicFragment extends BaseFragment implements HeaderScrollHelper.ScrollableContainer {
    private Activity activity;
    private View rootView;
    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private CompositeDisposable disposable;
    private List<DynamicBean> dynamicList;
    private DynamicAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Paging cursor: "0" asks for the first page, and after each successful result it becomes the
     * id of the last item in dynamicList.
     */
    private String lastDynamicId = "0";
    /**
     * Becomes "" when arguments exist without a "user_id" key, and stays null when there are no
     * arguments.
     */
    private String userId;

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; the adapter and every navigation call use this reference.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Caching rootView means a recreated view keeps its list, and initialization and the first
        // load run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_list_status, container, false);
            getBundleData();
            initViews();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending list and like requests so their callbacks no longer update the views.
        disposable.dispose();
    }

    private void getBundleData() {
        Bundle data = getArguments();
        if (data != null) {
            userId = data.getString("user_id", "");
        }
    }

    private void loadData() {
        // Shows the loading animation, then fetches the first page; the retry button comes back
        // here too.
        statusView.showLoadingAnimated();
        loadDynamicList(true);
    }

    private void initViews() {
        disposable = new CompositeDisposable();
        statusView = rootView.findViewById(R.id.statusView);

        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // The height is the screen height minus 280 dp in pixels; for example, if 280 dp converts
        // to 840 px on a 1920 px screen, the status view is 1080 px tall.
        layoutParams.height = DensityUtil2.getScreenHeight(getActivity()) - DensityUtil2.dp2px(280.0F, getActivity());
        statusView.setLayoutParams(layoutParams);

        statusView.setRetryClickListener(view -> loadData());

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // 刷新控件的开关设置
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only on an explicit pull-up, not when the list reaches its end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadDynamicList(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDynamicList(true);
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);

        dynamicList = new ArrayList<>();
        adapter = new DynamicAdapter(R.layout.dynamic_item_list, dynamicList, activity);
        // Only the chess-share child view is handled, and it opens the topic detail without the
        // keyboard.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            if (view.getId() == R.id.layout_chess_share) {
                openTopicDetail(position, false);
            }
        });
        adapter.setFromMine(true);
        adapter.setFromUserCenter(true);
        adapter.setShowVFlag(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setCallBackListener(new DynamicAdapter.OnClickCallBackListener() {
            @Override
            public void videoClick(int position) {
                Bundle bundle = new Bundle();
                // Passes the poster's id, name and avatar with the topic id to the video list, and
                // leaves game alias and tag id empty.
                bundle.putString("user_id", dynamicList.get(position).getUser_id());
                bundle.putString("user_name", dynamicList.get(position).getUser_name());
                bundle.putString("avatar_url", dynamicList.get(position).getAvatar_url());
                bundle.putString("topic_id", dynamicList.get(position).getId());
                bundle.putString("game_alias", "");
                bundle.putString("game_tag_id", "");
                RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/videoPlayList", bundle);
            }

            /**
             * 图片放大显示
             */
            @Override
            public void imageItemClick(int position, int current, View view) {
                openImagePreview(position, current, view);
            }

            @Override
            public void onUserClick(int position) {

            }

            @Override
            public void onZanClick(int position) {
                //点赞
                likeDynamic(position);
            }

            @Override
            public void onCommentNumClick(int position) {
                openTopicDetail(position, true);
            }

            @Override
            public void onItemCommentClick(int position) {
                openTopicDetail(position, false);
            }

            @Override
            public void onTagClick(TagBean tagBean) {
                openTagCircle(tagBean);
            }

            @Override
            public void onItemClick(int position) {
                openTopicDetail(position, false);
            }

            @Override
            public void onChessPanelClick(int position) {

            }

            @Override
            public void onCommentUserClick(String userId) {
                UserCenterActivity.start(activity, userId);
            }
        });
    }

    //点赞动态
    private void likeDynamic(int position) {
        // Logged-out users go to the login screen, and no request is sent.
        if (AccountManager.getInstance().isLogin()) {
            // An item that is already liked only shows a toast, so no duplicate like request is
            // made.
            if (dynamicList.get(position).isIs_up()) {
                ToastUtil.show("您已经点过赞了");
            } else {
                disposable.add(UserNetHelper.INSTANCE.topicZan("0", dynamicList.get(position).getId(), "0", dynamicList.get(position).getGame_alias())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<CommitSuccessBean>>() {
                            @Override
                            public void accept(Result<CommitSuccessBean> commitSuccessBeanResult) throws Exception {
                                // On success the item is marked liked and good_count goes up by
                                // one locally, e.g. "12" becomes "13". If the count can't be
                                // parsed, the item still shows as liked but keeps its old count.
                                if (commitSuccessBeanResult.getData().isIs_success()) {
                                    dynamicList.get(position).setIs_up(true);
                                    try {
                                        String itemCount = dynamicList.get(position).getGood_count();
                                        int count = Integer.valueOf(itemCount) + 1;
                                        dynamicList.get(position).setGood_count(count + "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Only the changed row is redrawn.
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Only ApiException messages reach the user; other failures are
                                // ignored.
                                if (throwable instanceof ApiException) {
                                    ApiException apiException = (ApiException) throwable;
                                    ToastUtil.show(apiException.getMessage());
                                }
                            }
                        }));
            }
        } else {
            RouterUtil.toLogin(activity);
        }
    }

    //点击图片跳转
    private void openImagePreview(int position, int current, View view) {
        // Collects the image URLs of the tapped item, and current picks the image for the
        // shared-element transition, so it must be a valid index in that list.
        List<DynamicBean.ResourceBean> list = dynamicList.get(position).getResource_list();
        ArrayList<String> imageList = new ArrayList<>();
        for (DynamicBean.ResourceBean data : list) {
            imageList.add(data.getImage_url());
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", imageList);
        bundle.putBoolean("is_image_transition", true);
        bundle.putInt("pic_current_position", current);
        // Both the start and current positions are stored under "image_transition_sp" with the
        // same index.
        SharedPrefUtil.put("image_transition_sp", "start_position", current);
        SharedPrefUtil.put("image_transition_sp", "current_position", current);
        RouterUtil.openImagePreview(activity, view, bundle, imageList.get(current));
    }

    /**
     * 查看话题明细
     *
     * @param position 列表位置
     * @param seeAll   是否弹出键盘
     */
    private void openTopicDetail(int position, boolean seeAll) {
        // seeAll is true only from the comment-count click and is passed on as show_keyboard.
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", dynamicList.get(position).getId());
        bundle.putString("game_alias", dynamicList.get(position).getGame_alias());
        bundle.putBoolean("show_keyboard", seeAll);
        RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/topicDetail", bundle);
    }

    //动态列表处理
    private void handleListResult(Result<DynamicListBean> result, boolean fromRefresh) {
        // A null list counts as empty, so a refresh still clears old rows and can show the empty
        // view.
        List<DynamicBean> subscribeResultList = result.getData().getList();
        if (subscribeResultList == null) {
            subscribeResultList = new ArrayList<>();
        }
        // A refresh resets the cursor and drops old rows before appending, so the new page
        // replaces the list.
        if (fromRefresh) {
            lastDynamicId = "0";
            dynamicList.clear();
        }
        dynamicList.addAll(subscribeResultList);

        if (fromRefresh) {
            adapter.notifyDataSetChanged();
        } else {
            // New rows are appended at the old size; e.g. 20 existing rows plus 10 new ones gives
            // an insert at 20 with count 10.
            adapter.notifyItemRangeInserted(dynamicList.size() - subscribeResultList.size(), subscribeResultList.size());
        }
        // With no rows after the merge, load-more is turned off and the empty view is shown.
        if (dynamicList.size() == 0) {
            refreshLayout.setEnableLoadMore(false);
            statusView.setEmptyAttention(R.drawable.no_data, "还没有动态发布");
            statusView.showEmptyView();
        } else {
            refreshLayout.setEnableLoadMore(true);
            // The next load-more continues after the last row shown.
            lastDynamicId = dynamicList.get(dynamicList.size() - 1).getId();
            // total_size is parsed as an int and compared with the rows held; e.g. 30 rows against
            // "30" sets no-more-data.
            if (dynamicList.size() >= Integer.parseInt(result.getData().getTotal_size())) {
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        }
    }

    /**
     * 打开标签圈子
     */
    private void openTagCircle(TagBean tagBean) {
        Bundle bundle = new Bundle();
        bundle.putString("labelId", tagBean.getId());
        bundle.putString("game_alias", tagBean.getGame_alias());
        bundle.putBoolean("isFromTag", true);
        RouterUtil.navigate(activity, RouteConfig.MODULE_NEWS, "/circleMainList", bundle);
    }

    //查询动态列表
    private void loadDynamicList(boolean downRefresh) {
        // The cursor is "0" on refresh and lastDynamicId otherwise, and the same userId is sent
        // each time.
        disposable.add(
                UserNetHelper.INSTANCE.getMyDynamicList(downRefresh ? "0" : lastDynamicId, "", userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<DynamicListBean>>() {
                            @Override
                            public void accept(Result<DynamicListBean> result) throws Exception {
                                // Both indicators are finished whichever mode started the request.
                                statusView.clearViews();
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                handleListResult(result, downRefresh);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Both indicators end as failed, and only a refresh with no rows
                                // shows the failure view with retry; a failed load-more keeps the
                                // current rows.
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                if (downRefresh) {
                                    if (dynamicList.size() == 0) {
                                        statusView.showFailedDefault();
                                    }
                                }
                            }
                        })
        );
    }
}
