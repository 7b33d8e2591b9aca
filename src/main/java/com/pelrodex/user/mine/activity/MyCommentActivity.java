/*
 * Lists the comments the signed-in user has posted, loaded page by page from UserNetHelper into a
 * shared comments list that MyCommentAdapter displays. Pull-to-refresh reloads page one and
 * load-more asks for the page after the last one that loaded, with onCommentsLoaded updating page,
 * the list and the no-more-data flag. Taps on a row route to the comment detail, the author's user
 * center, the commented item or an image viewer, each first checking status fields on the row.
 * Rows whose target is gone lead to showDeleteDialog, which removes the row locally and calls
 * deleteComment; a DeleteTopicEvent from the event bus marks affected rows in place.
 */
package com.pelrodex.user.mine.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.event.DeleteTopicEvent;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.MyCommentAdapter;
import com.pelrodex.user.mine.entity.MyCommentBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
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
 * 我的评论页面
 */
public class MyCommentActivity extends BaseActivity {

    private CompositeDisposable disposables;

    private ImageView backButton;
    private TextView titleView;
    private TextView funcView;
    private LoadStatusView statusView;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private List<MyCommentBean> comments;
    private MyCommentAdapter adapter;

    private String userId = AccountManager.getInstance().getUserId();

    /**
     * Number of the last page that loaded successfully; starts at 1 and is changed only in
     * onCommentsLoaded.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.user_activity_my_comment);
        initViews();
        loadData();
        // Unregistered in onDestroy, so topic-deletion events reach this activity only while it
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topicDeleteEvent(DeleteTopicEvent event){
        // Marks every comment on the deleted topic with status "3". The detail and preview
        // handlers then offer to clear that record instead of opening it.
        if (comments == null || comments.size() == 0) {
            return;
        }
        if (event == null){
            return;
        }else{
            String deletedTopicId = event.getTopicId();
            if (TextUtils.isEmpty(deletedTopicId)){
                return;
            }
            for (int i=0;i<comments.size();i++){
                MyCommentBean bean = comments.get(i);
                if (bean != null){
                    String topicId = bean.getTopic_id();
                    if (deletedTopicId.equals(topicId)){
                        // Replaces the title with a placeholder and clears the author name and
                        // cover so the row stops showing the removed topic.
                        bean.setTopic_title("这条动态已经被删除了");
                        bean.setTopic_user_name(null);
                        bean.setTopic_status("3");
                        bean.setTopic_cover_url(null);
                    }
                }else{
                    // A null entry ends the loop and the method returns before
                    // notifyDataSetChanged, so rows changed earlier in the loop are not redrawn.
                    return;
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    private void loadData() {
        statusView.showLoadingAnimated();
        requestComments(true);
    }

    private void initViews() {
        disposables = new CompositeDisposable();
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("我的评论");
        funcView = findViewById(R.id.tv_func);
        funcView.setVisibility(View.VISIBLE);
        funcView.setText("");
        funcView.setOnClickListener(clickListener);

        statusView = findViewById(R.id.statusView);
        // Retry shows the loading animation again and requests page one, the same path as the
        // first load.
        statusView.setRetryClickListener(v -> {
            loadData();
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Load-more runs only on an explicit pull-up, not automatically when the list is scrolled
        // to its end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            // 加载下一页
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestComments(false);
            }

            // 重新加载第一页
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestComments(true);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        comments = new ArrayList<>();
        adapter = new MyCommentAdapter(R.layout.user_item_my_comment, comments, this, "my_comment");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The row root opens the comment detail, the avatar or name opens that user's center, and
        // the quoted item block opens the commented content.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            if (id == R.id.rl_root_view) {//回复评论
                openCommentDetail(position);
            } else if (id == R.id.iv_head || id == R.id.tv_name) {//个人主页
                UserCenterActivity.start(this, comments.get(position).getUser_id());
            } else if (id == R.id.rl_news) {//帖子详情
                openTopicDetail(position);
            }
        });
        // A reply tap follows the same path as tapping the row root; a content tap opens the
        // comment's images.
        adapter.setListener(new MyCommentAdapter.CommentClickListener() {
            @Override
            public void onReplyClick(int position) {
                openCommentDetail(position);
            }

            @Override
            public void onContentClick(int position) {
                openImagePreview(position);
            }
        });
    }

    /**
     * 回复列表的读取数据
     */
    private void requestComments(final boolean refresh) {
        // Example: with page at 3, load-more requests page 4 and refresh requests page 1; page
        // itself changes only after a successful response, so a failed load-more asks for page 4
        // again next time.
        int nextPage = 1;
        if (!refresh) {
            nextPage = page + 1;
        }
        disposables.add(UserNetHelper.INSTANCE.getMyCommentList(nextPage, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MyCommentBean>>>() {
                    @Override
                    public void accept(Result<List<MyCommentBean>> result) throws Exception {
                        //重置刷新
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        statusView.clearViews();
                        onCommentsLoaded(result, refresh);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //失败
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        //本地网络检查
                        NetworkUtil.isNetworkAvailable(MyCommentActivity.this);
                        // The failed view replaces the screen only when no rows are held;
                        // otherwise the existing rows stay and only the pull indicator reports
                        // failure. Its retry button runs loadData.
                        if (comments.size() == 0) {
                            statusView.showFailedDefault();
                        }
                    }
                }));
    }

    /**
     * 评论数据读取之后的处理方法
     */
    private void onCommentsLoaded(Result<List<MyCommentBean>> result, boolean refresh) {
        List<MyCommentBean> newData = result.getData();
        // Null data counts as an empty page, so a refresh that returns nothing clears the list and
        // shows the empty view.
        if (newData == null) {//没有数据了
            newData = new ArrayList<>();
        }
        if (refresh) {//刷新
            page = 1;
            comments.clear();
        } else {
            page++;
        }
        comments.addAll(newData);

        // The adapter was built over this same list, so setNewData here receives the list already
        // changed above.
        adapter.setNewData(comments);
        if (comments.size() == 0) {
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmptyView();
        } else {
            // list_size is compared with the total rows now held, not with this page's size.
            // Example: 40 rows held and list_size 40 turns load-more off; 20 rows and list_size 40
            // leaves it on.
            if (comments.size() >= result.getList_size()) {//没有数据了
                refreshLayout.setNoMoreData(true);
            } else {
                refreshLayout.setNoMoreData(false);
            }
        }
    }

    private View.OnClickListener clickListener = view -> {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_func) {
            onFuncClicked();
        }
    };

    private void onFuncClicked() {

    }

    private void openImagePreview(int position) {
        MyCommentBean bean = comments.get(position);
        if (bean == null) {
            return;
        }
        String topicStatus = bean.getTopic_status();
        // Status "3" is what topicDeleteEvent sets on rows whose topic was deleted; such rows
        // offer to clear the record instead of opening anything.
        if ("3".equals(topicStatus)) { //删除
            showDeleteDialog(position, bean.getId(), bean.getGame_alias(), "要查看的信息已不存在，是否清除这条记录？");
            return;
        }
        List<MyCommentBean.ImageBean> images = comments.get(position).getImage_urls();
        // The viewer opens at the first image; a comment with no images does nothing on this tap.
        if (images != null && images.size() > 0) {
            ArrayList<String> urls = new ArrayList<>();
            for (MyCommentBean.ImageBean image : images) {
                urls.add(image.getUrl());
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("pic_list", urls);
            bundle.putInt("pic_current_position", 0);
            RouterUtil.navigate(this, RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
        }
    }

    private void openTopicDetail(int position) {
        MyCommentBean bean = comments.get(position);
        if (bean == null) {
            return;
        }
        String topicStatus = bean.getTopic_status();
        if ("3".equals(topicStatus)) { //删除
            showDeleteDialog(position, bean.getId(), bean.getGame_alias(), "要查看的信息已不存在，是否清除这条记录？");
            return;
        }
        // Status "3" was handled above; any value other than "1" only shows a toast and leaves the
        // row in place.
        if (!"1".equals(topicStatus)) {
            ToastUtil.show("该内容已被删除");
            return;
        }

        Bundle bundle = new Bundle();
        String routerGroup = "";
        String routerPath = "";

        // topic_type selects the destination and the bundle key it expects: news, group and
        // gallery pages take topic_id with game_alias, while match, team, player and map pages
        // take related_id under their own key names.
        if ("2".equals(bean.getTopic_type())) {//资讯
            bundle.putString("topic_id", comments.get(position).getTopic_id());
            bundle.putString("game_alias", comments.get(position).getGame_alias());
            routerGroup = RouteConfig.MODULE_NEWS;
            routerPath = "/newsDetail";
        } else if ("4".equals(bean.getTopic_type())) {//圈子
            bundle.putString("topic_id", comments.get(position).getTopic_id());
            bundle.putString("game_alias", comments.get(position).getGame_alias());
            routerGroup = RouteConfig.MODULE_TOPIC;
            routerPath = "/topicDetail";
        } else if ("7".equals(bean.getTopic_type())) {//赛事
            bundle.putString("match_id", comments.get(position).getRelated_id());
            routerGroup = RouteConfig.MODULE_LOL;
            routerPath = "/lolMatchDetail";
        } else if ("8".equals(bean.getTopic_type())) {//战队
            bundle.putString("param_arg1", comments.get(position).getRelated_id());
            routerGroup = RouteConfig.MODULE_LOL;
            routerPath = "/lolTeamDetail";
        } else if ("9".equals(bean.getTopic_type())) {//选手
            bundle.putString("playerId", comments.get(position).getRelated_id());
            routerGroup = RouteConfig.MODULE_LOL;
            routerPath = "/lolPlayerDetail";
        } else if ("10".equals(bean.getTopic_type())) {//图集
            bundle.putString("topic_id", comments.get(position).getTopic_id());
            bundle.putString("game_alias", comments.get(position).getGame_alias());
            routerGroup = RouteConfig.MODULE_NEWS;
            routerPath = "/imageListDetail";
        } else if ("12".equals(bean.getTopic_type())) {//地图
            bundle.putString("id", comments.get(position).getRelated_id());
            routerGroup = RouteConfig.MODULE_BLZZ;
            routerPath = "/blzzMapDetail";
        } else if ("15".equals(bean.getTopic_type())) {//卡组
            bundle.putString("param_deck_id", comments.get(position).getRelated_id());
            // Types 15, 14 and 16 start an activity by class name through ActivityUtil and return
            // before the router call; any unlisted type opens nothing.
            ActivityUtil.startActivity(this, "com.pelrodex.lscs.simulation.activity.CardGroupDataDetailCommentActivity", bundle);
            return;
        } else if ("14".equals(bean.getTopic_type())) {// 流派
            bundle.putString("param_archetype_id", comments.get(position).getRelated_id());
            ActivityUtil.startActivity(this, "com.pelrodex.lscs.simulation.activity.GameTrendFactionDetailCommentActivity", bundle);
            return;
        } else if ("16".equals(bean.getTopic_type())){ // 卡片
            bundle.putString("id",comments.get(position).getRelated_id());
            bundle.putString("topic_id",comments.get(position).getTopic_id());
            ActivityUtil.startActivity(this,"com.pelrodex.lscs.simulation.activity.CardGamerDetailCommentActivity",bundle);
            return;
        } else {
            return;
        }
        // Reached only by the branches that set routerGroup and routerPath.
        RouterUtil.navigate(this, routerGroup, routerPath, bundle);
    }

    /**
     * 打开评论详情页面
     */
    private void openCommentDetail(int position) {
        MyCommentBean bean = comments.get(position);
        if (bean == null) {
            return;
        }
        String topicStatus = bean.getTopic_status();
        MyCommentBean.ParentPostBean parentPostBean = comments.get(position).getParent_post();
        // A removed parent post (status "4" or "3") is checked before the topic status, so the
        // clear-record dialog wins even when the topic is also gone.
        if (parentPostBean != null) {
            String parentPostStatus = parentPostBean.getStatus();
            if ("4".equals(parentPostStatus) || "3".equals(parentPostStatus)) {//删除记录
                showDeleteDialog(position, bean.getId(), bean.getGame_alias(), "无法查看被删除内容，是否清除这条记录？");
                return;
            }
        }
        if (!"1".equals(topicStatus)) {
            ToastUtil.show("该内容已被删除");
            return;
        }
        // With no parent post, or one without an id, the row is a top-level comment and its own
        // status must be "1"; otherwise the parent's status decides.
        if (parentPostBean == null || TextUtils.isEmpty(parentPostBean.getId())) {//评论删除
            if (!"1".equals(bean.getStatus())) {
                ToastUtil.show("该内容已被删除");
                return;
            }
        } else {//回复删除
            if (!"1".equals(bean.getParent_post().getStatus())) {
                ToastUtil.show("该内容已被删除");
                return;
            }
        }

        String commentId = comments.get(position).getParent_id();
        // The detail page opens the thread root: a reply uses its parent_id, while an empty or "0"
        // parent_id means a top-level comment that uses its own id. Example: parent_id "57" opens
        // 57; parent_id "0" with id "88" opens 88.
        if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {
            commentId = comments.get(position).getId();
        }
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", commentId);
        bundle.putString("game_alias", comments.get(position).getGame_alias());
        bundle.putBoolean("comment_from_my", true);
        RouterUtil.navigate(this, RouteConfig.MODULE_NEWS, "/commentDetail", bundle);
    }

    //显示删除弹出框
    public void showDeleteDialog(int position, String id, String gameAlias, String title) {
        // position, id and gameAlias are captured now and used only when the left ("清除") button is
        // pressed; the right button has no listener set here.
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage(title);
        dialog.setLeftButtonMessage("清除");
        dialog.setRightButtonMessage("取消");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the dialog only closes and the row stays in the list.
                if (!NetworkUtil.isNetworkAvailable(MyCommentActivity.this)) {
                    dialog.dismiss();
                    return;
                }
                deleteComment(id, gameAlias);
                dialog.dismiss();
                // The row is removed at once by its captured position, without waiting for the
                // server's answer to deleteComment.
                comments.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        dialog.showStyleDialog(this);
    }

    /**
     * 评论的删除
     */
    public void deleteComment(String id, String gameAlias) {
        // A successful response does not change the list, because showDeleteDialog has already
        // removed the item. A failed request reloads the list from the first page.
        disposables.add(UserNetHelper.INSTANCE.deleteComment(id, gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        if (booleanBeanResult != null && booleanBeanResult.getData() != null) {
                            booleanBeanResult.getData().isIs_success();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reloading page one brings the locally removed row back if the server
                        // still holds it.
                        ToastUtil.show("删除失败");
                        requestComments(true);
                    }
                }));
    }
}
