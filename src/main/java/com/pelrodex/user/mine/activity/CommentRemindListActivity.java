/*
 * Shows a paged list of comment-reminder messages and lets the user open the related content,
 * reply inline, or clear the whole list. onCreate builds the views and then loads the first page.
 * Pull-to-refresh and load-more both go through loadComments, and handleCommentList merges each
 * result into the shared comments list and moves the lastId cursor forward. Item clicks check
 * status fields on the bean before routing to a detail screen or opening the reply input. A sent
 * reply passes a login check and TestFlowManager, goes out through one of two network calls, and
 * then the list auto-refreshes; every request joins one CompositeDisposable that onDestroy
 * disposes.
 */
package com.pelrodex.user.mine.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.user.R;
import com.pelrodex.user.evaluation.flow.TestFlowManager;
import com.pelrodex.user.mine.adapter.MyCommentAdapter;
import com.pelrodex.user.mine.entity.MyCommentBean;
import com.pelrodex.user.mine.view.ClearMessageDialog;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.entity.CommitSuccessBean;
import com.pelrodex.view.commentinput.CommentInputListener;
import com.pelrodex.view.commentinput.CommentInputView;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中评论提醒
 **/
public class CommentRemindListActivity extends BaseActivity {
    /**
     * Container that hosts the reply input view while a reply is being written; it is emptied
     * again when the reply closes.
     */
    private FrameLayout inputEditRoot;


    /**
     * Overlay made visible while the reply input is open; tapping it calls hideReplyInput to close
     * the input.
     */
    private FrameLayout commentTagView;
    /**
     * Created lazily by the first showReplyInput call and reused afterwards; hideReplyInput calls
     * clearAll on it, so it relies on showReplyInput having created it first.
     */
    private CommentInputView inputView;


    /**
     * Backing list shared by reference with the adapter; the positions passed to click callbacks
     * index directly into it.
     */
    private List<MyCommentBean> comments;
    private MyCommentAdapter adapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Paging cursor holding the id of the last loaded item, with "0" meaning start from the top.
     * Load-more sends it to the server, and so does deleteCommentMessage.
     */
    private String lastId = "0";
    /**
     * Collects every network subscription so that onDestroy can drop them all at once.
     */
    private CompositeDisposable compositeDisposable;
    private LoadingDialog loadingDialog;


    private LoadStatusView statusView;
    private ImageView backButton;
    private TextView titleView;
    private ImageView funcButton;


    /**
     * Built on first use by showMoreMenu and shown again on later taps.
     */
    private ClearMessageDialog menuDialog;
    private AnzoUiDialog1Fragment clearDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_comment_remind);
        initViews();
        loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops pending responses from updating views after the activity is gone.
        compositeDisposable.dispose();
    }

    private void loadFirstPage() {
        // The loading state set here is removed by clearViews in the success callback, or replaced
        // by showFailed on error.
        statusView.showLoading();
        loadComments(true);
    }

    private void initViews() {
        compositeDisposable = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("评论提醒");
        funcButton = findViewById(R.id.iv_func);
        funcButton.setVisibility(View.GONE);
        funcButton.setImageResource(R.drawable.pltx_delete_ic);
        funcButton.setOnClickListener(clickListener);
        inputEditRoot = findViewById(R.id.input_edit_root);
        commentTagView = findViewById(R.id.fl_comment_tag_view);
        commentTagView.setOnClickListener(clickListener);
        statusView = findViewById(R.id.statusView);
        // Retry behaves like a fresh first load, so the cursor is reset and the list is replaced.
        statusView.setRetryClickListener(view -> {
            statusView.showLoading();
            loadComments(true);
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more off, the next page loads only when the user pulls up past the end of
        // the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadComments(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadComments(true);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        comments = new ArrayList<>();
        // The adapter receives the same list instance that handleCommentList later mutates and
        // passes back through setNewData.
        adapter = new MyCommentAdapter(R.layout.user_item_my_comment, comments, this, "comment_remind");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        // Dispatches on the id of the child view that was tapped: the row opens the comment
        // detail, the avatar or name opens the user's page, the news block opens the topic, and
        // the reply button first checks whether a reply is allowed.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.rl_root_view) {
                openCommentDetail(position);
            } else if (view.getId() == R.id.iv_head || view.getId() == R.id.tv_name) {
                UserCenterActivity.start(this, comments.get(position).getUser_id());
            } else if (view.getId() == R.id.rl_news) {
                openTopicDetail(position);
            } else if (view.getId() == R.id.tv_reply) {
                checkReplyable(position);
            }
        });
        // Tapping the content opens its images, and tapping the reply area opens the same comment
        // detail as tapping the row.
        adapter.setListener(new MyCommentAdapter.CommentClickListener() {
            @Override
            public void onContentClick(int position) {
                openImageList(position);
            }

            @Override
            public void onReplyClick(int position) {
                openCommentDetail(position);
            }
        });
    }


    /**
     * One listener is shared by the back button, the delete button and the reply overlay, and it
     * tells them apart by view id.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_func) {
            showMoreMenu();
        } else if (view.getId() == R.id.fl_comment_tag_view) {
            hideReplyInput();
        }
    };

    /**
     * Hides the overlay and keyboard, detaches the input view from its container, then clears the
     * text held by the input.
     */
    private void hideReplyInput() {
        commentTagView.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(inputEditRoot);
        inputEditRoot.removeAllViews();
        inputView.clearAll();
    }

    private void showMoreMenu() {
        // The clear callback does not delete anything by itself; it opens a second confirmation
        // dialog.
        if (menuDialog == null) {
            menuDialog = new ClearMessageDialog(this);
            menuDialog.setOnClearListener(() -> {
                showClearDialog();
            });
        }
        menuDialog.show();
    }


    private void showClearDialog() {
        // Dismisses any confirmation dialog that is still showing before a new one replaces the
        // field, so only one is visible.
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
        clearDialog = DialogFactory.createDialog1();
        clearDialog.setContentMessage("确定要清除消息列表吗");
        clearDialog.setLeftButtonMessage("取消");
        clearDialog.setRightButtonMessage("确认");
        // The right button confirms: it closes the dialog, logs an analytics event, then sends the
        // delete request.
        clearDialog.setRightClickListener(view -> {
            clearDialog.dismiss();
            Analytics.onEvent(this, getString(R.string.user_m_w_my_news_remind_clean));
            deleteAllMessages();
        });
        clearDialog.showStyleDialog(this);
    }

    private void deleteAllMessages() {
        // Sends the current lastId. On success it resets the cursor to "0", empties the list,
        // hides the delete button and shows the empty state. If is_success is false, nothing
        // changes. On error it shows the failed state and a toast.
        compositeDisposable.add(UserNetHelper.INSTANCE.deleteCommentMessage(lastId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Result<CommitSuccessBean>>() {
                            @Override
                            public void accept(Result<CommitSuccessBean> result) throws Exception {
                                if (result.getData().isIs_success()) {
                                    lastId = "0";
                                    comments.clear();
                                    adapter.setNewData(comments);
                                    funcButton.setVisibility(View.GONE);
                                    statusView.setEmptyAttention(R.drawable.no_data, "暂时没有新消息");
                                    statusView.showEmpty();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                statusView.showFailed();
                                ToastUtil.show("清除消息列表失败");
                            }
                        }));
    }

    private void openTopicDetail(int position) {
        // Only a topic_status of "1" lets navigation go ahead; any other value, including null,
        // shows a deleted-content toast.
        if (!"1".equals(comments.get(position).getTopic_status())) {
            ToastUtil.show("该内容已被删除");
            return;
        }
        MyCommentBean commentBean = comments.get(position);
        Bundle bundle = new Bundle();
        String group, path;
        // The topic_type string picks the destination. Types 2, 4 and 10 pass topic_id and
        // game_alias, and 7, 8, 9 and 12 pass related_id under different keys. For example, type
        // "8" puts related_id under "param_arg1" and routes to MODULE_LOL with "/lolTeamDetail".
        if ("2".equals(commentBean.getTopic_type())) {
            bundle.putString("topic_id", comments.get(position).getTopic_id());
            bundle.putString("game_alias", comments.get(position).getGame_alias());
            group = RouteConfig.MODULE_NEWS;
            path = "/newsDetail";
        } else if ("4".equals(commentBean.getTopic_type())) {
            bundle.putString("topic_id", comments.get(position).getTopic_id());
            bundle.putString("game_alias", comments.get(position).getGame_alias());
            group = RouteConfig.MODULE_TOPIC;
            path = "/topicDetail";
        } else if ("7".equals(commentBean.getTopic_type())) {
            bundle.putString("match_id", comments.get(position).getRelated_id());
            group = RouteConfig.MODULE_LOL;
            path = "/lolMatchDetail";
        } else if ("8".equals(commentBean.getTopic_type())) {
            bundle.putString("param_arg1", comments.get(position).getRelated_id());
            group = RouteConfig.MODULE_LOL;
            path = "/lolTeamDetail";
        } else if ("9".equals(commentBean.getTopic_type())) {
            bundle.putString("playerId", comments.get(position).getRelated_id());
            group = RouteConfig.MODULE_LOL;
            path = "/lolPlayerDetail";
        } else if ("10".equals(commentBean.getTopic_type())) {
            bundle.putString("topic_id", comments.get(position).getTopic_id());
            bundle.putString("game_alias", comments.get(position).getGame_alias());
            group = RouteConfig.MODULE_NEWS;
            path = "/imageListDetail";
        } else if ("12".equals(commentBean.getTopic_type())) {
            bundle.putString("id", comments.get(position).getRelated_id());
            group = RouteConfig.MODULE_BLZZ;
            path = "/blzzMapDetail";
        } else if ("15".equals(commentBean.getTopic_type())) {
            // Types 15, 14 and 16 start an activity by its class name through ActivityUtil and
            // return before the router call at the end.
            bundle = new Bundle();
            bundle.putString("param_deck_id", comments.get(position).getRelated_id());
            group = "com.pelrodex.lscs.simulation.activity.CardGroupDataDetailCommentActivity";
            ActivityUtil.startActivity(this, group, bundle);
            return;
        } else if ("14".equals(commentBean.getTopic_type())) {
            bundle = new Bundle();
            bundle.putString("param_archetype_id", comments.get(position).getRelated_id());
            group = "com.pelrodex.lscs.simulation.activity.GameTrendFactionDetailCommentActivity";
            ActivityUtil.startActivity(this, group, bundle);
            return;
        } else if ("16".equals(commentBean.getTopic_type())) {
            bundle = new Bundle();
            bundle.putString("id", comments.get(position).getRelated_id());
            bundle.putString("topic_id", comments.get(position).getTopic_id());
            group = "com.pelrodex.lscs.simulation.activity.CardGamerDetailCommentActivity";
            ActivityUtil.startActivity(this, group, bundle);
            return;
        } else {
            // An unrecognised type does nothing.
            return;
        }
        // Reached only by the branches that set both a router group and a path.
        RouterUtil.navigate(this, group, path, bundle);
    }

    /**
     * Collects the URL of every image and opens the image viewer at the first one; a null or empty
     * image list does nothing.
     */
    private void openImageList(int position) {
        List<MyCommentBean.ImageBean> imageList = comments.get(position).getImage_urls();
        if (imageList != null && imageList.size() > 0) {
            ArrayList<String> imageUrls = new ArrayList<>();
            for (MyCommentBean.ImageBean image : imageList) {
                imageUrls.add(image.getUrl());
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("pic_list", imageUrls);
            bundle.putInt("pic_current_position", 0);
            RouterUtil.navigate(this, RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
        }
    }

    /**
     * A first load always sends "0", whatever lastId holds, while a load-more sends the current
     * cursor. The same callbacks serve both refresh and load-more, so both indicators are finished
     * each time, and on error false marks them as failed.
     */
    private void loadComments(boolean isFirstLoad) {
        compositeDisposable.add(UserNetHelper.INSTANCE.getCommentRemindMsgList(isFirstLoad ? "0" : lastId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Result<List<MyCommentBean>>>() {
                            @Override
                            public void accept(Result<List<MyCommentBean>> result) throws Exception {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                // Removes the loading, failed or empty overlay before
                                // handleCommentList decides whether to show the empty state again.
                                statusView.clearViews();
                                handleCommentList(result, isFirstLoad);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                statusView.showFailed();
                                NetworkUtil.showNetworkError(CommentRemindListActivity.this);
                            }
                        }));
    }

    /**
     * Navigation needs topic_status "1", and then either frompost_status "1" when parent_id is
     * empty or parent_status "1" otherwise; each failure shows a toast.
     */
    private void openCommentDetail(int position) {
        MyCommentBean commentBean = comments.get(position);
        String topicStatus = comments.get(position).getTopic_status();
        String fromPost = comments.get(position).getParent_id();
        if (!"1".equals(topicStatus)) {
            ToastUtil.show("该内容已被删除");
            return;
        }
        if (TextUtils.isEmpty(fromPost)) {
            if (!"1".equals(commentBean.getFrompost_status())) {
                ToastUtil.show("该内容已被删除");
                return;
            }
        } else {
            if (!"1".equals(commentBean.getParent_status())) {
                ToastUtil.show("该内容已被删除");
                return;
            }
        }
        String commentId;
        // Targets the parent comment when there is one. For example, parent_id "57" gives
        // comment_id "57", while an empty parent_id or "0" uses the row's own id. Note that "0"
        // still went through the parent_status check above, because it is not empty.
        if (TextUtils.isEmpty(fromPost) || "0".equals(fromPost)) {
            commentId = comments.get(position).getId();
        } else {
            commentId = fromPost;
        }
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", commentId);
        bundle.putString("game_alias", comments.get(position).getGame_alias());
        bundle.putBoolean("comment_from_my", true);
        RouterUtil.navigate(this, RouteConfig.MODULE_NEWS, "/commentDetail", bundle);
    }

    /**
     * Creates the input view once, then attaches it again for each reply and points it at the
     * chosen row's topic and user name.
     */
    private void showReplyInput(int position) {
        if (inputView == null) {
            inputView = new CommentInputView(this);
            inputView.getView();
            inputView.bindKeyboardListener(this);
            inputView.setImageButtonHidden(false);
        }
        inputEditRoot.removeAllViews();
        inputEditRoot.addView(inputView.getView());
        commentTagView.setVisibility(View.VISIBLE);
        inputView.focusInput();
        inputView.clearInput();
        SendCommentInfo info = new SendCommentInfo();
        info.setTopicId(comments.get(position).getTopic_id());
        info.setToUserName(comments.get(position).getUser_name());
        inputView.setCommentInfo(info);
        // The first emoji page removes the lock view and any other page adds it.
        inputView.setPageListener(new CommentInputView.EmojiPageListener() {
            @Override
            public void onFirstPageSelected(ViewPager viewPager) {
                removeLockView(viewPager);
            }

            @Override
            public void onOtherPageSelected(ViewPager viewPager) {
                addLockView(viewPager);
            }
        });
        inputView.setSendListener(new CommentInputListener() {
            @Override
            public void onInputChanged(String content) {

            }

            @Override
            public void onSend(final SendCommentInfo sendInfo) {
                // A signed-in user goes through TestFlowManager, and the reply is sent from its
                // callback; a signed-out user is sent to the login route instead.
                if (AccountManager.getInstance().isLogin()) {
                    TestFlowManager.getInstance().start(CommentRemindListActivity.this, getSupportFragmentManager(), new OnSendCommontListner() {
                        @Override
                        public void sendCommont() {
                            // Works out the target comment id with the same parent_id rule as
                            // openCommentDetail, using the position captured when the input
                            // opened.
                            MyCommentBean commentBean = comments.get(position);
                            String fromPost = commentBean.getParent_id();
                            String commentId;
                            if (TextUtils.isEmpty(fromPost) || "0".equals(fromPost)) {
                                commentId = commentBean.getId();
                            } else {
                                commentId = fromPost;
                            }
                            // A topic_is_dynamic of "4" selects the circle reply call and any
                            // other value the news reply call. The two take topicId in different
                            // argument positions.
                            if ("4".equals(commentBean.getTopic_is_dynamic())) {
                                sendCircleReply(sendInfo.getContent(), commentId, commentBean.getTopic_id(),
                                        commentBean.getId(), commentBean.getUser_id(), commentBean.getGame_alias());
                            } else {
                                sendNewsReply(sendInfo.getContent(), commentId, commentBean.getId(),
                                        commentBean.getUser_id(), commentBean.getTopic_id(), commentBean.getGame_alias());
                            }
                        }
                    });
                } else {
                    RouterUtil.navigate(CommentRemindListActivity.this, RouteConfig.MODULE_USER, "/login");
                }
            }
        });

    }

    /**
     * Shows the loading dialog, and both callbacks dismiss it. On success it closes the input and
     * calls autoRefresh, which runs onRefresh and so reloads the first page. If is_success is
     * false, only the dialog closes.
     */
    private void sendNewsReply(String content, String commentId, String parentCommentId,
                               String replyUserId, String topicId, String game_alias) {
        loadingDialog.show();
        compositeDisposable.add(UserNetHelper.INSTANCE.newsReplyComment(content, commentId, parentCommentId, replyUserId, topicId, game_alias)
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Result<CommitSuccessBean>>() {
                            @Override
                            public void accept(Result<CommitSuccessBean> result) throws Exception {
                                loadingDialog.dismiss();
                                if (result.getData().isIs_success()) {
                                    ToastUtil.show("回复成功");
                                    hideReplyInput();
                                    refreshLayout.autoRefresh();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                ToastUtil.show("回复失败");
                            }
                        }));
    }

    /**
     * Same flow as sendNewsReply but sent through the circle reply endpoint, with its own argument
     * order.
     */
    private void sendCircleReply(String content, String commentId, String topicId,
                                 String replyCmtId, String replyUserId, String game_alias) {
        loadingDialog.show();
        compositeDisposable.add(UserNetHelper.INSTANCE.circleReplyComment(content, commentId, topicId, replyCmtId, replyUserId, game_alias)
                .subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Result<CommitSuccessBean>>() {
                            @Override
                            public void accept(Result<CommitSuccessBean> result) throws Exception {
                                loadingDialog.dismiss();
                                if (result.getData().isIs_success()) {
                                    ToastUtil.show("回复成功");
                                    hideReplyInput();
                                    refreshLayout.autoRefresh();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                loadingDialog.dismiss();
                                ToastUtil.show("回复失败");
                            }
                        }));
    }

    /**
     * Checks whether a reply is allowed, opening the input only when every status check passes.
     * topic_status must be "1". With no parent_id, frompost_status must also be "1". With a
     * parent_id, frompost_status, topost_status and parent_status must all be "1", checked in that
     * order, each failure showing the same toast.
     */
    private void checkReplyable(int position) {
        MyCommentBean commentBean = comments.get(position);
        String topicStatus = comments.get(position).getTopic_status();
        comments.get(position).getParent_post();
        if (!"1".equals(topicStatus)) {
            ToastUtil.show("该内容已被删除");
            return;
        }
        if (TextUtils.isEmpty(comments.get(position).getParent_id())) {
            if (!"1".equals(commentBean.getFrompost_status())) {
                ToastUtil.show("该内容已被删除");
                return;
            }
        } else {
            if (!"1".equals(commentBean.getFrompost_status())) {
                ToastUtil.show("该内容已被删除");
                return;
            } else if (!"1".equals(commentBean.getTopost_status())) {
                ToastUtil.show("该内容已被删除");
                return;
            } else if (!"1".equals(commentBean.getParent_status())) {
                ToastUtil.show("该内容已被删除");
                return;
            }
        }
        showReplyInput(position);
    }

    /**
     * A null data field is treated as an empty page. On a first load the list and cursor are
     * cleared before the new items are appended.
     */
    private void handleCommentList(Result<List<MyCommentBean>> result, boolean isFirstLoad) {
        List<MyCommentBean> myCommentBeans = result.getData();
        if (myCommentBeans == null) {
            myCommentBeans = new ArrayList<>();
        }
        if (isFirstLoad) {
            lastId = "0";
            comments.clear();
        }
        comments.addAll(myCommentBeans);
        adapter.setNewData(comments);
        // An empty list hides the delete button and shows the empty state. Otherwise the cursor
        // moves to the id of the last item now in the list.
        if (comments.size() == 0) {
            funcButton.setVisibility(View.GONE);
            statusView.setEmptyAttention(R.drawable.no_data, getResources().getString(R.string.my_empty_text));
            statusView.showEmpty();
        } else {
            funcButton.setVisibility(View.VISIBLE);
            lastId = comments.get(comments.size() - 1).getId();
        }
        // The no-more-data flag follows the size of this page, not the whole list. For example, a
        // load-more that returns 0 items while 20 are shown keeps all 20, keeps the cursor on the
        // 20th id, and sets no-more-data.
        if (myCommentBeans.size() == 0) {
            refreshLayout.setNoMoreData(true);
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }
}
