/*
 * Lists a user's posts, each pairing a comment with the topic it belongs to, with pull-to-refresh
 * and load more. Tapping a row opens the comment thread or the related content. onCreateView
 * builds the views once, reads user_id from the arguments set by newInstance and starts a refresh.
 * loadPosts fetches a page on the IO scheduler, and showPosts merges it on the main thread into
 * the posts list shared with MyPostAdapter. Paging is by page number: page holds the index of the
 * last page merged, a refresh requests page 0 and load more requests page + 1.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MyPostAdapter;
import com.pelrodex.user.mine.entity.MyPostBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 */

public class MyPostFragment extends MineBaseFragment {

    private Activity activity;
    private View rootView;
    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyPostAdapter adapter;
    private List<MyPostBean> posts;
    private CompositeDisposable disposables;
    /**
     * Index of the last page merged into posts; it changes only in showPosts, that is, only after
     * a successful load.
     */
    private int page = 0;
    private String userId;

    /**
     * Opens nothing if the topic is missing or its status is not "1", and shows a toast saying the
     * content was deleted.
     */
    private void openPostDetail(int position) {
        MyPostBean bean = posts.get(position);
        if (bean == null) {
            return;
        }
        if (bean.getTopic() == null || !"1".equals(bean.getTopic().getStatus())) {
            ToastUtil.show("该内容已被删除");
            return;
        }
        // If parent_id is empty or "0", the comment's own id is sent; otherwise the parent's id is
        // sent. Example: parent_id "57" sends "57", while parent_id "0" sends the comment's id.
        String prentId = bean.getComment().getParent_id();
        String commentId = (TextUtils.isEmpty(prentId) || "0".equals(prentId)) ? bean.getComment
                ().getId() : prentId;
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", commentId);
        bundle.putString("game_alias", bean.getTopic().getGame_alias());
        bundle.putBoolean("comment_from_my", true);
        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/commentDetail", bundle);
    }

    /**
     * Dispatches on the topic type string. Types 2, 4, 7, 8, 9, 10 and 12 go through RouterUtil to
     * a module route, and 14, 15 and 16 start an activity by class name through ActivityUtil; any
     * other type does nothing. Each destination expects its own bundle key, and some take the
     * topic id while others take related_id.
     */
    private void openTopic(int position) {
        MyPostBean.TopicBean topicBean = posts.get(position).getTopic();
        if (topicBean == null) {
            return;
        }
        if (!"1".equals(topicBean.getStatus())) {
            ToastUtil.show("该内容已被删除");
            return;
        }
        Bundle bundle = new Bundle();
        if ("2".equals(topicBean.getType())) {//news
            bundle.putString("topic_id", posts.get(position).getTopic().getId());
            bundle.putString("game_alias", posts.get(position).getTopic().getGame_alias());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/newsDetail", bundle);
        } else if ("4".equals(topicBean.getType())) {//topic
            bundle.putString("topic_id", posts.get(position).getTopic().getId());
            bundle.putString("game_alias", posts.get(position).getTopic().getGame_alias());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/topicDetail", bundle);
        } else if ("7".equals(topicBean.getType())) {//lol_match
            bundle.putString("match_id", posts.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolMatchDetail", bundle);
        } else if ("8".equals(topicBean.getType())) { // team
            bundle.putString("param_arg1", posts.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolTeamDetail", bundle);
        } else if ("9".equals(topicBean.getType())) { // player
            bundle.putString("playerId", posts.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolPlayerDetail", bundle);
        } else if ("10".equals(topicBean.getType())) {
            bundle.putString("topic_id", posts.get(position).getTopic().getId());
            bundle.putString("game_alias", posts.get(position).getTopic().getGame_alias());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
        } else if ("12".equals(topicBean.getType())) {//Blzz
            bundle.putString("id", posts.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_BLZZ, "/blzzMapDetail", bundle);
        } else if ("15".equals(topicBean.getType())) { // lscs deck
            bundle.putString("param_deck_id", posts.get(position).getTopic().getRelated_id());
            ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs" +
                ".simulation.activity.CardGroupDataDetailCommentActivity", bundle);
        } else if ("14".equals(topicBean.getType())) { // lscs faction
            bundle.putString("param_archetype_id", posts.get(position).getTopic().getRelated_id());
            ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity.GameTrendFactionDetailCommentActivity",
                bundle);
        } else if ("16".equals(topicBean.getType())) {//player
            bundle.putString("id", posts.get(position).getTopic().getRelated_id());
            bundle.putString("topic_id", posts.get(position).getTopic().getId());
            ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity" +
                ".CardGamerDetailCommentActivity", bundle);
        }
    }

    /**
     * 有数据有更多
     * 无数据
     * 有数据无更多
     */
    private void showPosts(Result<List<MyPostBean>> result, boolean isRefresh) {
        // A null page counts as empty. A refresh resets page to 0 and clears posts, while a
        // load-more increments page even when the returned page is empty. Example: after a refresh
        // page is 0, the next load-more requests 1 and sets page to 1 on success, so the one after
        // that requests 2.
        List<MyPostBean> list = result.getData();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (isRefresh) {
            page = 0;
            posts.clear();
        } else {
            page++;
        }
        posts.addAll(list);
        adapter.setNewData(posts);
        // With no posts at all the empty view is shown. Otherwise an empty page sets no-more-data
        // and a non-empty page clears it.
        if (posts.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, "还没有发布过信息");
            statusView.showEmpty();
        } else if (list.size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Because page changes only in showPosts, a failed load-more leaves it as it was, and the next
     * pull requests the same page again.
     */
    private void loadPosts(boolean isRefresh) {
        disposables.add(UserNetHelper.INSTANCE.getPostList(isRefresh ? 0 : page + 1, userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<MyPostBean>>>() {
                @Override
                public void accept(Result<List<MyPostBean>> result) throws Exception {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    statusView.clearViews();
                    showPosts(result, isRefresh);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Both indicators finish as failed. The failure view appears only when the
                    // list is empty, and NetworkUtil.checkNetwork is then called with the
                    // activity.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (posts.size() == 0) {
                        statusView.showFailedDefault();
                    }
                    NetworkUtil.checkNetwork(activity);
                }
            }));
    }

    /**
     * Builds the fragment with user_id in its arguments; getBundleData reads it back in
     * onCreateView.
     */
    public static MyPostFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        MyPostFragment fragment = new MyPostFragment();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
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
     * Shows the loading animation and reloads page 0; used for the first load and by the retry
     * button.
     */
    private void refreshData() {
        statusView.showLoadingAnimated();
        loadPosts(true);
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        statusView = (LoadStatusView) rootView.findViewById(R.id.statusView);
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        // The status view height is the screen height minus DensityUtil2.dp2px(280) pixels; for
        // example, with a 1920 px screen and dp2px returning 840, the height is 1080 px.
        int statusHeight = DensityUtil2.getScreenHeight(getActivity()) - DensityUtil2.dp2px(280f, getActivity());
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
                loadPosts(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPosts(true);
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        posts = new ArrayList<>();
        // The adapter shares the posts list, so the positions its callbacks report index straight
        // into posts.
        adapter = new MyPostAdapter(R.layout.item_personal_home_page_common, posts, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // onCommentClick opens the comment thread through openPostDetail, and onItemClick opens
        // the related content through openTopic.
        adapter.setListener(new MyPostAdapter.OnPostActionListener() {
            @Override
            public void onCommentClick(int position) {
                openPostDetail(position);
            }

            @Override
            public void onItemClick(int position) {
                openTopic(position);
            }
        });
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
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only once, and later calls return the cached rootView.
        // getBundleData must run before refreshData because the request needs userId.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_list_status, container, false);
            getBundleData();
            initViews();
            refreshData();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still in flight so its callbacks do not touch the destroyed views.
        disposables.dispose();
    }

}
