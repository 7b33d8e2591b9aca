/*
 * Base screen for news detail pages, extended by subclasses that supply the layout, content id,
 * sharing and initial data loading. onCreate installs the layout, gets the two ViewModels, builds
 * the views, attaches all LiveData observers and only then calls initData, so every value the
 * ViewModels emit reaches the views. Votes change the counters on screen at once and are synced
 * later through sendActionStateDelay, with one more sync in onPause. A comment goes from the input
 * panel through the login check, the user service's evaluation check and the permission check to
 * CommentViewModel, whose status LiveData closes the panel and raises the count. EventBus events
 * for comment praise, comment deletion and ads update the adapter directly.
 */
package com.pelrodex.news.detail.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.evvenix.share.ShareManager;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.bumptech.glide.Glide;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotHelper;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.R2;
import com.pelrodex.news.detail.viewmodel.CommentViewModel;
import com.pelrodex.news.detail.viewmodel.NewsDetailViewModel;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.view.commentinput.CommentInputListener;
import com.pelrodex.view.commentinput.CommentInputView;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.comment.entity.PraiseCommentEvent;
import com.pelrodex.view.comment.CommentActionListener;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.gif.GifScrollHelper;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.recyclerview.HeaderViewRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CommonNewsDetailActivity extends BaseActivity {
    String unusedText;
    /**
     * Created on the first tap of a screenshot preview and then reused; its callback is replaced
     * on each tap so that it always shares the newest screenshot path.
     */
    private ShareManager screenshotShareDialog; //截屏分享
    /**
     * Its selected state is the local record of whether the user has upvoted; upAction, downAction
     * and onPause all read it instead of asking the ViewModel.
     */
    private TextView upCountView; //顶的数量
    private TextView downCountView; // 踩数量
    private TextView msgCountView; //评论数量

    /**
     * Protected so that a subclass can assign it before initViews runs; initViews looks it up by
     * id only while it is still null.
     */
    protected HeaderViewRecyclerView recyclerView;
    private NewsDetailAdapter adapter; // 适配器
    private View headerView; // 列表头部
    /**
     * Holds the comment panel's view while the panel is open; the list's touch listener treats any
     * child in this container as "panel open".
     */
    private FrameLayout inputEditRoot; //输入框根节点
    /**
     * Host for the floating screenshot preview; it is emptied when the preview is tapped or when
     * the 3-second timer fires.
     */
    private FrameLayout screenshotContainer; // 截屏根节点
    /**
     * Inflated once by getScreenshotView and then added to and removed from screenshotContainer
     * for each screenshot.
     */
    private View screenshotView; // 截屏View
    private ScreenshotHelper screenshotHelper; // 截屏帮助类
    private BroadcastReceiver receiver; //广播接收者
    private LoadingDialog loadingDialog; //loadingdialog
    protected ShareManager shareDialog; //新闻分享
    private GifScrollHelper gifController;

    protected NewsDetailViewModel newsDetailViewModel; //viewmodel
    protected CommentViewModel commentViewModel; //评论viewmodel
    private CommentActionListener commentCallback; // 评论回调事件
    /**
     * Keeps the info from the latest onSend so that the evaluation callback, which can run later,
     * sends that same object.
     */
    private SendCommentInfo pendingComment; // 要发送的评论缓存

    /**
     * Found in the header view, not in the activity layout; its selected state means "favorited",
     * and collect reads it to decide between adding and removing.
     */
    protected TextView collectView; //收藏

    /**
     * Built on the first showCommentPanel call and kept for the life of the activity, so it is
     * null until then and the helpers check for that.
     */
    protected CommentInputView commentPanel; //评论面板

    /**
     * Assigned only by subclasses; the mCollectLiveData observer swaps its icon while shareDialog
     * exists.
     */
    protected PlatformDetailBean platformDetail; //分享平台

    protected String topicId; //新闻id

    protected String gameAlias; //游戏id

    /**
     * Created on the first detail emission, or reused if a subclass created it, and filled again
     * on every emission.
     */
    protected ShareContent shareContent; //分享内容

    /**
     * onCreate installs this layout as the content view, so it must provide the recycler, counter,
     * input and screenshot ids that initViews looks up.
     */
    protected abstract int getLayoutId();

    /**
     * Called last in onCreate, after the observers are attached, so a load started here updates
     * the views.
     */
    protected abstract void initData();

    /**
     * Limits the delayed scroll past the header to the first detail emission, so that later
     * refreshes keep the user's scroll position.
     */
    private boolean firstLoad = true; //首次加载

    @OnClick(R2.id.share_wechat)
    @Optional
    void shareWechat() {
        doShare();
    }

    protected abstract void doShare();

    @OnClick(R2.id.collect)
    @Optional
    protected void collect() {
        // A logged-out user goes to the login route and no favorite request is made.
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        // The view is not toggled here; it changes only when mCollectLiveData emits the server's
        // answer, which the status toast then describes.
        if (!collectView.isSelected()) {
            newsDetailViewModel.addToFva(topicId, gameAlias, getContentId());
        } else {
            newsDetailViewModel.deleteFva(topicId, gameAlias, getContentId());
        }
    }

    /**
     * 详情内容id
     */
    protected abstract String getContentId();

    @BindView(R2.id.web_root)
    @Nullable
    RelativeLayout webRoot; //根节点

    /**
     * 点赞
     */
    @OnClick(R2.id.up)
    @Optional
    void upAction() {
        // Without a network the tap is ignored silently, with no toast and no change on screen.
        if (!NetworkUtil.isNetworkAvailable(CommonNewsDetailActivity.this)) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(CommonNewsDetailActivity.this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        // Undo path: the selection is cleared, the count drops by one (11 becomes 10), and the
        // delayed sync sends up=0 together with the current down state, so that both flags go to
        // the server.
        if (upCountView.isSelected()) {
            upCountView.setSelected(false);
            newsDetailViewModel.mComentUpCountLiveData.setValue(newsDetailViewModel.mComentUpCountLiveData.getValue() - 1);
            int isDown = 0;
            if (downCountView.isSelected()) {
                isDown = 1;
            }
            newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, 0, isDown, 3);
        } else {
            // Upvote and downvote exclude each other: while a downvote is selected, an upvote is
            // refused with a toast and nothing changes.
            if (downCountView.isSelected()) {
                ToastUtil.show(this, "您已经踩过了");
                return;
            }
            upCountView.setSelected(true);
            // The count is raised on screen before the server confirms, for example 10 becomes 11;
            // the detail observer later replaces it with the server's count.
            newsDetailViewModel.mComentUpCountLiveData.setValue(newsDetailViewModel.mComentUpCountLiveData.getValue() + 1);
            newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, 1, 0, 3);
        }
    }

    /**
     * 踩
     */
    @OnClick(R2.id.down)
    @Optional
    void downAction() {
        if (!NetworkUtil.isNetworkAvailable(CommonNewsDetailActivity.this)) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(CommonNewsDetailActivity.this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        // Mirror of upAction: removing a downvote lowers the down count and sends the current up
        // state along with down=0.
        if (downCountView.isSelected()) {
            downCountView.setSelected(false);
            newsDetailViewModel.mComentDownCountLiveData.setValue(newsDetailViewModel.mComentDownCountLiveData.getValue() - 1);
            int isUp = 0;
            if (upCountView.isSelected()) {
                isUp = 1;
            }
            newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, isUp, 0, 5);
        } else {
            // While an upvote is selected, a downvote is refused with a toast.
            if (upCountView.isSelected()) {
                ToastUtil.show(this, "您已经点过赞了");
                return;
            }
            downCountView.setSelected(true);
            newsDetailViewModel.mComentDownCountLiveData.setValue(newsDetailViewModel.mComentDownCountLiveData.getValue() + 1);
            newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, 0, 1, 5);
        }
    }

    /**
     * 点击跳转评论列表
     */
    @OnClick(R2.id.msg_count)
    @Optional
    void commentList() {
        Analytics.onEvent(this, "b_zx_detail_pages_jump_cmt");
        // Opens the full comment list for this topic and game alias.
        CommentListActivity.start(this, topicId, gameAlias, true);
    }

    /**
     * 唤起键盘输入框
     */
    @OnClick(R2.id.detail_input)
    @Optional
    void enterInput() {
        Analytics.onEvent(this, "b_zx_detail_pages_cmt");
        showCommentPanel();
        // A fresh info object holding only the topic and game alias replaces any reply target left
        // from earlier, so this entry point always writes a top-level comment.
        SendCommentInfo info = new SendCommentInfo();
        info.setTopicId(topicId);
        info.setGameAlias(gameAlias);
        commentPanel.setCommentInfo(info);
    }

    /**
     * 推出评论输入面板
     */
    private void hideCommentPanel() {
        // 推出时清空键盘界面
        inputEditRoot.removeAllViews();
        // 清空所有panel和键盘交互
        if (commentPanel != null) {
            // Clears the panel's content and keyboard state but keeps the instance, so the next
            // showCommentPanel only calls focusInput.
            commentPanel.clearAll();
        }
    }

    /**
     * 重新设置评论输入框
     */
    private void resetCommentInput() {
        // Closes input and restores the bottom bar's text from the draft saved for this topic;
        // drafts exist because buildCommentPanel calls enableDrafts.
        if (commentPanel != null) {
            commentPanel.finishInput();
            String draft = commentPanel.getDraft(topicId);
            if (!TextUtils.isEmpty(draft)) {
                // For example, an unsent draft "abc" appears in the bar, so the user can see the
                // text is still waiting; with no draft the placeholder hint appears.
                inputView.setText(draft);
            } else {
                inputView.setText("说说你的看法...");
            }
        }
        // The container is emptied even when no panel exists, which leaves the touch listener's
        // "panel open" test false.
        inputEditRoot.removeAllViews();
    }

    /**
     * 展示评论面板
     */
    private void showCommentPanel() {
        // Emptying the container first means it never holds more than one panel view, even when
        // the panel is shown repeatedly.
        inputEditRoot.removeAllViews();
        if (commentPanel == null) {
            buildCommentPanel();
        } else {
            commentPanel.focusInput();
        }
        // The view is attached only after the panel has been built or refocused, so callers can
        // set comment info right after this returns.
        inputEditRoot.addView(commentPanel.getView());
    }

    private void buildCommentPanel() {
        // The loading dialog is prepared here because the evaluation callback below shows it
        // before sending.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        commentPanel = new CommentInputView(this);
        commentPanel.enableDrafts();
        commentPanel.getView();
        commentPanel.bindKeyboardListener(this);
        commentPanel.setSendListener(new CommentInputListener() {
            public void onInputText(String text) {

            }

            @Override
            public void onSend(SendCommentInfo info) {
                // Logged-out users are sent to login with request code 111, which onActivityResult
                // checks to restore the input bar.
                if (AccountManager.getInstance().isLogin()) {
                    // 首先记录发送评论事件缓存
                    pendingComment = info;
                    // The user service is found by its simple class name; if none is registered,
                    // nothing is sent and the user gets no feedback.
                    Object service = RouterRegister.getInstance().getService(IUserService.class.getSimpleName());
                    if (service != null) {
                        try {
                            ((IUserService) service).checkEvaluation(CommonNewsDetailActivity.this, getSupportFragmentManager(), new OnSendCommontListner() {
                                @Override
                                public void sendCommont() {
                                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                                        loadingDialog.show();
                                    }
                                    // Sends the cached pendingComment, which is the same object as
                                    // info unless a newer onSend replaced it before this callback
                                    // ran.
                                    sendCommentInfo(pendingComment);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    RouterUtil.toLogin(CommonNewsDetailActivity.this, 111);
                }
            }
        });
        // Selecting the first emoji page calls removeLockView with the pager; any other page calls
        // addLockView.
        commentPanel.setPageListener(new CommentInputView.EmojiPageListener() {
            @Override
            public void onFirstPageSelected(ViewPager pager) {
                removeLockView(pager);
            }

            @Override
            public void onOtherPageSelected(ViewPager pager) {
                addLockView(pager);
            }
        });
    }

    /**
     * 发送评论，先检查发表权限
     */
    private void sendCommentInfo(SendCommentInfo info) {
        // Replies are checked against permission 2 and top-level comments against permission 1; on
        // failure the loading dialog opened by the evaluation callback is dismissed, a tip is
        // shown and nothing is sent.
        if (info.isReply()) {
            // 没有回复权限
            if (!PermissionChecker.getInstance().hasPermission(2)) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                PermissionChecker.getInstance().showNoPermissionTip(CommonNewsDetailActivity.this);
                return;
            }
        } else {
            // 没有评论权限
            if (!PermissionChecker.getInstance().hasPermission(1)) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                PermissionChecker.getInstance().showNoPermissionTip(CommonNewsDetailActivity.this);
                return;
            }
        }
        // The activity's game alias overwrites whatever alias the panel's info carried.
        info.setGameAlias(gameAlias);
        // The outcome arrives through the sendStatusLiveData and sendErrorLiveData observers in
        // observeViewModels.
        commentViewModel.sendComment(info);
    }

    /**
     * 评论点赞
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentPraiseEvent(PraiseCommentEvent event) {
        if (event == null) {
            return;
        }
        // Praise events for replies are ignored; only top-level comments with a non-empty id are
        // marked in the adapter.
        if (event.isReply()) {
            return;
        }
        String commentId = event.getCommentId();
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        adapter.markCommentUp(commentId);
    }

    /**
     * 评论删除
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void commentDeleteEvent(DeleteCommentEvent event) {
        if (event == null) {
            return;
        }
        String id;
        // For a reply the reply id is the one checked and deleted; otherwise the comment id.
        if (event.isReply()) {
            id = event.getReplyId();
        } else {
            id = event.getCommentId();
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The event is handed to the ViewModel before either branch runs.
        commentViewModel.setDeleteCommentEvent(event);
        // When isDeleteBack is set, the item is only removed from the adapter using both ids;
        // otherwise the server delete is requested and delivery is cancelled so that later
        // subscribers do not receive the event.
        if (event.isDeleteBack()) {
            adapter.removeComment(event.isReply(), event.getCommentId(), event.getReplyId());
        } else {
            commentViewModel.deleteComment(id, gameAlias);
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    /**
     * 详情页广告加载成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void detailAdScuccess(ADOneBean bean) {
        // Ads with any other tag on the bus are ignored; only the detail ad is placed at the top
        // of the adapter.
        if (!"TAG_ITEM_DETAIL".equals(bean.tag)) {
            return;
        }
        adapter.setTopAdvert(bean);
    }

    private void initCommentCallback() {
        commentCallback = new CommentActionListener() {
            @Override
            public void onReplyToReply(SendCommentInfo commentInfo) {
                // 跳转单独评论回复
                showCommentPanel();
                // Set after showCommentPanel because that call builds the panel on first use, so
                // commentPanel is never null here.
                commentPanel.setCommentInfo(commentInfo);
            }

            @Override
            public void onImageClick(ArrayList<String> imageList, int index) {
                ImageDetailActivity.start(CommonNewsDetailActivity.this, imageList, index);
            }

            @Override
            public void onCommentUp(String commentId, String extra1, String extra2) {
                //点赞评论
                if (!AccountManager.getInstance().isLogin()) {
                    RouterUtil.navigate(CommonNewsDetailActivity.this, RouteConfig.MODULE_USER, "/login");
                    return;
                }
                // No count changes on screen here; the ViewModel handles the comment upvote.
                newsDetailViewModel.commentUpAction(commentId, gameAlias);
            }

            @Override
            public void onReplyToComment(SendCommentInfo commentInfo) {
                // 发表评论
                Analytics.onEvent(CommonNewsDetailActivity.this, "b_zx_detail_pages_publish_comment");
                showCommentPanel();
                commentPanel.setCommentInfo(commentInfo);
            }

            @Override
            public void onUserClick(String userId) {
                openUserCenter(userId);
            }

            @Override
            public void onCommentClick(String commentId) {
                CommentDetailActivity.start(CommonNewsDetailActivity.this, commentId, gameAlias);
            }
        };
        adapter.setCommentListener(commentCallback);
    }

    /**
     * 跳转个人主页
     */
    private void openUserCenter(String userId) {
        // An empty user id does nothing, so no profile page opens without an id.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        RouterUtil.navigate(CommonNewsDetailActivity.this, RouteConfig.MODULE_USER, "/userCenter", bundle);
    }

    /**
     * 获取屏幕截屏View
     */
    private View getScreenshotView() {
        if (screenshotView == null) {
            // Inflated without a parent; screenshotContainer adds it later for each screenshot.
            screenshotView = LayoutInflater.from(this).inflate(R.layout.news_layout_screenshot, null, false);
        }
        return screenshotView;
    }

    /**
     * 监听touch，输入框，评论
     */
    private void setupRecyclerTouch() {
        // While the panel is open, the list intercepts the next touch, closes the panel and
        // consumes the touch; tapping a comment at that moment only closes the panel and does not
        // open the comment.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                if (inputEditRoot.getChildCount() > 0) {
                    resetCommentInput();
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

    /**
     * 设置截屏
     */
    private void setupScreenshot() {
        if (screenshotHelper == null) {
            screenshotHelper = new ScreenshotHelper(this);
        }
        // The listener gets the file path of each new screenshot and shows a tappable preview of
        // it.
        screenshotHelper.setOnScreenshotListener(imagePath -> {
            screenshotContainer.removeAllViews();
            screenshotContainer.addView(getScreenshotView());
            ImageView imageView = (ImageView) getScreenshotView().findViewById(R.id.screen_img);
            getScreenshotView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (screenshotShareDialog == null) {
                        screenshotShareDialog = new ShareManager(CommonNewsDetailActivity.this);
                    }
                    // A new callback is set on each tap, built with this imagePath, so the shared
                    // image matches the tapped preview.
                    screenshotShareDialog.setCallback(new CommonNewsShareListener(CommonNewsDetailActivity.this, imagePath));
                    screenshotShareDialog.showShareDialog();
                    // The preview is removed as soon as the share dialog opens.
                    screenshotContainer.removeAllViews();
                }
            });
            // Glide loads the screenshot file into the preview's image view.
            Glide.with(CommonNewsDetailActivity.this).load(imagePath).into(imageView);

            // 3秒后自动隐藏截屏预览
            Observable.timer(3L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(delayTime -> screenshotContainer.removeAllViews());
        });
        // Listening starts here, stops in onStop and starts again in onRestart; onDestroy releases
        // the helper.
        screenshotHelper.start();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // A subclass may already have set recyclerView; otherwise it is looked up by id in the
        // layout.
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.news_detail_recycler);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CommonNewsDetailActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The header is inflated against the recycler for layout parameters but not attached,
        // because addHeaderView adds it below.
        headerView = getLayoutInflater().inflate(R.layout.news_item_common_news_detail_header, recyclerView, false);
        inputView = findViewById(R.id.detail_input);
        // The collect button lives in the header, while the vote and comment counters come from
        // the activity layout.
        collectView = headerView.findViewById(R.id.collect);
        upCountView = findViewById(R.id.up_count);
        downCountView = findViewById(R.id.down_count);
        msgCountView = findViewById(R.id.msg_count);
        inputEditRoot = findViewById(R.id.input_edit_root);
        screenshotContainer = findViewById(R.id.screenshot_view);
        // Binds the @OnClick handlers found inside the header, such as collect and share; onCreate
        // binds the activity's own views later.
        ButterKnife.bind(this, headerView);
        adapter = new NewsDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(headerView);
        setupScreenshot();
        setupRecyclerTouch();
        // Must run after the adapter is created, because it installs the listener on the adapter.
        initCommentCallback();
        gifController = new GifScrollHelper();
        gifController.attachToRecyclerView(recyclerView);
    }

    /**
     * 刷新up down
     */
    protected void refreshVoteState() {

    }

    /**
     * 显示绑定手机号dialog
     */
    public void showBindPhoneDialog() {
        // Shown when sending a comment fails with error code 10001 in the sendErrorLiveData
        // observer.
        final AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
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
                // Opens the phone-binding route after closing the dialog; the left button only
                // closes it.
                RouterUtil.navigate(CommonNewsDetailActivity.this, RouteConfig.MODULE_USER, "/bindPhone");
            }
        });
        dialog.showStyleDialog(CommonNewsDetailActivity.this);
    }

    /**
     * viewmodel监听
     */
    private void observeViewModels() {
        newsDetailViewModel.newsDetailLiveData.observe(this, newsDetailBean -> {
            // Each detail emission tells the adapter the topic id and alias that its comment
            // actions use.
            this.adapter.setTopicInfo(newsDetailBean.getId(), gameAlias);
            // 赞的状态
            if (newsDetailBean.isIs_up()) {
                newsDetailViewModel.mUpLiveData.setValue(true);
            }
            // 踩的状态
            if (newsDetailBean.isIs_down()) {
                newsDetailViewModel.mDownLiveData.setValue(true);
            }
            // Server counts replace any optimistic counts changed by the vote handlers.
            newsDetailViewModel.mComentUpCountLiveData.setValue(newsDetailBean.getGood_count());
            newsDetailViewModel.mComentDownCountLiveData.setValue(newsDetailBean.getDown_count());
            newsDetailViewModel.mComentCountLiveData.setValue(newsDetailBean.getComment_count());
            // 收藏状态
            collectView.setSelected(newsDetailBean.isIs_fav());
            // 设置分享内容
            if (shareContent == null) {
                shareContent = new ShareContent();
            }
            shareContent.setShareType("share_webpage");
            // The long title is preferred; an empty long title falls back to the short one.
            String title = newsDetailBean.getTitle_long();
            if (TextUtils.isEmpty(title)) {
                title = newsDetailBean.getTitle();
            }
            shareContent.setTitle(title);
            shareContent.setText(newsDetailBean.getDescription());
            shareContent.setSite(getResources().getString(R.string.app_name));
            // 跳转微信小程序需要
            shareContent.setUserName("MINI_PROGRAM_USERNAME_PLACEHOLDER");
            // For example, alias "abc" and id "42" give "pages/news-detail/main?alias=abc&id=42".
            shareContent.setWxPath("pages/news-detail/main?alias=" + gameAlias + "&id=" + newsDetailBean.getId());
            // Without a share icon URL the launcher bitmap is attached as data; otherwise only the
            // URL is set.
            if (TextUtils.isEmpty(newsDetailBean.getShare_icon_url())) {
                shareContent.setData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            } else {
                shareContent.setImageUrl(newsDetailBean.getShare_icon_url());
            }
            if (firstLoad) {
                // 设置为false
                firstLoad = false;
                // Runs 400 ms later and scrolls by the header's height, so that the list opens at
                // the content after the header; a header still 0 pixels high would not move it.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟滚过头部
                        recyclerView.scrollBy(0, headerView.getHeight());
                    }
                }, 400);
            }
        });

        newsDetailViewModel.mCommentAndRecommendLiveData.observe(this, commentAndRecommendBean -> {
            // Every emission is passed to addList, including those that come after a comment is
            // sent.
            adapter.addList(commentAndRecommendBean);
        });

        newsDetailViewModel.mUpLiveData.observe(this, isSelected -> {
            // Selection comes from the ViewModel here, while the vote handlers set it directly;
            // both paths end in the same view state.
            upCountView.setSelected(isSelected);
            refreshVoteState();
        });

        newsDetailViewModel.mDownLiveData.observe(this, isSelected -> {
            downCountView.setSelected(isSelected);
            refreshVoteState();
        });

        newsDetailViewModel.mCollectLiveData.observe(this, isSelected -> {
            collectView.setSelected(isSelected);
            // shareDialog is assigned only by subclasses; while it exists, the collect platform's
            // icon is switched and the dialog is closed.
            if (shareDialog != null) {
                if (isSelected) {
                    platformDetail.setPlatformIcon(R.drawable.information_collection_p_ic);
                } else {
                    platformDetail.setPlatformIcon(R.drawable.information_collection_d_ic);
                }
                shareDialog.dismissDialog();
            }
        });

        newsDetailViewModel.mColletStatusLiveData.observe(this, status -> {
            String result = null;
            switch (status) {
                // COMPLETE reads the new value: true means a favorite was added, false means one
                // was removed.
                case COMPLETE:
                    if (newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue()) {
                        result = "收藏成功";
                    } else {
                        result = "取消收藏成功";
                    }
                    break;
                case API_ERROR:
                    // On API_ERROR the value is taken as unchanged: if a favorite (true) could not
                    // be removed it is still true, so the removal-failed message is shown.
                    if (newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue()) {
                        result = "取消收藏失败";
                    } else {
                        result = "收藏失败";
                    }
                    break;
                case NO_NET:
                    result = "网络不可用";
                    break;
            }
            // Statuses not handled above leave result null, so no toast is shown.
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ToastUtil.show(this, result);
        });

        newsDetailViewModel.mComentCountLiveData.observe(this, integer -> {
            // Counts go through NumberFormatUtil before display.
            msgCountView.setText(NumberFormatUtil.format(integer));
        });

        //评论点赞
        newsDetailViewModel.mComentUpCountLiveData.observe(this, integer -> {
            upCountView.setText(NumberFormatUtil.format(integer));
        });

        //评论踩
        newsDetailViewModel.mComentDownCountLiveData.observe(this, integer -> {
            downCountView.setText(NumberFormatUtil.format(integer));
        });

        newsDetailViewModel.mErrorCodeData.observe(this, integer -> {
            // Only codes 750 and 751 produce a toast; any other code is ignored.
            if (integer == 750) {
                ToastUtil.show(this, "你已经点过赞了");
            } else if (integer == 751) {
                ToastUtil.show(this, "你已经点过踩了");
            }
        });


        commentViewModel.sendStatusLiveData.observe(this, result -> {
            // Created here as well, in case a send status arrives before the comment panel was
            // built.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(CommonNewsDetailActivity.this);
            }
            switch (result) {
                case LOADING:
                    loadingDialog.setMessage("正在发送...");
                    loadingDialog.show();
                    break;
                case COMPLETE:
                    // On success the recommendation and comment data are requested again, the
                    // panel is closed and the comment count is raised.
                    newsDetailViewModel.getRecommendInfo(topicId, gameAlias);
                    hideCommentPanel();
                    // Null gives 1, zero or a negative value gives 1, and 5 gives 6.
                    newsDetailViewModel.mComentCountLiveData.setValue(
                            newsDetailViewModel.mComentCountLiveData.getValue() == null ? 1 : newsDetailViewModel.mComentCountLiveData.getValue() > 0 ?
                                    newsDetailViewModel.mComentCountLiveData.getValue() + 1 : 1);
                    loadingDialog.dismiss();
                    ToastUtil.show(this, "发送成功");
                    break;
                case API_ERROR:
                    loadingDialog.dismiss();
                    ToastUtil.show(this, "发送失败，请稍后重试");
                    break;
                case NO_NET:
                    loadingDialog.dismiss();
                    NetworkUtil.showNetworkError(this);
                    break;
                default:
                    break;
            }
        });

        // Any error closes the loading dialog first; code 10001 opens the bind-phone dialog, and
        // other errors show their message as a toast.
        commentViewModel.sendErrorLiveData.observe(this, apiException -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (apiException != null) {
                if (apiException.getErrorCode() == 10001) {
                    showBindPhoneDialog();
                } else {
                    ToastUtil.show(this, apiException.getMessage());
                }
            }
        });
    }

    /**
     * Bottom bar text that shows the saved draft or the hint; resetCommentInput writes it.
     */
    private TextView inputView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 matches the RouterUtil.toLogin call in onSend; if the user returns still logged out,
        // the panel is closed and the bar text is restored.
        if (requestCode == 111) {
            if (!AccountManager.getInstance().isLogin()) {
                resetCommentInput();
            }
        }
        // Checked for any request code; the image list from the result extra goes to the panel,
        // and any exception during this, including a panel that was never built, shows an error
        // toast.
        if (resultCode == 1004) {
            if (data != null) {
                try {
                    Object result = data.getSerializableExtra("extra_result_items");
                    if (result instanceof ArrayList) {
                        @SuppressWarnings("unchecked")
                        ArrayList<ImageItem> imgList = (ArrayList<ImageItem>) result;
                        commentPanel.setSelectedImages(imgList);
                    }
                } catch (Exception e) {
                    ErrorToast.show("选择图片出错");
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commentnewsdetail);
        setContentView(getLayoutId());
        // Both ViewModels are tied to this activity, so they must exist before initViews and
        // observeViewModels use them.
        newsDetailViewModel = ViewModelProviders.of(this).get(NewsDetailViewModel.class);
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        initViews();
        // Observers are attached before initData so that the first emissions reach the views.
        observeViewModels();
        // 绑定ButterKnife
        ButterKnife.bind(this);
        // Subclass loading starts only after views, observers and bindings are ready.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops screenshot listening and unregisters this activity from EventBus, whose handlers
        // above touch the adapter.
        screenshotHelper.release();
        EventBus.getDefault().unregister(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A final sync sends the current up and down selections with 0 as the last argument, so
        // that the delayed syncs end in the state shown on screen.
        int isUp = 0;
        if (upCountView.isSelected()) {
            isUp = 1;
        }
        int isDown = 0;
        if (downCountView.isSelected()) {
            isDown = 1;
        }
        newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, isUp, isDown, 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Screenshot listening stopped in onStop starts again when the activity comes back.
        screenshotHelper.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gifController != null) {
            // GIF playback in the list resumes while the activity is visible and pauses in onStop.
            gifController.play();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenshotHelper.stop();
        if (gifController != null) {
            gifController.pause();
        }
    }
}
