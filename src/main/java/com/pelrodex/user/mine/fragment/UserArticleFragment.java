/*
 * Shows one user's posts and comments as a paged list, with pull-to-refresh and pull-up load-more.
 * onCreateView builds the view only once, reads the user id from the arguments, wires the refresh
 * layout, status view and adapter, and then starts the first load. loadArticles asks UserNetHelper
 * for page 0 or for the next page. handleArticleResult applies the result to postList, which the
 * adapter also holds, and advances page only after a successful response. Taps open other modules'
 * screens based on the item's topic status and type. Subscriptions collect in compositeDisposable
 * and are disposed in onDestroy.
 */
package com.pelrodex.user.mine.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserArticleFragment extends MineBaseFragment {

    private Activity activity;
    private View rootView;
    private String userId;
    /**
     * Index of the last page that loaded successfully; it resets to 0 on every successful refresh.
     */
    private int page = 0;
    /**
     * The same list instance is handed to the adapter and is changed in place, so adapter
     * positions index directly into it.
     */
    private List<MyPostBean> postList;
    private MyPostAdapter adapter;
    private RecyclerView recyclerView;
    private CompositeDisposable compositeDisposable;
    private SmartRefreshLayout refreshLayout;
    private LoadStatusView statusView;

    /**
     * Returns null until initView has run inside onCreateView.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so inflation, listener wiring and the first
        // load happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_list_status, container, false);
            getBundleData();
            initView();
            reloadData();
        }
        return rootView;
    }

    /**
     * Stores the id under "user_id", the key getBundleData reads back.
     */
    public static UserArticleFragment newInstance(String userId) {
        UserArticleFragment fragment = new UserArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields an empty string; with no arguments at all, userId stays null.
            userId = bundle.getString("user_id", "");
        }
    }

    /**
     * Used both for the first load and by the status view's retry button; the success or failure
     * callback later replaces the loading animation.
     */
    private void reloadData() {
        statusView.showLoadingAnimated();
        loadArticles(true);
    }

    private void initView() {
        compositeDisposable = new CompositeDisposable();
        statusView = rootView.findViewById(R.id.statusView);
        ViewGroup.LayoutParams params = statusView.getLayoutParams();
        // The status view is sized to the screen height minus 280dp; for example, if dp2px gives
        // 840px on a 2000px screen, the view is 1160px tall.
        params.height = DensityUtil2.getScreenHeight(getActivity()) - DensityUtil2.dp2px(280.0F, getActivity());
        statusView.setLayoutParams(params);
        statusView.setRetryClickListener(v -> reloadData());

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Automatic load-more is off, so the next page is requested only by an explicit pull-up.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadArticles(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadArticles(true);
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerView);
        postList = new ArrayList<>();
        adapter = new MyPostAdapter(R.layout.item_personal_home_page_common, postList, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Positions passed back by the adapter index into postList.
        adapter.setListener(new MyPostAdapter.OnPostActionListener() {
            @Override
            public void onCommentClick(int position) {
                openCommentDetail(position);
            }

            @Override
            public void onItemClick(int position) {
                openTopicDetail(position);
            }
        });
    }

    /**
     * 查看评论详情页
     */
    private void openCommentDetail(int position) {
        // A null entry does nothing, and a topic whose status is not "1" (or is missing) is
        // reported as deleted.
        MyPostBean bean = postList.get(position);
        if (null == bean) {
            return;
        }
        if (bean.getTopic() == null || !"1".equals(bean.getTopic().getStatus())) {
            ToastUtil.show("该内容已被删除");
            return;
        }

        // A parent_id that is empty or "0" means the comment is top-level, so its own id is used;
        // for example, parent_id "0" and id "57" give comment_id "57", while parent_id "12" opens
        // comment 12.
        String commentId = bean.getComment().getParent_id();
        if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {
            commentId = bean.getComment().getId();
        }

        Bundle bundle = new Bundle();
        bundle.putString("comment_id", commentId);
        bundle.putString("game_alias", bean.getTopic().getGame_alias());
        bundle.putBoolean("comment_from_my", true);

        RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/commentDetail", bundle);
    }

    /**
     * 查看帖子详情页
     */
    private void openTopicDetail(int position) {
        // The topic type picks the destination. Types 2, 4 and 10 pass the topic id and game
        // alias; 7, 8, 9, 12, 14 and 15 pass related_id under the key each screen expects; 16
        // passes both ids; any other type does nothing.
        MyPostBean.TopicBean topicBean = postList.get(position).getTopic();
        if (null == topicBean) {
            return;
        }
        if (!"1".equals(topicBean.getStatus())) {
            ToastUtil.show("该内容已被删除");
            return;
        }
        Bundle bundle = new Bundle();
        /* 新闻*/
        if ("2".equals(topicBean.getType())) {
            bundle.putString("topic_id", postList.get(position).getTopic().getId());
            bundle.putString("game_alias", postList.get(position).getTopic().getGame_alias());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/newsDetail", bundle);
            // 帖子
        } else if ("4".equals(topicBean.getType())) {
            bundle.putString("topic_id", postList.get(position).getTopic().getId());
            bundle.putString("game_alias", postList.get(position).getTopic().getGame_alias());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_TOPIC, "/topicDetail", bundle);
            // 赛事
        } else if ("7".equals(topicBean.getType())) {
            bundle.putString("match_id", postList.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolMatchDetail", bundle);
            // 战队
        } else if ("8".equals(topicBean.getType())) {
            bundle.putString("param_arg1", postList.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolTeamDetail", bundle);
            // 选手
        } else if ("9".equals(topicBean.getType())) {
            bundle.putString("playerId", postList.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_LOL, "/lolPlayerDetail", bundle);
            //图文
        } else if ("10".equals(topicBean.getType())) {
            bundle.putString("topic_id", postList.get(position).getTopic().getId());
            bundle.putString("game_alias", postList.get(position).getTopic().getGame_alias());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
            // 地图详情
        } else if ("12".equals(topicBean.getType())) {
            bundle.putString("id", postList.get(position).getTopic().getRelated_id());
            RouterUtil.navigate(getActivity(), RouteConfig.MODULE_BLZZ, "/blzzMapDetail", bundle);
            // 卡组详情
        } else if ("15".equals(topicBean.getType())) {
            bundle.putString("param_deck_id", postList.get(position).getTopic().getRelated_id());
            // This screen and the next two are started by class name through ActivityUtil rather
            // than through the router.
            ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity.CardGroupDataDetailCommentActivity", bundle);
            // 流派
        } else if ("14".equals(topicBean.getType())) {
            bundle.putString("param_archetype_id", postList.get(position).getTopic().getRelated_id());
            ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity.GameTrendFactionDetailCommentActivity", bundle);
            // 卡手
        } else if ("16".equals(topicBean.getType())) {
            bundle.putString("id", postList.get(position).getTopic().getRelated_id());
            bundle.putString("topic_id", postList.get(position).getTopic().getId());
            ActivityUtil.startActivity(getActivity(), "com.pelrodex.lscs.simulation.activity.CardGamerDetailCommentActivity", bundle);
        }
    }

    private void loadArticles(final boolean isRefresh) {
        // A refresh always asks for page 0, and load-more asks for page + 1. For example, after
        // two successful load-mores page is 2, so the next request is for page 3. A failed request
        // leaves page unchanged, so the following load-more retries the same page.
        int currentPage = isRefresh ? 0 : page + 1;
        compositeDisposable.add(UserNetHelper.INSTANCE
                .getArticleList(currentPage, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Both indicators are finished whichever one started the request, and the
                    // status view is cleared before the result decides what to show.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    statusView.clearViews();
                    handleArticleResult(result, isRefresh);
                }, error -> {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // On failure the failed view appears only when nothing is listed; items
                    // already shown stay visible.
                    if (postList.size() == 0) {
                        statusView.showFailed();
                    }
                    NetworkUtil.showNetworkError(activity);
                }));
    }

    private void handleArticleResult(Result<List<MyPostBean>> result, boolean isRefresh) {
        // A null payload is treated like an empty page.
        List<MyPostBean> list = result.getData();
        if (list == null) {
            list = new ArrayList<>();
        }
        // A refresh resets the page and replaces the items; a load-more appends them and moves
        // page forward.
        if (isRefresh) {
            page = 0;
            postList.clear();
        } else {
            page++;
        }
        postList.addAll(list);
        adapter.setNewData(postList);
        // An entirely empty list shows the empty view with a copy-address action. An empty page on
        // a non-empty list marks the end of the data. Any non-empty page turns load-more back on,
        // for example after a refresh that follows an earlier end.
        if (postList.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.user_empty_article));
            statusView.setShowArticleClickListener(view -> {
                showCopyUrlDialog();
            });
            statusView.showEmptyView();
        } else if (list.size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Created on first use and reused for later taps.
     */
    private AnzoUiDialog7Fragment dialog;

    private void showCopyUrlDialog() {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the string resource as plain text with no label.
        cmb.setPrimaryClip(ClipData.newPlainText(null, getResources().getString(R.string.user_tougao_url)));
        if (null == dialog) {
            dialog = new AnzoUiDialog7Fragment();
            dialog.setTitleText("复制成功");
            dialog.setContentMessage("创作平台地址已复制到剪贴板，请使用电脑浏览器访问");
            dialog.setButtonText("知道了");
        }
        dialog.showStyleDialog(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending requests, so their callbacks cannot reach views after
        // destruction.
        compositeDisposable.dispose();
    }
}
