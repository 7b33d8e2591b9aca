/*
 * Shows one comment and its replies. Loading goes through CommentDetailViewModel, and sending,
 * reply votes and deletion go through CommentViewModel; the activity sees results only by
 * observing their LiveData, never as return values. The intent's extras, or the data URI's query,
 * are read first because the reply adapter, every load and every send depend on commentId, isMine
 * and gameAlias. The reply input is built lazily: the first showInputPanel call creates the
 * CommentInputView and the LoadingDialog, and the send observers rely on both existing by then.
 * Reply deletions arrive as EventBus DeleteCommentEvents, so the activity is registered for the
 * span from onCreate to onDestroy.
 */
package com.pelrodex.news.detail.view;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.viewmodel.CommentDetailViewModel;
import com.pelrodex.news.detail.viewmodel.CommentViewModel;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.view.comment.CommentActionListener;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.commentinput.CommentInputListener;
import com.pelrodex.view.commentinput.CommentInputView;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论详情: one comment with its replies (route /commentDetail). Extras: comment_id, game_alias,
 * comment_from_my for the user's own comment (shown also while it awaits review) and
 * comment_from_msg_board for a message on a user's board (a reply goes to msgboard.send). Tapping
 * the comment or the input bar replies to the comment, tapping a reply replies to that reply;
 * sending passes the login, quiz (IUserService.checkEvaluation) and permission checks like the
 * comment list.
 */
public class CommentDetailActivity extends BaseActivity {

    /**
     * Owns the shown comment (commentDetailBean) and publishes the page status, the first page of
     * replies, further pages and the up state.
     */
    private CommentDetailViewModel detailViewModel;
    /**
     * Handles sending replies, voting on replies and deleting them, and reports send status and
     * errors.
     */
    private CommentViewModel commentViewModel;

    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView replyList;
    private ImageView userAvatar;
    private TextView userName;
    private TextView commentTime;
    private TextView commentContent;
    private TextView upCount;
    private TextView inputView;
    private FrameLayout inputRoot;

    private CommentDetailReplyAdapter replyAdapter;
    /**
     * Null until the first showInputPanel call, then reused for every later reply, so its draft
     * and send listener carry over between targets.
     */
    private CommentInputView inputPanel;
    /**
     * Created together with inputPanel. send() is reached only from the panel's listener, so the
     * dialog exists before any send status is posted.
     */
    private LoadingDialog loadingDialog;

    private String commentId;
    private String gameAlias;
    /**
     * Passed with commentId and gameAlias to every detail-view-model request.
     */
    private boolean isMine;
    private boolean fromMsgBoard;

    /**
     * Sets only comment_id and game_alias, so comment_from_my and comment_from_msg_board read as
     * false; callers that need either must build the intent themselves.
     */
    public static void start(Context context, String commentId, String gameAlias) {
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", commentId);
        bundle.putString("game_alias", gameAlias);
        ActivityUtil.startActivity(context, CommentDetailActivity.class, bundle);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_comment_detail);
        ButterKnife.bind(this);
        parseIntent();
        detailViewModel = ViewModelProviders.of(this).get(CommentDetailViewModel.class);
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        // Needed so commentDeleteEvent receives events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initViews();
        observeViewModels();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The extras take priority. The data URI's query is read only when the comment_id extra is
     * empty; for example, a URI with the query comment_id=5&game_alias=g and no extras yields
     * commentId "5" and gameAlias "g", while isMine and fromMsgBoard stay false.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // With no intent, all four fields stay null or false, and loadData turns that into the
        // empty view.
        if (intent == null) {
            return;
        }
        commentId = intent.getStringExtra("comment_id");
        gameAlias = intent.getStringExtra("game_alias");
        isMine = intent.getBooleanExtra("comment_from_my", false);
        fromMsgBoard = intent.getBooleanExtra("comment_from_msg_board", false);
        if (TextUtils.isEmpty(commentId) && intent.getData() != null) {
            commentId = intent.getData().getQueryParameter("comment_id");
            gameAlias = intent.getData().getQueryParameter("game_alias");
        }
    }

    private void initViews() {
        statusView = findViewById(R.id.status_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        replyList = findViewById(R.id.reply_list);
        userAvatar = findViewById(R.id.user_avatar);
        userName = findViewById(R.id.user_name);
        commentTime = findViewById(R.id.comment_time);
        commentContent = findViewById(R.id.comment_content);
        upCount = findViewById(R.id.comment_up_count);
        inputView = findViewById(R.id.input_view);
        inputRoot = findViewById(R.id.input_edit_root);

        // Retry reruns the whole single-comment load, not just the replies.
        statusView.setRetryClickListener(v -> loadData());
        // Pull-to-refresh is off; only loading more at the bottom is enabled, which pages the
        // replies.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> detailViewModel.loadMoreReply(commentId, isMine, gameAlias));

        replyAdapter = new CommentDetailReplyAdapter(this, commentId);
        replyAdapter.setListener(new CommentActionListener() {
            @Override
            public void onCommentUp(String id, String replyId, String sourceType) {
                // A user who is not logged in is sent to the user module's /login route instead of
                // voting on the reply.
                if (!AccountManager.getInstance().isLogin()) {
                    RouterUtil.navigate(CommentDetailActivity.this, RouteConfig.MODULE_USER, "/login");
                    return;
                }
                commentViewModel.commentUpAction(id, gameAlias);
            }

            @Override
            public void onUserClick(String userId) {
                openUser(userId);
            }

            @Override
            public void onCommentClick(String id) {
            }

            @Override
            public void onReplyToComment(SendCommentInfo info) {
                showInputPanel(info);
            }

            @Override
            public void onReplyToReply(SendCommentInfo info) {
                // Replaces the parent the adapter set with the shown comment's id, so every reply
                // sent from this screen hangs under this comment.
                info.setParentId(commentId);
                showInputPanel(info);
            }

            @Override
            public void onImageClick(ArrayList<String> imageList, int index) {
                ImageDetailActivity.start(CommentDetailActivity.this, imageList, index);
            }
        });
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyList.setAdapter(replyAdapter);
    }

    /**
     * An empty commentId shows the empty view without sending any request.
     */
    private void loadData() {
        if (TextUtils.isEmpty(commentId)) {
            statusView.showEmptyView();
            return;
        }
        detailViewModel.getSingleComment(commentId, isMine, gameAlias);
    }

    private void observeViewModels() {
        // Maps the load status to the page overlay. COMPLETE removes it, and any status not listed
        // falls to the failure view.
        detailViewModel.statusLiveData.observe(this, status -> {
            switch (status) {
                case LOADING:
                    statusView.showLoadingAnimated();
                    break;
                case COMPLETE:
                    statusView.clearViews();
                    break;
                case NO_NET:
                    statusView.showNoNetView();
                    break;
                case NO_DATA:
                    // NO_DATA means the comment no longer exists, so the empty view gets this
                    // image and text before it is shown.
                    statusView.setEmptyAttention(R.drawable.no_data, "该评论已被删除");
                    statusView.showEmptyView();
                    break;
                default:
                    statusView.showFailedDefault();
                    break;
            }
        });
        detailViewModel.mCommentLiveData.observe(this, this::bindComment);
        // mReplyLiveData replaces the whole list (first page or refresh), while mReplyMoreLiveData
        // appends a further page.
        detailViewModel.mReplyLiveData.observe(this, replies -> replyAdapter.setComments(replies));
        detailViewModel.mReplyMoreLiveData.observe(this, replies -> replyAdapter.addList(replies));
        // NO_DATA ends paging with the no-more footer. LOADING leaves the footer spinning. Every
        // other status stops the spinner so the user can pull again.
        detailViewModel.mReplyMoreStatusLiveData.observe(this, status -> {
            switch (status) {
                case NO_DATA:
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    break;
                case NO_NET:
                    NetworkUtil.showNetworkError(this);
                    refreshLayout.finishLoadMore();
                    break;
                case LOADING:
                    break;
                default:
                    refreshLayout.finishLoadMore();
                    break;
            }
        });
        // Null is treated as not voted, which avoids unboxing a null Boolean.
        detailViewModel.mIsUpLiveData.observe(this, up -> upCount.setSelected(up != null && up));
        // On COMPLETE the panel is detached and cleared, and the reply list is reloaded so the new
        // reply shows up.
        commentViewModel.sendStatusLiveData.observe(this, status -> {
            switch (status) {
                case LOADING:
                    loadingDialog.setMessage("正在发送...");
                    loadingDialog.show();
                    break;
                case COMPLETE:
                    loadingDialog.dismiss();
                    inputRoot.removeAllViews();
                    inputPanel.clearAll();
                    detailViewModel.refreshReplyList(commentId, isMine, gameAlias);
                    ToastUtil.show(this, "发送成功");
                    break;
                case NO_NET:
                    loadingDialog.dismiss();
                    NetworkUtil.showNetworkError(this);
                    break;
                default:
                    loadingDialog.dismiss();
                    ToastUtil.show(this, "发送失败，请稍后重试");
                    break;
            }
        });
        // Reports a send error with the exception's own message; the dialog is closed first if it
        // exists.
        commentViewModel.sendErrorLiveData.observe(this, e -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (e != null) {
                ToastUtil.show(this, e.getMessage());
            }
        });
    }

    /**
     * A null bean leaves the header as it was.
     */
    private void bindComment(CommentDetailBean bean) {
        if (bean == null) {
            return;
        }
        Glide.with(this).load(bean.getAvatar_url())
                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg).circleCrop())
                .into(userAvatar);
        userName.setText(bean.getUser_name());
        commentTime.setText(TimeUtils.formatTime(bean.getPublish_time()));
        // The content goes through CommentTextBuilder rather than being set as raw text.
        commentContent.setText(CommentTextBuilder.getInstance().buildText(this, bean.getContent()));
        upCount.setText(NumberFormatUtil.format(bean.getGood_count()));
        upCount.setSelected(bean.isIs_up());
    }

    /**
     * An empty id is ignored. Otherwise the user module's /userCenter route opens with user_id
     * set.
     */
    private void openUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/userCenter", bundle);
    }

    /**
     * A reply to the comment itself.
     */
    private SendCommentInfo replyToComment() {
        // Both parent and target are the shown comment. If the bean has not loaded yet, the info
        // carries only these ids, with no topic, target user or hint.
        CommentDetailBean bean = detailViewModel.commentDetailBean;
        SendCommentInfo info = new SendCommentInfo();
        info.setParentId(commentId);
        info.setToPostId(commentId);
        if (bean != null) {
            info.setTopicId(bean.getTopic_id());
            info.setToUserId(bean.getUser_id());
            info.setToUserName(bean.getUser_name());
            // For example, a user name of "Ann" gives the hint "回复 Ann".
            info.setHintText("回复 " + bean.getUser_name());
        }
        return info;
    }

    private void showInputPanel(SendCommentInfo info) {
        // Removed first because the panel's view is reused. Android throws if a view that already
        // has a parent is added again.
        inputRoot.removeAllViews();
        if (inputPanel == null) {
            loadingDialog = new LoadingDialog(this);
            inputPanel = new CommentInputView(this);
            inputPanel.enableDrafts();
            inputPanel.bindKeyboardListener(this);
            inputPanel.setSendListener(new CommentInputListener() {
                @Override
                public void onSend(SendCommentInfo sendInfo) {
                    send(sendInfo);
                }

            });
        }
        inputRoot.addView(inputPanel.getView());
        inputPanel.setCommentInfo(info);
        inputPanel.focusInput();
    }

    /**
     * The checks run in order: login, then presence of the user service, then the evaluation
     * check, then permission 2, and only then the send. gameAlias is set before the checks so both
     * send paths carry it.
     */
    private void send(SendCommentInfo info) {
        if (!AccountManager.getInstance().isLogin()) {
            // Request code 111 is the one that onActivityResult checks after the login screen
            // returns.
            RouterUtil.toLogin(this, 111);
            return;
        }
        info.setGameAlias(gameAlias);
        Object service = RouterRegister.getInstance().getService(IUserService.class.getSimpleName());
        // If no IUserService is registered, the send stops silently with no message.
        if (service == null) {
            return;
        }
        ((IUserService) service).checkEvaluation(this, getSupportFragmentManager(), () -> {
            // Runs inside the evaluation callback, so the permission is checked only after that
            // check passes.
            if (!PermissionChecker.getInstance().hasPermission(2)) {
                PermissionChecker.getInstance().showNoPermissionTip(CommentDetailActivity.this);
                return;
            }
            // A message-board reply goes through its own send method; every other reply goes
            // through sendComment.
            if (fromMsgBoard) {
                commentViewModel.sendCommentNopicMsgBoard(info);
            } else {
                commentViewModel.sendComment(info);
            }
        });
    }

    void back() {
        ActivityUtil.finish(this);
    }

    /**
     * Voting on the comment is optimistic and one-way. An already-voted comment returns early, so
     * there is no un-vote. Otherwise the count updates before the server answers; for example, 9
     * shows as 10 at once. The selected state is left to the mIsUpLiveData observer.
     */
    void upAction() {
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        CommentDetailBean bean = detailViewModel.commentDetailBean;
        if (bean == null || bean.isIs_up()) {
            return;
        }
        bean.setIs_up(true);
        bean.setGood_count(bean.getGood_count() + 1);
        upCount.setText(NumberFormatUtil.format(bean.getGood_count()));
        detailViewModel.upAction(commentId, gameAlias);
    }

    void toUser() {
        CommentDetailBean bean = detailViewModel.commentDetailBean;
        // An unloaded bean passes null, which openUser ignores.
        openUser(bean == null ? null : bean.getUser_id());
    }

    void toUser1() {
        toUser();
    }

    void commentContent() {
        // Opens the input with the shown comment as the reply target.
        showInputPanel(replyToComment());
    }

    void toInput() {
        // Same target as tapping the comment itself.
        showInputPanel(replyToComment());
    }

    /**
     * A reply deleted here (long-press menu): asks the server, then drops it from the list when
     * the delete comes back.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void commentDeleteEvent(DeleteCommentEvent event) {
        // Events without a reply id are ignored.
        if (event == null || TextUtils.isEmpty(event.getReplyId())) {
            return;
        }
        // The view model gets every event before the branch, both the delete request and the
        // delete result.
        commentViewModel.setDeleteCommentEvent(event);
        // isDeleteBack marks the server's answer, so only then is the reply removed from the list.
        if (event.isDeleteBack()) {
            replyAdapter.removeComment(event.getReplyId());
        } else {
            commentViewModel.deleteComment(event.getReplyId(), gameAlias);
            // Stops later subscribers from seeing the request. EventBus allows cancelEventDelivery
            // only from a POSTING-mode handler, which is why this handler uses that thread mode.
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user is still not logged in after the login screen for request 111, the pending
        // input is closed and the panel detached.
        if (requestCode == 111 && !AccountManager.getInstance().isLogin() && inputPanel != null) {
            inputPanel.finishInput();
            inputRoot.removeAllViews();
        }
    }
}
