/*
 * Shows the comment list for one topic, identified by the "topic_id" and "game_alias" extras, and
 * lets the user like, reply, open images and profiles, and post new comments. onCreate gets two
 * ViewModels, reads the intent and wires observers and views, then asks CommentListViewModel for
 * the first page, and the rendering follows from its LiveData. A lazily built CommentInputView is
 * attached to inputRoot while the user types; touching the list detaches it and writes a draft or
 * hint back to inputView. Sending passes through a login check, the router's IUserService
 * evaluation check and a permission check before CommentViewModel.sendComment runs. Delete and
 * like events arrive over EventBus, so the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.pelrodex.news.detail.view;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.viewmodel.CommentListViewModel;
import com.pelrodex.news.detail.viewmodel.CommentViewModel;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.view.commentinput.CommentInputListener;
import com.pelrodex.view.commentinput.CommentInputView;
import com.pelrodex.view.comment.CommentActionListener;
import com.pelrodex.view.comment.CommentAdapter;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.comment.entity.PraiseCommentEvent;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.gif.GifScrollHelper;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论列表
 */
public class CommentListActivity extends BaseActivity {
    /**
     * Bound as optional, so ButterKnife leaves it null if the layout lacks the id; initViews still
     * dereferences it.
     */
    @Nullable
    @BindView(R.id.comment_list)
    RecyclerView mRecyclerView;

    /**
     * Entry box that opens the input panel on click; also shows the saved draft or the default
     * hint after the panel closes.
     */
    @Nullable
    @BindView(R.id.input_view)
    TextView inputView;

    private CommentListViewModel commentListViewModel;
    private CommentViewModel commentViewModel;

    private CommentAdapter commentAdapter;
    private LoadStatusView statusView;
    private SmartRefreshLayout refreshLayout;
    private GifScrollHelper gifPlayer;

    private FrameLayout inputRoot;
    /**
     * Created on the first showInputPanel call and reused afterwards; stays null until then, which
     * is why restoreInputHint checks it.
     */
    private CommentInputView inputPanel;

    /**
     * Created together with inputPanel, so the send-status observers rely on a send having opened
     * the panel first.
     */
    private LoadingDialog loadingDialog;

    /**
     * Read only when the panel is first created, to decide whether it takes focus at once.
     */
    private boolean showInput;

    private CommentActionListener commentActionListener;

    private String topicId;
    private String gameAlias;
    private boolean commentFromMatchTeam;
    private boolean commentFromMatchPlayer;

    /**
     * Order matters: parseIntent needs the ViewModel for setShowHotComment, and the final load
     * needs topicId and gameAlias parsed. LiveData only dispatches once the activity is started,
     * so observers registered before initViews still find refreshLayout and statusView assigned.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_comment_list);
        ButterKnife.bind(this);
        commentListViewModel = ViewModelProviders.of(this).get(CommentListViewModel.class);
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        EventBus.getDefault().register(this);
        parseIntent();
        observeViewModels();
        initViews();
        commentListViewModel.getCommentList(topicId, gameAlias);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The match flags override the layout's hint text; if both are true the player hint wins
     * because it is set last.
     */
    private void initViews() {
        if (commentFromMatchTeam) {//战队下评论列表加油！
            inputView.setText("为你喜欢的战队加油！");
        }
        if (commentFromMatchPlayer) {
            inputView.setText("说点什么吧...");
        }
        inputRoot = findViewById(R.id.input_edit_root);

        refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-up asks for the next page, which arrives through mMoreListLiveData and
        // mMoreStatusLiveData; pull-down reloads through refreshStatusLiveData.
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) refreshLayout1 -> commentListViewModel.getMoreCommentList(topicId, gameAlias));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                commentListViewModel.refreshCommentList(topicId, gameAlias);
            }
        });
        statusView = findViewById(R.id.status_view);
        // Retry from the error, empty or no-network view repeats the initial first-page load.
        statusView.setRetryClickListener(v -> commentListViewModel.getCommentList(topicId, gameAlias));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        commentAdapter = new CommentAdapter(this);
        mRecyclerView.setAdapter(commentAdapter);
        gifPlayer = new GifScrollHelper();
        gifPlayer.attachToRecyclerView(mRecyclerView);

        initCommentListener();
        initTouchInterceptor();
    }

    /**
     * Called after a successful send: detaches the panel and clears its content so the next
     * comment starts empty.
     */
    private void resetInputPanel() {
        inputRoot.removeAllViews();
        inputPanel.clearAll();
    }

    /**
     * Closes the panel and puts the draft saved for this topic into inputView so the user sees
     * unsent text; with no draft it falls back to the same hint priority as initViews plus a
     * generic default. The panel view is detached even when inputPanel is null.
     */
    private void restoreInputHint() {
        if (null != inputPanel) {
            inputPanel.finishInput();
            String saveDraft = inputPanel.getDraft(topicId);
            if (!TextUtils.isEmpty(saveDraft)) {
                inputView.setText(saveDraft);
            } else {
                if (commentFromMatchTeam) {
                    inputView.setText("为你喜欢的战队加油！");
                } else if (commentFromMatchPlayer) {
                    inputView.setText("说点什么吧...");
                } else {
                    inputView.setText("说说你的看法...");
                }
            }
        }
        inputRoot.removeAllViews();
    }

    /**
     * Puts only topic id, game alias and showInput into the extras, so the match flags and the
     * hot-comment flag read by parseIntent default to false for callers that use this method.
     */
    public static void start(Activity activity, String topicId, String gameAlias, boolean showInput) {
        Bundle args = new Bundle();
        args.putString("topic_id", topicId);
        args.putString("game_alias", gameAlias);
        args.putBoolean("showInput", showInput);
        ActivityUtil.startActivity(activity, CommentListActivity.class, args);
    }

    /**
     * Extras the caller omits leave topicId and gameAlias null and the booleans false. The
     * hot-comment flag goes straight to the ViewModel before the first load.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            topicId = intent.getStringExtra("topic_id");
            gameAlias = intent.getStringExtra("game_alias");
            commentFromMatchTeam = intent.getBooleanExtra("comment_from_match_team", false);
            commentFromMatchPlayer = intent.getBooleanExtra("comment_from_match_player", false);
            showInput = intent.getBooleanExtra("showInput", false);
            boolean showHot = intent.getBooleanExtra("comment_show_hot", false);
            commentListViewModel.setShowHotComment(showHot);
        }
    }

    @OnClick(R.id.detail_back)
    void back() {
        ActivityUtil.finish(CommentListActivity.this);
    }

    private void initCommentListener() {
        // Liking requires login and otherwise opens the user module's login route. A successful
        // like is also broadcast with this class name as its tag, so other screens can update and
        // commentPraiseEvent here ignores the echo.
        commentActionListener = new CommentActionListener() {
            @Override
            public void onCommentUp(String commentId, String replyId, String sourceType) {
                //赞
                if (!AccountManager.getInstance().isLogin()) {
                    RouterUtil.navigate(CommentListActivity.this, RouteConfig.MODULE_USER, "/login");
                    return;
                }
                commentListViewModel.upAction(commentId, gameAlias);
                PraiseCommentEvent event = new PraiseCommentEvent();
                event.setEventTag(CommentListActivity.class.getName());
                event.setPraise(true);
                event.setCommentId(commentId);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onReplyToComment(SendCommentInfo sendCommentInfo) {
                //回复某人某评论
                showInputPanel();
                inputPanel.setCommentInfo(sendCommentInfo);
            }

            @Override
            public void onReplyToReply(SendCommentInfo sendCommentInfo) {
                showInputPanel();
                inputPanel.setCommentInfo(sendCommentInfo);
            }

            @Override
            public void onImageClick(ArrayList<String> localImages, int position) {
                ImageDetailActivity.start(CommentListActivity.this, localImages, position);
            }

            @Override
            public void onUserClick(String userId) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                RouterUtil.navigate(CommentListActivity.this, RouteConfig.MODULE_USER, "/userCenter", bundle);
            }

            @Override
            public void onCommentClick(String comment) {
                CommentDetailActivity.start(CommentListActivity.this, comment, gameAlias);
            }
        };

        commentAdapter.setActionListener(commentActionListener);
    }

    /**
     * Clearing inputRoot first stops the reused panel view from being added twice. Everything
     * inside the null check runs once per activity: drafts, keyboard listener, emoji paging and
     * the send pipeline. Later calls only refocus.
     */
    private void showInputPanel() {
        inputRoot.removeAllViews();
        if (null == inputPanel) {
            loadingDialog = new LoadingDialog(this);
            inputPanel = new CommentInputView(this);

            inputPanel.enableDrafts();
            inputPanel.getView();
            inputPanel.bindKeyboardListener(this);

            inputPanel.setPageListener(new CommentInputView.EmojiPageListener() {
                @Override
                public void onFirstPageSelected(ViewPager pager) {
                    // Lock views are added or removed on the emoji pager depending on whether its
                    // first page is selected.
                    removeLockView(pager);
                }

                @Override
                public void onOtherPageSelected(ViewPager pager) {
                    addLockView(pager);
                }
            });

            inputPanel.setSendListener(new CommentInputListener() {
                @Override
                public void onSend(SendCommentInfo info) {

                    // A send by a logged-out user goes to login with request code 111;
                    // onActivityResult uses that code to restore the hint if login did not
                    // succeed.
                    if (AccountManager.getInstance().isLogin()) {
                        info.setGameAlias(gameAlias);
                        Object object = RouterRegister.getInstance().getService(IUserService.class.getSimpleName());

                        // If the router has no IUserService registered, the comment is silently
                        // not sent.
                        if (object != null) {
                            try {
                                ((IUserService) object).checkEvaluation(CommentListActivity.this, getSupportFragmentManager(), new OnSendCommontListner() {
                                    @Override
                                    public void sendCommont() {
                                        // A reply and a top-level comment are checked against
                                        // different permission ids, and a missing permission shows
                                        // a tip instead of sending.
                                        if (info.isReply()) {
                                            if (!PermissionChecker.getInstance().hasPermission(2)) {
                                                PermissionChecker.getInstance().showNoPermissionTip(CommentListActivity.this);
                                                return;
                                            }
                                        } else {
                                            if (!PermissionChecker.getInstance().hasPermission(1)) {
                                                PermissionChecker.getInstance().showNoPermissionTip(CommentListActivity.this);
                                                return;
                                            }
                                        }
                                        commentViewModel.sendComment(info);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        RouterUtil.toLogin(CommentListActivity.this, 111);
                    }
                }

                public void onTextChange(String s) {

                }
            });
            // Only the first creation honours showInput; the else branch below always focuses.
            if (showInput) {
                inputPanel.focusInput();
            }
        } else {
            inputPanel.focusInput();
        }
        inputRoot.addView(inputPanel.getView());
    }

    /**
     * The entry box always starts a new top-level comment on this topic, replacing any reply
     * target left in the panel.
     */
    @OnClick(R.id.input_view)
    void toInput() {
        showInputPanel();
        SendCommentInfo sendCommentInfo = new SendCommentInfo();
        sendCommentInfo.setTopicId(topicId);
        inputPanel.setCommentInfo(sendCommentInfo);
        if (commentFromMatchTeam) {
            inputPanel.setHint("为你喜欢的战队加油！");
        }
        if (commentFromMatchPlayer) {
            inputPanel.setHint("说点什么吧...");
        }
    }

    private void observeViewModels() {
        // A fresh first page re-enables load-more, since an earlier NO_DATA on paging may have
        // marked the list as finished.
        commentListViewModel.mListLiveData.observe(this, list -> {
            refreshLayout.setNoMoreData(false);
            commentAdapter.setLatestComments(list);
        });
        commentListViewModel.mMoreListLiveData.observe(this, list -> commentAdapter.appendComments(list));
        commentListViewModel.mHotListLiveData.observe(this, list -> commentAdapter.setHotComments(list));
        commentListViewModel.statusLiveData.observe(this, listPageStatus -> {
            switch (listPageStatus) {
                case NO_DATA:
                    statusView.setEmptyAttention(R.drawable.no_data, "同学请坐，这里还有沙发");
                    statusView.showEmptyView();
                    break;
                case NO_NET:
                    statusView.showNoNetView();
                    break;
                case API_ERROR:
                    statusView.showFailedDefault();
                    break;
                case LOADING:
                    statusView.showLoadingAnimated();
                    break;
                case COMPLETE:
                    statusView.clearViews();
                    break;
            }
        });
        // NO_NET has no break, so after the network toast it falls through and also ends the
        // load-more spinner like COMPLETE and API_ERROR. NO_DATA ends it and marks that no further
        // pages exist.
        commentListViewModel.mMoreStatusLiveData.observe(this, listPageStatus -> {
            switch (listPageStatus) {
                case NO_NET:
                    NetworkUtil.showNetworkError(this);
                case COMPLETE:
                case API_ERROR:
                    refreshLayout.finishLoadMore();
                    break;
                case NO_DATA:
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    break;
            }
        });
        // The refresh spinner is stopped for every status; only a missing network gets a message.
        commentListViewModel.refreshStatusLiveData.observe(this, listPageStatus -> {
            refreshLayout.finishRefresh();
            switch (listPageStatus) {
                case NO_NET:
                    NetworkUtil.showNetworkError(this);
                    break;
            }
        });
        // LOADING and NO_NET return early, so only COMPLETE and API_ERROR reach the toast. A
        // successful send reloads the list from the first page so the new comment appears, then
        // clears and detaches the panel.
        commentViewModel.sendStatusLiveData.observe(this, sendStatus -> {
            String toast = null;
            switch (sendStatus) {
                case LOADING:
                    loadingDialog.setMessage("正在发送...");
                    loadingDialog.show();
                    return;
                case NO_NET:
                    NetworkUtil.showNetworkError(this);
                    return;
                case COMPLETE:
                    commentListViewModel.getCommentList(topicId, gameAlias);
                    resetInputPanel();
                    loadingDialog.dismiss();
                    toast = "发送成功";
                    break;
                case API_ERROR:
                    loadingDialog.dismiss();
                    toast = "发送失败，请稍后重试";
                    break;
                default:
                    return;
            }
            ToastUtil.show(this, toast);
        });
        // Error code 10001 leads to the bind-phone dialog instead of a toast; any other error
        // shows its message.
        commentViewModel.sendErrorLiveData.observe(this, e -> {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            if (null != e) {
                if (e.getErrorCode() == 10001) {
                    showBindPhoneDialog();
                } else {
                    ToastUtil.show(this, e.getMessage());
                }
            }
        });
    }

    /**
     * 评论删除事件
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void commentDeleteEvent(DeleteCommentEvent event) {
        if (null == event) {
            return;
        }

        String commentIdOrReplyId;
        if (event.isReply()) {
            commentIdOrReplyId = event.getReplyId();
        } else {
            commentIdOrReplyId = event.getCommentId();
        }

        if (TextUtils.isEmpty(commentIdOrReplyId)) {
            return;
        }

        // The ViewModel keeps the event, so it is at hand when the delete request finishes.
        commentViewModel.setDeleteCommentEvent(event);

        if (event.isDeleteBack()) {
            commentAdapter.removeComment(event.isReply(), event.getCommentId(), event.getReplyId());
        } else {
            commentViewModel.deleteComment(commentIdOrReplyId, gameAlias);
            EventBus.getDefault().cancelEventDelivery(event);
        }

    }

    /**
     * 评论点赞事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentPraiseEvent(PraiseCommentEvent event) {
        if (null == event) {
            return;
        }
        if (CommentListActivity.class.getName().equals(event.getEventTag())) {
            return;
        }
        if (event.isReply()) {
            return;
        }
        String commentId = event.getCommentId();
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        commentAdapter.markLiked(commentId);
    }

    /**
     * Request code 111 is the login launched from onSend. Result code 1004 carries the images
     * picked for the comment under "extra_result_items"; an error while reading them shows a toast
     * instead of failing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && !AccountManager.getInstance().isLogin()) {  //未登录或登录失败恢复文案
            restoreInputHint();
        }
        if (resultCode == 1004 && data != null) {
            try {
                Serializable listSe = data.getSerializableExtra("extra_result_items");
                if (listSe instanceof ArrayList){
                    ArrayList imageList = (ArrayList) listSe;
                    inputPanel.setSelectedImages(imageList);
                }
            } catch (Exception e) {
                ErrorToast.show("选择图片出错");
            }
        }
    }

    /**
     * GIF playback pauses while the screen is hidden and resumes in onResume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (null != gifPlayer) {
            gifPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != gifPlayer) {
            gifPlayer.play();
        }
    }

    /**
     * While the input panel is attached, the first touch on the list only closes it (saving the
     * draft) and is consumed, so the tap does not also trigger a comment action. With the panel
     * detached, touches pass through.
     */
    private void initTouchInterceptor() {
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                if (inputRoot.getChildCount() > 0) {//有新增布局需要拦截
                    restoreInputHint();
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 显示绑定手机的弹窗
     */
    public void showBindPhoneDialog() {
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("绑定手机号后才能进行发表哦！");
        dialog.setLeftButtonMessage("取消");
        dialog.setRightButtonMessage("立刻去绑定");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissAllowingStateLoss();
                Bundle bundle = new Bundle();
                bundle.putInt("intent_from", 1);
                RouterUtil.navigate(CommentListActivity.this, RouteConfig.MODULE_USER, "/bindPhone");
            }
        });

        dialog.showStyleDialog(this);
    }
}
