/*
 * Shows one topic post with its comments. A header inside the list holds the author, text, media,
 * tags and an optional piece plan; the list body holds comments; a bottom bar handles liking,
 * commenting and sharing. onCreate binds views, reads the topic id and game alias from the intent,
 * attaches LiveData observers to TopicDetailViewModel and TopicCommentViewModel, then requests the
 * detail and the first comment page. Each observer writes its result into views or into fields
 * such as favorited, upState and shareContent, which click handlers and the share panel read
 * later. Deleting a comment passes through EventBus twice: once to request the delete, and once,
 * marked deleteBack, to remove the row.
 */
package com.pelrodex.moments.detail.view;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import lib.core.common.util.DimenUtil;
import common.image.loader.core.ImageLoader;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.PageStatus;
import com.evvenix.next.view.IconUrlLoader;
import com.evvenix.next.view.IconWarmer;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotHelper;
import com.pelrodex.base.util.StringUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.common.event.CommentEventHelper;
import com.pelrodex.common.event.EventListener;
import com.pelrodex.moments.R;
import com.pelrodex.moments.detail.entity.TopicDetailInfoBean;
import com.pelrodex.moments.detail.viewmodel.TopicCommentViewModel;
import com.pelrodex.moments.detail.viewmodel.TopicDetailViewModel;
import com.pelrodex.moments.label.entity.LabelDetailBean;
import com.pelrodex.moments.main.activity.CircleMainActivity;
import com.pelrodex.moments.send.adapter.MonmentHeroDyDetailFitAdapter;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.event.DeleteTopicEvent;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.commentinput.CommentInputListener;
import com.pelrodex.view.commentinput.CommentInputView;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.comment.CommentActionListener;
import com.pelrodex.view.comment.CommentAdapter;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.evvenix.player.AnzoUiDialog3Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.gif.GifPlaybackGroup;
import com.pelrodex.view.gif.GifScrollHelper;
import com.pelrodex.view.gif.TagGifNodeView;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.gridview.NoScrollGridView;
import com.pelrodex.view.imagepicker.util.DensityUtils;
import com.pelrodex.view.imagepicker.view.GridSpacingItemDecoration;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.ScrollerGridLayoutManager;
import com.pelrodex.view.recyclerview.StatusHeaderRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements EventListener so CommentEventHelper can report back to this screen; onEvent only acts
 * on request code 1001. Between onCreate and onDestroy it is also subscribed to EventBus for
 * DeleteCommentEvent.
 */
public class TopicDetaiActivity extends BaseActivity implements EventListener {

    /**
     * Package-private and obtained in onCreate from ViewModelProviders, so it is scoped to this
     * activity. It holds the detail, comment lists, filter flags and counters that the observers
     * render.
     */
    TopicDetailViewModel viewModel;
    private TopicCommentViewModel commentViewModel;
    private FrameLayout screenshotContainer;
    private View screenshotCellView;
    private View emptyBottomEmptyView;
    private TextView upCountView, commentCountView;
    /**
     * Set by handleIntent before any request. Every view-model call, share parameter and
     * navigation bundle passes it, and toGameCard branches on its exact value.
     */
    String gameAlias;
    /**
     * Topic key read in handleIntent from the "topic_id" extra or the URI "id" parameter. It also
     * keys the comment draft in restoreInputHint and tags each DeleteTopicEvent.
     */
    String topicId;
    private RecyclerView tagRecyclerView;
    private ImageView avatarView;
    private ImageView frameBgView;
    private TextView userNameView;
    private ImageView vipBgView, vipFlagView;
    private TextView gameNameView;
    private TextView timeView;
    private TextView contentView;
    private FrameLayout mediaContainer;
    private TextView justLastView;
    private TextView allCommentView;
    private TextView ownerCommentView;
    private LoadStatusView commentStatusView;

    private AppCompatTextView planNameView;
    private RecyclerView heroRecyclerView;
    private LinearLayout fetterLayout;
    private RelativeLayout planLayout;
    private View attentionBgView;
    private TextView attentionView;
    private TextView detailInputView;
    private LoadingDialog loadingDialog;
    private StatusHeaderRecyclerView detailRecyclerView;
    /**
     * Filled from each detail emission as a decimal string. attentionUser and the 1003 login
     * return follow or unfollow this id.
     */
    private String userId;// 动态发布者ID
    /**
     * Intent flag "show_keyboard". It is checked on every detail emission, so the input panel
     * opens again whenever the detail is reloaded, for example after a retry.
     */
    private boolean showKeyboard;
    /**
     * Intent flag "type_detail". On each detail emission the list scrolls so that the comment
     * filter row sits near the top.
     */
    private boolean scrollToComment;

    /**
     * Created lazily inside the delayed media setups and shared by every GifPlaybackGroup built
     * afterwards. Because it is created on the main thread, its posts run there.
     */
    private Handler handler;//消息Handler
    /**
     * Replaced each time a delayed media setup in bindMedia runs, and paused and resumed by
     * onPause and onResume. It stays null until 800 ms after the first media binding.
     */
    private GifScrollHelper gifController;
    private CommentAdapter commentAdapter;
    /**
     * Kept in step with upCountView's selection by the detail observer and upAction. onBackPressed
     * returns it to the caller as "action_data".
     */
    private boolean upState;//点赞状态
    /**
     * Copied from the plan of the latest detail. The plan click handler reads this field, not the
     * bound PiecePlanInfo, when it opens the plan detail.
     */
    private String planId;// 云顶棋谱ID
    /**
     * 加载状态
     */
    private LoadStatusView statusView;
    /**
     * Pull-to-refresh only ends itself. The load-more footer drives comment paging and stays off
     * until the first comment page reports COMPLETE.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 分享面板中的收藏项
     */
    private PlatformDetailBean platformDetail;

    /**
     * 是否已收藏
     */
    private boolean favorited;
    /**
     * 屏幕截图的实例
     */
    private ScreenshotHelper screenshotHelper;
    /**
     * Holds the one-second and ten-second screenshot timers so that onDestroy can dispose all of
     * them at once. This stops their view updates after the activity is gone.
     */
    private final CompositeDisposable screenshotDisposables = new CompositeDisposable();

    /**
     * 截图分享面板
     */
    private ShareManager2 screenshotShareDialog;
    /**
     * 分享内容
     */
    private ShareContent shareContent;

    /**
     * 评论输入框窗口
     */
    private CommentInputView commentInput;
    /**
     * 输入框布局
     */
    private FrameLayout inputEditRoot;

    /**
     * Rebuilt on every menu tap by showShareDialog. The collect observer refreshes it only when it
     * exists, so icon changes show in whichever panel was built last.
     */
    private ShareManager2 shareDialog;

    public String getGameAlias() {
        return gameAlias;
    }

    /**
     * Inflates the screenshot preview cell once and returns the same instance on later calls. The
     * inflate has no parent, so the container's addView supplies its layout params. The screenshot
     * listener reads screenshotCellView right after calling this and relies on it being non-null.
     */
    private View showShieldDialog() {
        if (screenshotCellView == null) {
            screenshotCellView = LayoutInflater.from(this).inflate(R.layout.moments_layout_screenshot, null, false);
        }
        return screenshotCellView;
    }

    /**
     * 注册评论的一些点击操作，如点赞、回复、查看图片等
     */
    private void registerCommentCallbacks() {
        // One listener serves every row of commentAdapter. Both kinds of reply open the shared
        // input panel first, because setCommentInfo needs commentInput, which showInputPanel
        // creates on first use.
        CommentActionListener listener = new CommentActionListener() {
            @Override
            public void onUserClick(String userId) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                RouterUtil.navigate(TopicDetaiActivity.this, RouteConfig.MODULE_USER, "/userCenter", bundle);
            }

            @Override
            public void onReplyToComment(SendCommentInfo sendCommentInfo) {
                showInputPanel();
                commentInput.setCommentInfo(sendCommentInfo);
            }

            @Override
            public void onCommentClick(String replyId) {
                // Registering before leaving lets onEvent count comments sent from the comment
                // detail screen. onResume unregisters when this screen comes back to the front,
                // and onDestroy does the same.
                CommentEventHelper.getInstance().register(TopicDetaiActivity.this);
                Bundle bundle = new Bundle();
                bundle.putString("comment_id", replyId);
                bundle.putString("game_alias", gameAlias);
                RouterUtil.navigate(TopicDetaiActivity.this, RouteConfig.MODULE_NEWS, "/commentDetail", bundle);
            }


            @Override
            public void onReplyToReply(SendCommentInfo sendCommentInfo) {
                showInputPanel();
                commentInput.setCommentInfo(sendCommentInfo);
            }

            @Override
            public void onCommentUp(String commentId, String commentUserId, String parentId) {
                // Liking a comment needs a session. Without one the login page opens with no
                // request code, so the like is not sent and is not retried after login.
                if (!AccountManager.getInstance().isLogin()) {
                    RouterUtil.navigate(TopicDetaiActivity.this, RouteConfig.MODULE_USER, "/login");
                    return;
                }
                commentViewModel.commentUpAction(commentId, gameAlias);
            }

            @Override
            public void onImageClick(ArrayList<String> arrayList, int position) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic_list", arrayList);
                bundle.putInt("pic_current_position", position);
                bundle.putString("game_alias", gameAlias);
                bundle.putString("topic_id", topicId);
                RouterUtil.navigate(TopicDetaiActivity.this, RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
            }
        };
        // Must run after commentAdapter exists, which is why initViews calls it right after
        // setAdapter.
        commentAdapter.setActionListener(listener);
    }

    /**
     * 头部控件
     */
    private View headerView;

    /**
     * 初始化头部信息 头部有所有的信息
     */
    private void initHeaderView() {
        // Inflated with detailRecyclerView as parent but not attached, so the header gets list
        // layout params. initViews must have assigned detailRecyclerView before this runs.
        headerView = getLayoutInflater().inflate(R.layout.moments_detail_header, detailRecyclerView, false);
        // Binds the @OnClick handlers whose views live in the header, such as all_comment,
        // just_last, owner_comment and attention. @Optional on each handler lets both this bind
        // and the activity-level bind in onCreate skip ids their view tree lacks.
        ButterKnife.bind(this, headerView);

        bindPlanViews(headerView);
        avatarView = headerView.findViewById(R.id.user_avatar);
        frameBgView = headerView.findViewById(R.id.iv_frame_bg);
        vipBgView = headerView.findViewById(R.id.iv_vip_bg);
        vipFlagView = headerView.findViewById(R.id.img_v_flag);
        userNameView = headerView.findViewById(R.id.user_name);
        gameNameView = headerView.findViewById(R.id.game_name);
        timeView = headerView.findViewById(R.id.time);
        contentView = headerView.findViewById(R.id.content_txt);
        attentionView = headerView.findViewById(R.id.attention);
        ownerCommentView = headerView.findViewById(R.id.owner_comment);
        justLastView = headerView.findViewById(R.id.just_last);
        allCommentView = headerView.findViewById(R.id.all_comment);
        tagRecyclerView = headerView.findViewById(R.id.tag_layout);
        mediaContainer = headerView.findViewById(R.id.content_imgs);
        // 评论筛选的默认状态
        viewModel.allCommentStatus.setValue(true);
        viewModel.newestAndOldestStatus.setValue(0);
        viewModel.newestCommentStatus.setValue(true);
        // The header sits above the comments. The footer below them holds commentStatusView, which
        // stays GONE until mCommentStatusLiveData reports a state.
        detailRecyclerView.addHeaderView(headerView);
        emptyBottomEmptyView = getLayoutInflater().inflate(R.layout.item_empty_content_view, detailRecyclerView, false);
        commentStatusView = emptyBottomEmptyView.findViewById(R.id.footer_statusView);
        commentStatusView.setEmptyAttention(R.drawable.no_comments_ic, "同学请坐，这里还有沙发");
        commentStatusView.setVisibility(View.GONE);
        detailRecyclerView.addFooterView(emptyBottomEmptyView);

        // Kept in a field so the attention observer can select the follow background together with
        // attentionView.
        attentionBgView = headerView.findViewById(R.id.attention_bg);
    }


    /**
     * 显示输入框 加入到主界面布局里
     */
    private void showInputPanel() {
        // Clearing first keeps at most one input view in inputEditRoot. setupTouchIntercept treats
        // any child there as an open panel.
        inputEditRoot.removeAllViews();
        // The first call creates both the input view and loadingDialog, so the send observers that
        // call loadingDialog rely on a panel having been shown. Later calls reuse the view and
        // only focus it.
        if (commentInput == null) {
            loadingDialog = new LoadingDialog(this);
            commentInput = new CommentInputView(this);
            commentInput.enableDrafts();
            commentInput.getView();
            commentInput.bindKeyboardListener(this);
            // Emoji page changes call removeLockView when the first page is selected and
            // addLockView for any other page.
            commentInput.setPageListener(new CommentInputView.EmojiPageListener() {
                @Override
                public void onFirstPageSelected(ViewPager viewPager) {
                    removeLockView(viewPager);
                }

                @Override
                public void onOtherPageSelected(ViewPager viewPager) {
                    addLockView(viewPager);
                }
            });
            commentInput.setSendListener(new CommentInputListener() {


                @Override
                public void onSend(SendCommentInfo sendCommentInfo) {
                    // Sending is gated three times. It needs a login, otherwise login opens with
                    // request code 1001, whose return restores the hint if the user is still
                    // logged out. It also needs the user service's checkEvaluation callback and a
                    // permission for the comment kind.
                    if (AccountManager.getInstance().isLogin()) {
                        sendCommentInfo.setGameAlias(gameAlias);
                        // The user service is looked up by the simple name of IUserService. When
                        // no service is registered the comment is not sent. Any exception from
                        // checkEvaluation is printed and swallowed.
                        Object iUserService = RouterRegister.getInstance().
                                getService(IUserService.class.getSimpleName());
                        if (null != iUserService) {
                            try {
                                ((IUserService) iUserService).checkEvaluation(TopicDetaiActivity.this, getSupportFragmentManager(), new OnSendCommontListner() {
                                    @Override
                                    public void sendCommont() {
                                        boolean isHasPermission = false;
                                        // Replies check permission 2 and top-level comments check
                                        // permission 1. A missing permission shows the tip and
                                        // stops before sendComment.
                                        if (sendCommentInfo.isReply()) {
                                            isHasPermission = PermissionChecker.getInstance().hasPermission(2);
                                        } else {
                                            isHasPermission = PermissionChecker.getInstance().hasPermission(1);
                                        }
                                        if (!isHasPermission) {
                                            PermissionChecker.getInstance().showNoPermissionTip(TopicDetaiActivity.this);
                                            return;
                                        }
                                        // Progress of sendComment reaches sendStatusLiveData and
                                        // sendErrorLiveData. Their observers turn it into the
                                        // loading dialog, toasts and the count update.
                                        commentViewModel.sendComment(sendCommentInfo);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        RouterUtil.toLogin(TopicDetaiActivity.this, 1001);
                    }
                }

                @Override
                public void onContentChanged(String s) {

                }

            });
        } else {
            // Reuse path: the view already exists, so only the focus moves to it before it is
            // added back below.
            commentInput.focusInput();
        }

        // Re-added on every call because hideInputPanel and restoreInputHint remove it from
        // inputEditRoot.
        inputEditRoot.addView(commentInput.getView());
    }


    /**
     * 监听数据变化
     */
    private void observeLiveData() {
        //加载状态监听
        viewModel.statusLiveData.observe(this, (PageStatus pageStatus) -> {
            // Whole-page state. LOADING animates, API_ERROR and NO_NET show failure views whose
            // retry reloads the detail and the comments, COMPLETE clears the overlay, and NO_DATA
            // shows the empty view.
            switch (pageStatus) {
                case LOADING:
                    statusView.showLoadingAnimated();
                    break;
                case API_ERROR:
                    statusView.showFailedDefault();
                    break;
                case NO_NET:
                    statusView.showNoNetView();
                    break;
                case COMPLETE:
                    statusView.clearViews();
                    break;
                case NO_DATA:
                    statusView.showEmptyView();
                    break;
            }
        });

        //底部评论加载状态监听
        viewModel.mCommentStatusLiveData.observe(this, (PageStatus pageStatus) -> {
            // The height is reset to dp_200 on every state so the footer has room for the loading
            // or empty art even when the list holds no comments.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getDimenPx(R.dimen.dp_200));
            commentStatusView.setLayoutParams(params);
            switch (pageStatus) {
                case LOADING:
                    commentStatusView.setVisibility(View.VISIBLE);
                    commentStatusView.showLoadingAnimated();
                    break;
                case API_ERROR:
                // API_ERROR, NO_DATA and NO_NET all show the empty view configured in
                // initHeaderView.
                case NO_DATA:
                    commentStatusView.setVisibility(View.VISIBLE);
                    commentStatusView.showEmptyView();
                    break;
                case NO_NET:
                    commentStatusView.setVisibility(View.VISIBLE);
                    commentStatusView.showEmptyView();
                    break;
                case COMPLETE:
                    // Load-more starts disabled in initViews. The first COMPLETE of a comment list
                    // turns it on, so paging cannot begin before page one has loaded.
                    refreshLayout.setEnableLoadMore(true);
                    commentStatusView.setVisibility(View.GONE);
                    commentStatusView.clearViews();
                    break;

            }
        });
        //更多评论加载状态监听
        viewModel.mMoreStatusLiveData.observe(this, (PageStatus pageStatus) -> {
            // The load-more footer is finished on every state. Every state other than COMPLETE
            // also sets no-more-data on refreshLayout.
            refreshLayout.finishLoadMore();
            switch (pageStatus) {
                case LOADING:
                case API_ERROR:
                    refreshLayout.setNoMoreData(true);
                    break;
                case NO_DATA:
                case NO_NET:
                    refreshLayout.setNoMoreData(true);
                    break;
                case COMPLETE:
                    refreshLayout.finishLoadMore();
                    break;
            }
        });

        //数据改变监听
        viewModel.mDetailInfoLiveData.observe(this, detailInfo -> {
            // Runs on every detail emission and rebinds the whole header from detailInfo. The
            // amazing icon shows only when its URL string is non-empty, with trans_bg as the
            // fallback image.
            ImageView ivTag = headerView.findViewById(R.id.ivTag);
            String huabanIcon = detailInfo.getAmazing();
            if (TextUtils.isEmpty(huabanIcon)) {
                ivTag.setVisibility(View.GONE);
            } else {
                ivTag.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(ivTag, huabanIcon, 0, R.drawable.trans_bg);
            }
            Glide.with(this).load(detailInfo.getAvatar_url()).apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg)).into(avatarView);
            CertificationIconLoader.showIcon(detailInfo.getCertification_title(), vipFlagView);
            userNameView.setText(detailInfo.getUser_name());
            IconUrlLoader.getInstance().loadIcon(detailInfo.getUserLogoFrameId(), frameBgView);

            // An is_vip of 1 colours the name orange and shows the VIP background. Any other value
            // restores the dark name and hides the background.
            if (detailInfo.getIs_vip() == 1) {
                userNameView.setTextColor(Color.parseColor("#FBAF33"));
                vipBgView.setVisibility(View.VISIBLE);
            } else {
                userNameView.setTextColor(Color.parseColor("#222222"));
                vipBgView.setVisibility(View.GONE);
            }

            gameNameView.setText(detailInfo.getCard_name());
            // Stored as a string because the attention calls and the own-topic comparison use
            // string ids; a user_id of 42 becomes "42".
            userId = String.valueOf(detailInfo.getUser_id());
            timeView.setText(TimeUtils.formatTime(detailInfo.getPublish_time()));
            //云顶棋谱信息
            TopicDetailInfoBean.PiecePlanInfo piecePlanInfo = null;
            // planId and the info passed on are set only when a plan exists. A null plan makes
            // bindPiecePlan hide planLayout.
            if (detailInfo.getPiece_plan_info() != null) {
                planId = detailInfo.getPiece_plan_info().getId();
                piecePlanInfo = detailInfo.getPiece_plan_info();
            }
            bindPiecePlan(piecePlanInfo);
            // Like state is written in three places: the bottom button, upState for the back
            // result, and the view model's old state via setTopicOldUpState. An is_up of 1 means
            // liked.
            viewModel.attentionStatus.setValue(detailInfo.isIs_attented());
            upCountView.setSelected(detailInfo.getIs_up() == 1);
            upState = detailInfo.getIs_up() == 1;
            viewModel.setTopicOldUpState(detailInfo.getIs_up());
            if (!TextUtils.isEmpty(detailInfo.getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(CommentTextBuilder.getInstance().buildText(this, detailInfo.getContent()));
            } else {
                contentView.setVisibility(View.GONE);
            }
            // Counts go through LiveData rather than straight to the views, so upAction, onEvent
            // and the send observer can raise them from the current value.
            viewModel.commentUpCountLiveData.setValue(detailInfo.getGood_count());
            viewModel.commentCountLiveData.setValue(detailInfo.getComment_count());
            // The server's is_fav seeds favorited. buildShareItems and the collect branch of the
            // panel read it to pick the icon and the request.
            favorited = detailInfo.getIs_fav() == 1;
            // On one's own topic the follow button and its background are hidden, and the button
            // is disabled.
            if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().getUserId().equals(String.valueOf(detailInfo.getUser_id()))) {
                attentionView.setVisibility(View.GONE);
                attentionView.setEnabled(false);
                headerView.findViewById(R.id.attention_bg).setVisibility(View.GONE);
            }
            // Bound once the header has been laid out: the pictures are sized from its width.
            mediaContainer.post(() -> bindMedia(detailInfo));
            bindTags(detailInfo.getDynamic_topic_relations());
            setupShareContent(detailInfo);

            // Opening the input after the header is bound means commentInput exists before any
            // later send. This repeats on every detail emission.
            if (showKeyboard) {
                toInput();
            }
            if (scrollToComment) {
                // Waits 200 ms, then scrolls by all_comment's top minus 10 dp, which places the
                // filter row 10 dp below the list top. For example, a top of 900 px at density 3
                // scrolls 900 − 30 = 870 px.
                detailRecyclerView.postDelayed(() -> {
                    detailRecyclerView.scrollBy(0, allCommentView.getTop() - DensityUtil2.dp2px(10, this));
                }, 200);
            }
        });
        //删除动态结果
        viewModel.mDeleteTopicData.observe(this, isDeleted -> {
            // A successful delete notifies other screens through DeleteTopicEvent and finishes
            // with result code 2001, the same exit that showDeletedDialog uses.
            if (isDeleted) {
                ToastUtil.show("删除成功");
                DeleteTopicEvent deleteTopicEvent = new DeleteTopicEvent();
                deleteTopicEvent.setTopicId(topicId);
                EventBus.getDefault().post(deleteTopicEvent);
                ActivityUtil.finishWithResult(TopicDetaiActivity.this, 2001, new Bundle());
            } else {
                ToastUtil.show("删除失败");
            }
        });
        //评论发送状态监听
        commentViewModel.sendStatusLiveData.observe(this, (PageStatus pageStatus) -> {
            // loadingDialog is created in showInputPanel. A send can only start from that panel,
            // so the dialog exists when LOADING arrives.
            switch (pageStatus) {
                case LOADING:
                    loadingDialog.setMessage("正在发送...");
                    loadingDialog.show();
                    break;
                case API_ERROR:
                    //加载失败
                    hideInputPanel();
                    loadingDialog.dismiss();
                    ToastUtil.show(TopicDetaiActivity.this, "发送失败，请稍后重试");
                    break;
                case NO_NET:
                    //加载失败
                    hideInputPanel();
                    loadingDialog.dismiss();
                    ToastUtil.show(TopicDetaiActivity.this, "发送失败，请稍后重试");
                    break;
                case COMPLETE:
                    // Count after a sent comment: a null or non-positive count becomes 1,
                    // otherwise it grows by one, so 5 becomes 6. onEvent applies the same rule.
                    int commentCount = 1;
                    if (viewModel.commentCountLiveData.getValue() != null && viewModel.commentCountLiveData.getValue() > 0) {
                        commentCount = viewModel.commentCountLiveData.getValue() + 1;
                    }
                    viewModel.commentCountLiveData.setValue(commentCount);
                    // The full list is fetched after sending, whichever filter was selected. The
                    // filter flags are left as they were.
                    viewModel.getAllCommentsList(topicId, gameAlias);
                    hideInputPanel();
                    loadingDialog.dismiss();
                    ToastUtil.show(TopicDetaiActivity.this, "发送成功");
                    break;
            }
        });
        //评论列表数据改变监听
        viewModel.mListLiveData.observe(this, latestComments -> {
            // Replaces the adapter's comments with a new first page. mMoreListLiveData below
            // appends further pages.
            commentAdapter.setLatestComments(latestComments);

        });
        //更多评论数据改变监听
        viewModel.mMoreListLiveData.observe(this, moreComments -> {
            commentAdapter.appendComments(moreComments);
        });
        //全部评论标识改变监听
        viewModel.allCommentStatus.observe(this, (Boolean statue) -> {
            // Selecting all comments makes the sort toggle visible again after the owner filter
            // hid it.
            allCommentView.setSelected(statue);
            justLastView.setVisibility(View.VISIBLE);
            setBoldText(allCommentView, statue);
        });
        //最新评论标识改变监听
        viewModel.newestCommentStatus.observe(this, (Boolean statue) -> {
            justLastView.setSelected(statue);
        });
        //楼主评论标识改变监听
        viewModel.ownerCommentStatus.observe(this, (Boolean statue) -> {
            // Only a true value hides just_last. The allCommentStatus observer shows it again;
            // this observer never does.
            if (statue) {
                justLastView.setVisibility(View.GONE);
            }
            ownerCommentView.setSelected(statue);
            setBoldText(ownerCommentView, statue);
        });
        //点赞数目改变监听
        viewModel.commentUpCountLiveData.observe(this, (Integer count) -> {
            // Shows the topic like count, seeded from good_count, formatted by NumberFormatUtil.
            upCountView.setText(String.valueOf(NumberFormatUtil.format(count)));
        });
        //关注状态改变监听
        viewModel.attentionStatus.observe(this, (Boolean isAttented) -> {
            // Follow state drives the selection of both the button and its background and picks
            // the label. attentionStatus is seeded from is_attented on each detail emission.
            attentionView.setSelected(isAttented);
            attentionBgView.setSelected(isAttented);
            if (isAttented) {
                attentionView.setText("已关注");
            } else {
                attentionView.setText("+ 关注");
                Drawable drawable = getResources().getDrawable(R.drawable.moments_jiahao_ic);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

        });
        //最新最早状态改变监听
        viewModel.newestAndOldestStatus.observe(this, (Integer statue) -> {
            Drawable drawable;
            // 0 means newest first and any other value means oldest first. initHeaderView seeds 0
            // and justLast toggles it.
            if (statue == 0) {
                justLastView.setText("最新");
                drawable = getResources().getDrawable(R.drawable.moments_qz_new_ic);
            } else {
                justLastView.setText("最早");
                drawable = getResources().getDrawable(R.drawable.moments_qz_earliest_ic);
            }
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to
            // its minimum size first or nothing would show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            justLastView.setCompoundDrawables(drawable, null, null, null);
        });
        viewModel.mColletStatusLiveData.observe(this, (PageStatus pageStatus) -> {
            String msg = "";
            switch (pageStatus) {
                case API_ERROR:
                    // The message depends on the state before the request, which favorited keeps
                    // on failure (deleteFva clears mCollectLiveData before it asks).
                    if (favorited)
                        msg = "取消收藏失败";
                    else msg = "收藏失败";
                    ToastUtil.show(this, msg);
                    break;
                case NO_NET:
                    ToastUtil.show(this, "网络不可用");
                    break;
                case LOADING:
                    break;
                case COMPLETE:
                    // On success the new state is read back from mCollectLiveData. True means
                    // collected; anything else, null included, means removed.
                    if (null != viewModel.mCollectLiveData.getValue() && viewModel.mCollectLiveData.getValue()) {
                        favorited = true;
                        msg = "已收藏到个人中心";
                    } else {
                        favorited = false;
                        msg = "取消收藏成功";
                    }
                    ToastUtil.show(this, msg);
                    // platformDetail is the same object that buildShareItems placed in the panel,
                    // so changing its icon and refreshing updates the open panel in place.
                    if (shareDialog != null) {
                        platformDetail.setPlatformIcon(favorited ? R.drawable.tc_sc_ic_p : R.drawable.tc_sc_ic_d);
                        shareDialog.refreshPlatforms();
                    }
                    break;
            }
        });
        //评论数目改变监听
        viewModel.commentCountLiveData.observe(this, (Integer commentCount) -> {
            // Runs for every count change, whether it comes from the detail, a sent comment or
            // onEvent.
            commentCountView.setText(NumberFormatUtil.format(commentCount));
        });
        //错误信息改变监听
        viewModel.mErrorCodeData.observe(this, (Integer errorCode) -> {
            // Error code 603 from the detail request shows a non-cancelable dialog that closes the
            // screen. Other codes are not handled here.
            if (errorCode == 603) {
                //动态已被删除，无法查看
                showDeletedDialog("该动态已被删除，无法查看");
            }
        });
        //评论发送错误
        commentViewModel.sendErrorLiveData.observe(this, (ApiException exception) -> {
            // The loading dialog is dismissed before the null check, so an error emission always
            // closes it. Code 10001 asks the user to bind a phone, 603 reports the topic as
            // deleted, and anything else shows the exception message.
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            if (null == exception) return;
            if (exception.getErrorCode() == 10001) {
                showBindPhoneDialog();
            } else if (exception.getErrorCode() == 603) {
                //动态已被删除，无法回复
                showDeletedDialog("该动态已被删除，无法回复");
            } else {
                ToastUtil.show(this, exception.getMessage());
            }


        });
        //删除评论
        commentViewModel.mDeleteCommentData.observe(this, (Boolean deleteData) -> {
            // Second half of the delete round trip. The stored event is re-posted with deleteBack
            // set, and commentDeleteEvent then removes the row instead of deleting again.
            if (deleteData) {
                DeleteCommentEvent deleteEvent = commentViewModel.getDeleteEvent();
                if (null == deleteEvent) return;
                deleteEvent.setDeleteBack(true);
                EventBus.getDefault().post(deleteEvent);
            } else {
                ToastUtil.show("删除失败");
            }
        });
    }

    /**
     * 列表触摸拦截：输入框显示时点击列表收起输入框
     */
    private void setupTouchIntercept() {
        // Interception returns true only while the input panel is attached, so the tap that closes
        // the panel is taken from the list and not passed to its rows. The empty onTouchEvent then
        // receives the rest of that gesture.
        detailRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                if (inputEditRoot.getChildCount() > 0) {
                    restoreInputHint();
                    return true;

                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

        });
    }

    /**
     * 设置截图
     */
    private void setupScreenshot() {
        //截图
        if (null == screenshotHelper) {
            screenshotHelper = new ScreenshotHelper(this);
        }
        // Each screenshot shows the preview cell and clears its last image. The new image loads
        // after one second and the cell is removed after ten seconds. Tapping the cell opens a
        // share panel for that image and hides the cell.
        screenshotHelper.setOnScreenshotListener((imgUrl) -> {
            screenshotContainer.removeAllViews();
            screenshotContainer.addView(showShieldDialog());
            ImageView imgView = screenshotCellView.findViewById(R.id.screen_img);
            imgView.setImageDrawable(null);
            screenshotCellView.setOnClickListener((v) -> {
                if (screenshotShareDialog == null) {
                    screenshotShareDialog = new ShareManager2(this);
                }
                // The listener is replaced on every tap so the panel shares the latest
                // screenshot's imgUrl, while the panel object is created only once.
                screenshotShareDialog.setShareListener(new TopicShareListener(this, imgUrl));
                screenshotShareDialog.showDialog().show();
                screenshotContainer.removeAllViews();
            });
            // The timers run on the io scheduler and deliver on the main thread, where Glide
            // loading into views and view removal must happen.
            screenshotDisposables.add(Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((x) -> {
                        Glide.with(TopicDetaiActivity.this).load(imgUrl).into(imgView);
                    }));
            screenshotDisposables.add(Observable.timer(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((x) -> {
                        screenshotContainer.removeAllViews();
                    }));

        });
        // Detection starts here from onCreate. onStop stops it and onRestart starts it again, so
        // it runs only while the screen is visible.
        screenshotHelper.start();
    }

    /**
     * Called after every share-panel selection that does not return early, whatever its title. It
     * is empty here, so subclasses can react to the chosen item.
     */
    protected void onShareAction(String shareType) {

    }

    /**
     * 构建分享面板
     */
    private void showShareDialog() {
        // shareContent is first created by setupShareContent on the first detail emission, so
        // before the detail loads no panel is built.
        if (null == shareContent) return;
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onShareStart(String platform) {
            }

            @Override
            public void onLoginSuccess(String platform, int action, ThirdLoginBean bean) {
                ToastUtil.show(TopicDetaiActivity.this, "分享成功");
            }

            @Override
            public ShareContent getShareContent(String platform) {
                // Choosing WeChat turns the shared ShareContent into a mini-program share; any
                // other channel sets it back to a webpage share.
                if ("微信".equals(platform)) {
                    if (shareContent != null) {
                        shareContent.setShareType("share_wxminiprogram");
                    }
                } else if (shareContent != null) {
                    shareContent.setShareType("share_webpage");
                }
                return shareContent;
            }

            @Override
            public void onCancel(String platform, int action) {
                IconWarmer.init(TopicDetaiActivity.this);
            }

            @Override
            public void onError(String platform, int action, Throwable throwable) {
                ToastUtil.show(TopicDetaiActivity.this, "分享失败");
            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                // Parameters that identify this topic to the share service: the game alias,
                // business "news", the topic id and an empty sub-business.
                Map<String, String> params = new HashMap<>();
                params.put("params[game_alias]", gameAlias);
                params.put("params[business]", "news");
                params.put("params[id]", topicId);
                params.put("params[sub_business]", "");
                return params;
            }
        };
        // A new panel and a new collect item are built on each call, so the items match the
        // current favorited and ownership state.
        shareDialog = new ShareManager2(this);
        shareDialog.setPlatforms(buildShareItems());
        shareDialog.setShareListener(shareCallback);
        shareDialog.setSelectListener((String title) -> {
            switch (title) {
                case "举报":
                    Analytics.onEvent(this, "d_qz_detail_page_more_report");
                    // Report stops when offline and sends a logged-out user to login. Otherwise it
                    // opens the report screen with the bundle from shieldTopic.
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        return;
                    }
                    if (!AccountManager.getInstance().isLogin()) {
                        RouterUtil.toLogin(this);
                        return;
                    }
                    ActivityUtil.startActivity(this, "com.pelrodex.user.mine.activity.ReportDetailActivity"
                            , shieldTopic());
                    break;
                case "复制链接":
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the url that setupShareContent set from the topic's share_url.
                    ClipData clip = ClipData.newPlainText("share", shareContent.getUrl());
                    cm.setPrimaryClip(clip);
                    ToastUtil.show(this, "链接复制成功");
                    break;
                case "删除":
                    showDeleteDialog();
                    break;
                case "收藏":
                    // Collect requires a login, and on return with 1002 the server's is_fav
                    // decides the request. When logged in, the request follows favorited:
                    // collected means delete, otherwise add.
                    if (!AccountManager.getInstance().isLogin()) {
                        RouterUtil.toLogin(this, 1002);
                        return;
                    }
                    if (favorited) {
                        viewModel.deleteFva(topicId, gameAlias);
                    } else {
                        viewModel.addToFva(topicId, gameAlias);
                    }
                    break;
                default:
                    break;
            }
            // Runs after every branch except the early returns in report and collect.
            onShareAction(title);
        });
    }

    @Override
    public void onEvent(int requestCode, Map<String, Object> data) {
        // Only request code 1001 is handled. It raises the comment count by the same rule as a
        // sent comment, so null becomes 1 and 3 becomes 4.
        if (1001 == requestCode) {
            int commentCount = 1;
            if (viewModel.commentCountLiveData.getValue() != null && viewModel.commentCountLiveData.getValue() > 0) {
                commentCount = viewModel.commentCountLiveData.getValue() + 1;
            }
            viewModel.commentCountLiveData.setValue(commentCount);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        screenshotContainer = findViewById(R.id.screenshot_view);
        inputEditRoot = findViewById(R.id.input_edit_root);
        statusView = findViewById(R.id.status_view);
        refreshLayout = findViewById(R.id.loadmore_view);
        upCountView = findViewById(R.id.bottom_up_count);
        commentCountView = findViewById(R.id.bttom_msg_count);
        detailInputView = findViewById(R.id.detail_input);
        // A primary colour of 0 is fully transparent, so the refresh header draws no background.
        refreshLayout.setPrimaryColors(0);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads nothing and only ends its own animation.
                TopicDetaiActivity.this.refreshLayout.finishRefresh();
            }

        });
        // Load-more asks the view model for the next comment page. Results come back through
        // mMoreListLiveData and mMoreStatusLiveData.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) layout -> viewModel.getCommentsMoreList());
        // Retry on the page status view reloads both the detail and the first comment page.
        statusView.setRetryClickListener(v -> {
            viewModel.getDetailInfo(topicId, gameAlias);
            viewModel.getAllCommentsList(topicId, gameAlias);
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        // The list and adapter must be set before initHeaderView adds the header and footer, and
        // before registerCommentCallbacks sets the adapter's listener.
        detailRecyclerView = findViewById(R.id.detail_list);
        commentAdapter = new CommentAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        detailRecyclerView.setLayoutManager(linearLayoutManager);
        detailRecyclerView.setAdapter(commentAdapter);
        registerCommentCallbacks();
        setupTouchIntercept();
        setupScreenshot();
    }

    /**
     * Builds the report bundle from the current detail. The report item only exists in a panel
     * built after shareContent was set by the first detail emission, so the detail value is
     * present. Content "hi" with two images, one video and a plan gives "hi[图片][图片][视频][云顶棋谱]".
     */
    private Bundle shieldTopic() {
        StringBuilder report_content_bulid = new StringBuilder("");
        //举报用户
        String target_user_name = viewModel.mDetailInfoLiveData.getValue().getUser_name();
        String content = viewModel.mDetailInfoLiveData.getValue().getContent();
        long id = viewModel.mDetailInfoLiveData.getValue().getId();
        int imagesNum = viewModel.mDetailInfoLiveData.getValue().getImage_count();
        StringBuilder imageBuilder = new StringBuilder("");
        for (int i = 0; i < imagesNum; i++) {
            imageBuilder.append("[图片]");
        }
        List<TopicDetailInfoBean.TopicVideoBean> videoBeans = viewModel.mDetailInfoLiveData.getValue().getVideos();
        StringBuilder videoimageBuilder = new StringBuilder("");
        if (videoBeans != null) {
            int videoNum = videoBeans.size();
            for (int i = 0; i < videoNum; i++) {
                videoimageBuilder.append("[视频]");
            }
        }
        //云顶
        String planStr = "";
        TopicDetailInfoBean.PiecePlanInfo planInfo = viewModel.mDetailInfoLiveData.getValue().getPiece_plan_info();
        if (planInfo != null) {
            planStr = "[云顶棋谱]";
        }
        report_content_bulid.append(content).append(imageBuilder).append(videoimageBuilder).append(planStr);
        Bundle bundle = new Bundle();
        // Sends report type "3", the alias from AppUtil rather than the gameAlias field, the
        // author name and the topic id.
        bundle.putString("param_report_game_alias", AppUtil.getGameAlias());
        bundle.putString("param_report_tpe", "3");
        bundle.putString("param_target_user_name", target_user_name);
        bundle.putString("param_target_id", id + "");
        bundle.putString("param_content", report_content_bulid.toString());
        return bundle;
    }

    /**
     * 隐藏输入框
     */
    private void hideInputPanel() {
        // Assumes commentInput exists. It is only reached from the send observers, after the panel
        // was opened.
        inputEditRoot.removeAllViews();
        commentInput.reset(true);
    }

    /**
     * 还原输入框为未点击时候的样子
     */
    private void restoreInputHint() {
        // Ends input if the view was ever created and mirrors this topic's draft into the bottom
        // entry text, falling back to the default hint. The panel is removed from inputEditRoot
        // either way.
        if (commentInput != null) {
            commentInput.finishInput();
            String draft = commentInput.getDraft(topicId);
            if (!TextUtils.isEmpty(draft)) {
                detailInputView.setText(draft);
            } else {
                detailInputView.setText("说说你的看法...");
            }
        }
        inputEditRoot.removeAllViews();
    }

    /**
     * 绑定手机提示框
     */
    private void showBindPhoneDialog() {
        // Shown when sending fails with error 10001. The right button opens the phone binding
        // screen.
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("绑定手机号后才能进行发表哦！");
        dialog.setLeftButtonMessage("取消");
        dialog.setRightButtonMessage("立刻去绑定");
        dialog.setLeftClickListener((View.OnClickListener) v -> dialog.dismissAllowingStateLoss());
        dialog.setRightClickListener((View.OnClickListener) v -> {
            dialog.dismissAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putInt("intent_from", 1);
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/bindPhone");
        });
        dialog.showStyleDialog(this);
    }

    /**
     * 改变是否加粗
     */
    private void setBoldText(TextView textView, boolean isBold) {
        // Fake bold is set on the view's own TextPaint, so only that view changes.
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(isBold);
    }

    /**
     * Hides the plan block when planInfo is null. Otherwise it fills the name, the click target,
     * the piece grid and the fetter icons. Because it runs on every detail emission, the fetter
     * row is cleared and rebuilt each time.
     */
    private void bindPiecePlan(TopicDetailInfoBean.PiecePlanInfo planInfo) {
        if (planInfo == null) {
            planLayout.setVisibility(View.GONE);
            return;
        }
        planLayout.setVisibility(View.VISIBLE);
        planNameView.setText(planInfo.getName());
        // 棋谱的点击事件，跳转到详情
        planLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plan detail opens with is_recommend false, the current alias and planId.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_recommend", false);
                bundle.putString("game_alias", TopicDetaiActivity.this.gameAlias);
                bundle.putString("plan_id", planId);
                RouterUtil.openPlanDetail(TopicDetaiActivity.this, bundle);

            }
        });
        // 设置棋子信息
        if (planInfo.getPiece_ids_detail() != null && planInfo.getPiece_ids_detail().size() > 0) {
            // More than 8 pieces use 10 columns with 5 dp spacing, otherwise 8 columns with 10 dp;
            // 9 pieces give 10 columns.
            int spanCount = planInfo.getPiece_ids_detail().size() > 8 ? 10 : 8;
            MonmentHeroDyDetailFitAdapter heroDetailAdapter = new MonmentHeroDyDetailFitAdapter(
                    planInfo.getPiece_ids_detail());
            ScrollerGridLayoutManager heroGridLayoutManager = new ScrollerGridLayoutManager(
                    this, spanCount, LinearLayoutManager.VERTICAL, false);
            heroGridLayoutManager.setScrollEnabled(false);
            heroRecyclerView.setLayoutManager(heroGridLayoutManager);
            // The spacing decoration is added only when the list has none, so repeated detail
            // emissions do not stack spacing.
            if (heroRecyclerView.getItemDecorationCount() == 0) {
                heroRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtils.dp2px(getApplicationContext(), spanCount > 8 ? 5 : 10), false));
            }
            heroRecyclerView.setAdapter(heroDetailAdapter);
        }

        //设置羁绊信息
        fetterLayout.removeAllViews();
        // Fetter icons are inflated one per entry, each loaded by Glide with the same drawable for
        // placeholder and error.
        List<DynamicBean.Fetter> fetterList = planInfo.getFetter();
        if (fetterList != null) {
            for (int i = 0; i < fetterList.size(); i++) {
                View view = View.inflate(this, R.layout.layout_item_single_imageview, null);
                ImageView imgPic = view.findViewById(R.id.img_pic);
                Glide.with(this).load(fetterList.get(i).getPic())
                        .apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder_4dp).error(R.drawable.zzq_b1_placeholder_4dp))
                        .into(imgPic);
                fetterLayout.addView(view);
            }

        }
    }

    /**
     * Looks up the plan views inside the header and hides the block until bindPiecePlan shows it.
     */
    private void bindPlanViews(View headerView) {
        planLayout = headerView.findViewById(R.id.layout_chess_share);
        AppCompatImageView level = headerView.findViewById(R.id.img_level);
        planNameView = headerView.findViewById(R.id.tv_cast_name);
        heroRecyclerView = headerView.findViewById(R.id.recyclerView_hero);
        planLayout.setVisibility(View.GONE);
        fetterLayout = headerView.findViewById(R.id.layout_fetter);

    }


    /**
     * Picks one media layout: the first video if any, else one sized image, else a three-column
     * grid, else nothing. 800 ms later each branch attaches a fresh GifScrollHelper to the list
     * and scrolls one pixel so a scroll event follows the attachment. Playback groups are stored
     * on the header under gif_player_tag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindMedia(TopicDetailInfoBean detailBean) {
        List<TopicDetailInfoBean.ResourceListBean> resourceList = detailBean.getResource_list();
        List<TopicDetailInfoBean.TopicVideoBean> videoBeanList = detailBean.getVideos();
        if (videoBeanList != null && videoBeanList.size() > 0) {
            ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TagGifNodeView videoView = new TagGifNodeView(this);
            // Only the first video is shown, and its width and height choose the shape.
            int widthInt = videoBeanList.get(0).getVideo_width();
            int heightInt = videoBeanList.get(0).getVideo_height();
            String video_length = videoBeanList.get(0).getVideo_length();
            // Landscape video spans the screen width minus 30 dp at 16:9; otherwise it is 174 dp
            // wide at 3:4. On a 1080 px screen at density 3 that is 990 × 556 (8910 / 16 rounded
            // down), or 522 × 696.
            if (widthInt > heightInt) {
                videoParams.width = DensityUtil2.getScreenWidth(this) - DensityUtil2.dp2px(15 * 2, this);
                videoParams.height = (DensityUtil2.getScreenWidth(this) - DensityUtil2.dp2px(15 * 2, this)) * 9 / 16;
            } else {
                videoParams.width = DensityUtil2.dp2px(174, this);
                videoParams.height = DensityUtil2.dp2px(174, this) * 4 / 3;
            }
            mediaContainer.removeAllViews();
            mediaContainer.addView(videoView, videoParams);
            // After 800 ms this builds a playback group for the single video, stores it on the
            // header and attaches a fresh scroll helper.
            headerView.postDelayed(() -> {
                if (handler == null) {
                    handler = new Handler();
                }
                GifPlaybackGroup playbackGroup = new GifPlaybackGroup(handler);
                // video_length is parsed as a float string and truncated to a long, so "12.7"
                // becomes 12.
                videoView.setVideoInfo((long) Float.parseFloat(video_length), videoBeanList.get(0).getCover_url());
                videoView.setType("video");
                videoView.setUrl(videoBeanList.get(0).getSource_url());
                playbackGroup.addPlayer(videoView);
                playbackGroup.setContainer(mediaContainer);
                headerView.setTag(R.string.gif_player_tag, playbackGroup);
                gifController = new GifScrollHelper();
                gifController.attachToRecyclerView(detailRecyclerView);
                detailRecyclerView.scrollBy(0, 1);
                gifController.setGroup(playbackGroup);

            }, 800);
            // Tapping the video opens the video play list with the author and topic details, and
            // game_tag_id passed empty.
            videoView.setCallBackListener(new TagGifNodeView.VideoClickListener() {
                @Override
                public void onVideoClick() {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", String.valueOf(detailBean.getUser_id()));
                    bundle.putString("user_name", detailBean.getUser_name());
                    bundle.putString("avatar_url", detailBean.getAvatar_url());
                    bundle.putString("topic_id", String.valueOf(detailBean.getId()));
                    bundle.putString("game_alias", TopicDetaiActivity.this.gameAlias);
                    bundle.putString("game_tag_id", "");
                    RouterUtil.navigate(TopicDetaiActivity.this, RouteConfig.MODULE_TOPIC, "/videoPlayList", bundle);

                }
            });

        } else if (resourceList != null && !resourceList.isEmpty()) {
            if (resourceList.size() == 1) {
                //单图处理
                try {
                    TopicDetailInfoBean.ResourceListBean pic = resourceList.get(0);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Single-image sizing compares the image's own width and height, with 1.2 as
                    // the threshold between stretched and near-square shapes.
                    if (pic.getImage_height() > pic.getImage_width()) {

                        // A tall image (height/width above 1.2) is 230 dp high and 10/13 of that
                        // wide, 690 × 530 px at density 3. Near-square tall images wider than 300
                        // source pixels get a 230 dp square, smaller ones a 174 dp square.
                        if (StringUtil.divide("" + pic.getImage_height(), "" + pic.getImage_width()) > 1.2) {
                            params.height = DensityUtil2.dp2px(174 + 56, this);
                            params.width = DensityUtil2.dp2px(174 + 56, this) * 10 / 13;
                        } else {
                            // 1:1
                            if (pic.getImage_width() > 300) {
                                params.height = DensityUtil2.dp2px(174 + 56, this);
                                params.width = DensityUtil2.dp2px(174 + 56, this);
                            } else {
                                params.height = DensityUtil2.dp2px(174, this);
                                params.width = DensityUtil2.dp2px(174, this);
                            }
                        }
                    } else {
                        //宽>=高
                        if (StringUtil.divide("" + pic.getImage_width(), "" + pic.getImage_height()) > 1.2) {
                            // A wide image (width/height above 1.2) is the screen width minus 80
                            // dp, with a height of 10/13 of that; on a 1080 px screen at density 3
                            // that is 840 × 646 px. Near-square wide images use the 300-pixel
                            // height test instead.
                            params.width = DensityUtil2.getScreenWidth(this) - DensityUtil2.dp2px(15 + 65, this);
                            params.height = (DensityUtil2.getScreenWidth(this) - DensityUtil2.dp2px(15 + 65, this)) * 10 / 13;
                        } else {
                            if (pic.getImage_height() > 300) {
                                params.height = DensityUtil2.dp2px(174 + 56, this);
                                params.width = DensityUtil2.dp2px(174 + 56, this);
                            } else {
                                params.height = DensityUtil2.dp2px(174, this);
                                params.width = DensityUtil2.dp2px(174, this);
                            }
                        }
                    }
                    mediaContainer.setVisibility(View.VISIBLE);
                    mediaContainer.removeAllViews();
                    TagGifNodeView singleImage = new TagGifNodeView(this);
                    singleImage.setType(pic.getType());
                    // The placeholder background shows until Glide delivers the bitmap, which
                    // passes through RoundedCornersTransform(4).
                    singleImage.getGifImageView().setBackgroundResource(R.drawable.img_placeholder_5dp);
                    Glide.with(this).asBitmap().load(pic.getImage_url()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                            .into(singleImage.getGifImageView());
                    singleImage.setUseGlide(true);
                    mediaContainer.addView(singleImage, params);
                    // Only a gif joins a playback group; a still image is only displayed.
                    if ("gif".equals(pic.getType())) {
                        headerView.postDelayed(() -> {
                            if (handler == null) {
                                handler = new Handler();
                            }
                            GifPlaybackGroup playbackGroup = new GifPlaybackGroup(handler);
                            singleImage.setType(pic.getType());
                            singleImage.setUrl(pic.getImage_url());
                            playbackGroup.addPlayer(singleImage);
                            playbackGroup.setContainer(mediaContainer);
                            headerView.setTag(R.string.gif_player_tag, playbackGroup);
                            gifController = new GifScrollHelper();
                            gifController.attachToRecyclerView(detailRecyclerView);
                            detailRecyclerView.scrollBy(0, 1);
                            gifController.setGroup(playbackGroup);
                        }, 800);
                    }
                    //单图
                    ArrayList<String> singleList = new ArrayList<>();
                    // The viewer receives a one-element list at position 0, and the tapped view is
                    // passed to navigate as well.
                    singleList.add(resourceList.get(0).getImage_url());
                    singleImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //点击图片进大图浏览
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("pic_list", singleList);
                            bundle.putInt("pic_current_position", 0);
                            bundle.putString("game_alias", gameAlias);
                            bundle.putString("topic_id", topicId);
                            RouterUtil.navigate(TopicDetaiActivity.this, RouteConfig.MODULE_NEWS, "/imageListDetail", view, bundle);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // With several resources, every image URL is collected for the viewer and a
                // three-column grid holds the cells.
                mediaContainer.setVisibility(View.VISIBLE);
                mediaContainer.removeAllViews();
                ArrayList<String> mImageDataList = new ArrayList<>();
                for (TopicDetailInfoBean.ResourceListBean pic : resourceList) {
                    mImageDataList.add(pic.getImage_url());
                }
                NoScrollGridView imageGrid = new NoScrollGridView(this);
                imageGrid.setNumColumns(3);
                imageGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                imageGrid.setHorizontalSpacing(DensityUtil2.dp2px(10, this));
                imageGrid.setVerticalSpacing(DensityUtil2.dp2px(10, this));
                // Cell width is a third of mediaContainer's measured width, which is why bindMedia
                // is posted until after layout. A 990 px container gives 330 px cells.
                TopicGifAdapter topicGifAdapter = new TopicGifAdapter(resourceList, this, mediaContainer.getWidth() / 3);
                imageGrid.setAdapter(topicGifAdapter);
                topicGifAdapter.setItemClickListener(v -> {
                    // The adapter stores each cell's position under iv_tag, and that index selects
                    // the starting picture in the viewer.
                    int itemPosition = (int) v.getTag(R.id.iv_tag);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("pic_list", mImageDataList);
                    bundle.putInt("pic_current_position", itemPosition);
                    bundle.putString("share_title", detailBean.getContent());
                    bundle.putString("share_url", detailBean.getShare_url());
                    bundle.putString("game_alias", gameAlias);
                    bundle.putString("topic_id", topicId);
                    RouterUtil.navigate(this, RouteConfig.MODULE_NEWS, "/imageListDetail", null, bundle);
                });
                // The grid gets an explicit pixel width equal to the container's measured width,
                // with a wrap-content height.
                FrameLayout.LayoutParams mediaParams = new FrameLayout.LayoutParams(mediaContainer.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                mediaContainer.addView(imageGrid, mediaParams);
                headerView.postDelayed(() -> {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    GifPlaybackGroup playbackGroup = new GifPlaybackGroup(handler);
                    // Grid child j is taken as the cell for resource j, and only gif resources
                    // join the group. The group is stored on the header only if it holds at least
                    // one player.
                    for (int j = 0; j < resourceList.size(); j++) {
                        if ("gif".equals(resourceList.get(j).getType())) {
                            playbackGroup.addPlayer((TagGifNodeView) imageGrid.getChildAt(j));
                        }
                    }
                    if (playbackGroup.getPlayerCount() > 0) {
                        headerView.setTag(R.string.gif_player_tag, playbackGroup);
                        playbackGroup.setContainer(mediaContainer);
                    }
                    gifController = new GifScrollHelper();
                    gifController.attachToRecyclerView(detailRecyclerView);
                    detailRecyclerView.scrollBy(0, 1);
                }, 800);


            }
        } else {
            // With no media the container is hidden, but a scroll helper is still attached after
            // 800 ms.
            headerView.postDelayed(() -> {
                gifController = new GifScrollHelper();
                gifController.attachToRecyclerView(detailRecyclerView);
                detailRecyclerView.scrollBy(0, 1);
            }, 800);
            mediaContainer.setVisibility(View.GONE);
        }

    }


    /**
     * Rebuilds the share payload from each detail emission while reusing one ShareContent. The
     * type is reset to webpage here, and getShareContent switches it per platform when sharing.
     */
    private void setupShareContent(TopicDetailInfoBean detailBean) {
        if (null == shareContent) {
            shareContent = new ShareContent();
        }
        shareContent.setShareType("share_webpage");
        shareContent.setTitle(detailBean.getContent());
        shareContent.setText("来自示例应用" + detailBean.getUser_name() + "的一条动态");
        shareContent.setSiteUrl(detailBean.getShare_url());
        shareContent.setUrl(detailBean.getShare_url());
        shareContent.setTitleUrl(detailBean.getShare_url());
        shareContent.setSite(detailBean.getContent());
        shareContent.setUserName("YOUR_MINI_PROGRAM_ID");
        // The mini-program path carries the alias and topic id; alias abc and id 42 give
        // pages/circle-default/main?alias=abc&id=42.
        shareContent.setWxPath("pages/circle-default/main?alias=" + gameAlias + "&id=" + detailBean.getId());
        List<TopicDetailInfoBean.ResourceListBean> resoucelist = detailBean.getResource_list();
        // The share image is the first resource's thumbnail URL when present. An empty list, a
        // null first item or an empty thumbnail each use the launcher icon decoded as a bitmap
        // instead.
        if (resoucelist == null || resoucelist.isEmpty()) {
            shareContent.setData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        } else {
            TopicDetailInfoBean.ResourceListBean imageListBean = resoucelist.get(0);
            if (imageListBean == null) {
                shareContent.setData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
            } else {
                String imageUrl = imageListBean.getThumbnail_image_url();
                if (TextUtils.isEmpty(imageUrl)) {
                    shareContent.setData(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
                } else {
                    shareContent.setImageUrl(imageUrl);
                }
            }
        }

    }

    /**
     * The dialog is non-cancelable, so the button is the only way out. The button posts
     * DeleteTopicEvent and finishes with result 2001, like a successful delete.
     */
    private void showDeletedDialog(String content) {
        AnzoUiDialog3Fragment dialog3Fragment = new AnzoUiDialog3Fragment();
        dialog3Fragment.setContentMessage(content);
        dialog3Fragment.setButtonText("知道了");
        dialog3Fragment.setButtonClickListener((v) -> {
            dialog3Fragment.dismiss();
            DeleteTopicEvent deleteTopicEvent = new DeleteTopicEvent();
            deleteTopicEvent.setTopicId(topicId);
            EventBus.getDefault().post(deleteTopicEvent);
            Bundle bundle = new Bundle();
            ActivityUtil.finishWithResult(this, 2001, bundle);
        });
        dialog3Fragment.setCancelable(false);
        dialog3Fragment.showStyleDialog(this);
    }


    /**
     * 绑定TAGS
     *
     * @param relationsBeans
     */
    private void bindTags(List<LabelDetailBean> relationsBeans) {
        // Null or empty tags return early and leave any previous adapter on tagRecyclerView.
        // Otherwise at most the first three labels are kept, so five labels give three.
        if (relationsBeans == null || relationsBeans.isEmpty()) {
            return;
        }
        List<LabelDetailBean> data = new ArrayList<>();
        for (int i = 0; i < relationsBeans.size(); i++) {
            if (i < 3) {
                //只获取前三个标签
                data.add(relationsBeans.get(i));
            } else {
                break;
            }
        }
        FlexboxLayoutManager mFlexboxLayoutManager = new FlexboxLayoutManager(this);
        tagRecyclerView.setLayoutManager(mFlexboxLayoutManager);
        // Flexbox wraps the labels across lines. Tapping one opens CircleMainActivity for that
        // label id with isFromTag set.
        DetailTagAdapter tagAdapter = new DetailTagAdapter(data, this, tagRecyclerView);
        tagAdapter.checkLabels(data);
        tagAdapter.setClickListener(item -> {
            Bundle bundle = new Bundle();
            bundle.putString("labelId", item.getId());
            bundle.putString("game_alias", gameAlias);
            bundle.putBoolean("isFromTag", true);
            ActivityUtil.startActivity(this, CircleMainActivity.class, bundle);
        });
        tagRecyclerView.setAdapter(tagAdapter);
    }

    /**
     * 删除动态确认框
     */
    public void showDeleteDialog() {
        // The left button is the destructive one. Offline it only dismisses; online it dismisses
        // and asks the view model to delete, and the result comes back through mDeleteTopicData.
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("确定要删除这条动态吗？");
        dialog.setLeftButtonMessage("确定删除");
        dialog.setRightButtonMessage("取消");
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetworkUtil.isNetworkAvailable(TopicDetaiActivity.this)) {
                    dialog.dismiss();
                    return;
                }
                dialog.dismiss();
                viewModel.deleteTopic(topicId, gameAlias);
            }
        });
        dialog.showStyleDialog(this);
    }


    /**
     * Extras are read first. Only when both topic id and alias are empty does the data URI supply
     * them, from its id and game_alias query parameters. A null intent leaves every field at its
     * default.
     */
    protected void handleIntent(Intent intent) {
        if (intent == null) return;
        topicId = intent.getStringExtra("topic_id");
        gameAlias = intent.getStringExtra("game_alias");
        showKeyboard = intent.getBooleanExtra("show_keyboard", false);
        scrollToComment = intent.getBooleanExtra("type_detail", false);
        if (TextUtils.isEmpty(topicId) && TextUtils.isEmpty(gameAlias)) {
            Uri uri = getIntent().getData();
            if (uri == null) return;
            topicId = uri.getQueryParameter("id");
            gameAlias = uri.getQueryParameter("game_alias");
        }

    }

    public String getTopicId() {
        return topicId;
    }

    protected View getHeaderView() {
        return headerView;
    }

    /**
     * Acts only when all comments is not already selected, so isSelected() is false in the calls
     * below. The owner and newest flags become false, all becomes true and the sort resets to 0,
     * while the adapter is emptied and the footer shows loading.
     */
    @OnClick(R.id.all_comment)
    @Optional
    void allComment() {
        Analytics.onEvent(this, getString(R.string.moments_d_qz_detail_page_all_comment));
        if (!allCommentView.isSelected()) {
            commentAdapter.setLatestComments(new ArrayList<>());
            viewModel.mCommentStatusLiveData.setValue(PageStatus.LOADING);
            viewModel.getAllCommentsList(topicId, gameAlias);
            viewModel.ownerCommentStatus.setValue(allCommentView.isSelected());
            viewModel.newestCommentStatus.setValue(allCommentView.isSelected());
            viewModel.allCommentStatus.setValue(!allCommentView.isSelected());
            viewModel.newestAndOldestStatus.setValue(0);
        }
    }

    /**
     * Needs a login (request 1003 repeats the action on return) and a network; offline the tap
     * does nothing. A follow is refused when the author has blacklisted the viewer, but an
     * unfollow is always sent.
     */
    @OnClick(R.id.attention)
    @Optional
    void attentionUser() {
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.toLogin(this, 1003);
            return;
        }
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (!attentionView.isSelected()) {
                // 对方已拉黑自己时不能关注
                if (viewModel.mDetailInfoLiveData.getValue().isIs_blacked()) {
                    ToastUtil.show("对方已将你拉黑，无法关注");
                    return;
                }
                viewModel.addUserAttention(userId, gameAlias);
            } else {
                viewModel.cancelUserAttention(userId, gameAlias);
            }
        }
    }

    @OnClick(R.id.back)
    @Optional
    void back() {
        onBackPressed();
    }

    /**
     * Both halves of a comment delete pass here. A fresh event (deleteBack false) is stored, the
     * delete request is sent, and delivery is cancelled so later subscribers miss it; EventBus
     * allows cancelling only from a POSTING handler. When the re-posted event has deleteBack true,
     * the row is removed from the adapter and delivery continues.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void commentDeleteEvent(DeleteCommentEvent event) {
        if (null == event) return;
        String commentIds = "";
        // A reply is deleted by its reply id and a top-level comment by its comment id. An empty
        // id ends the handling.
        if (event.isReply())
            commentIds = event.getReplyId();
        else
            commentIds = event.getCommentId();
        if (TextUtils.isEmpty(commentIds)) return;
        commentViewModel.setDeleteCommentEvent(event);
        if (event.isDeleteBack()) {
            commentAdapter.removeComment(event.isReply(), event.getCommentId(), event.getReplyId());
        } else {
            commentViewModel.deleteComment(commentIds, gameAlias);
            EventBus.getDefault().cancelEventDelivery(event);
        }

    }

    /**
     * Same as toInput: opens the panel and starts a fresh top-level comment on this topic.
     */
    @OnClick(R.id.commentList)
    @Optional
    void commentList() {
        showInputPanel();
        SendCommentInfo sendCommentInfo = new SendCommentInfo();
        sendCommentInfo.setTopicId(topicId);
        commentInput.setCommentInfo(sendCommentInfo);
    }


    /**
     * Toggles the sort. After load just_last is selected with sort 0, so the first tap takes the
     * else branch and loads oldest first via getNewestCommentList. The second tap finds it
     * selected with sort 1 and switches back to newest via getAllCommentsList. Either way the
     * filters end as all comments with just_last selected.
     */
    @Optional
    @OnClick(R.id.just_last)
    void justLast() {
        if (justLastView.isSelected() && (viewModel.newestAndOldestStatus.getValue() == null || viewModel.newestAndOldestStatus.getValue() == 1)) {
            //最新
            Analytics.onEvent(this, getString(R.string.moments_d_qz_detail_page_sort_new));
            viewModel.newestAndOldestStatus.setValue(0);
            viewModel.getAllCommentsList(topicId, gameAlias);
        } else {
            //最早
            Analytics.onEvent(this, getString(R.string.moments_d_qz_detail_page_sort_old));
            viewModel.newestAndOldestStatus.setValue(1);
            viewModel.getNewestCommentList(topicId, gameAlias);
        }
        viewModel.mCommentStatusLiveData.setValue(PageStatus.LOADING);
        viewModel.allCommentStatus.setValue(true);
        viewModel.ownerCommentStatus.setValue(false);
        viewModel.newestCommentStatus.setValue(true);
    }

    /**
     * A panel appears only once the detail has loaded; before that showShareDialog returns without
     * building one.
     */
    @Optional
    @OnClick(R.id.menu)
    void menu() {
        Analytics.onEvent(this, "d_qz_detail_page_more");
        showShareDialog();
        if (null != shareDialog) {
            shareDialog.checkPermissionAndShow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001, from sending, restores the hint if the user is still logged out. Request
        // 1002, from collect, adds or removes based on the server's is_fav rather than favorited.
        // Request 1003, from follow, repeats the follow toggle when online.
        if (requestCode == 1001) {
            if (!AccountManager.getInstance().isLogin()) {
                restoreInputHint();
            }
        } else if (requestCode == 1002) {//从登录界面返回
            if (resultCode == RESULT_OK) {
                if (AccountManager.getInstance().isLogin()) {
                    if (viewModel.mDetailInfoLiveData.getValue().getIs_fav() == 1) {
                        viewModel.deleteFva(topicId, gameAlias);
                    } else {
                        viewModel.addToFva(topicId, gameAlias);
                    }
                }

            }
        } else if (requestCode == 1003) {
            if (AccountManager.getInstance().isLogin() && NetworkUtil.isNetworkAvailable(this)) {
                if (!attentionView.isSelected()) {
                    viewModel.addUserAttention(userId, gameAlias);
                } else {
                    viewModel.cancelUserAttention(userId, gameAlias);
                }

            }
        }
        // Whatever the request code, result code 1004 carries images picked for the comment, which
        // are handed to commentInput; any failure shows an error toast.
        if (resultCode == 1004 && data != null) {
            try {
                Serializable resultList = data.getSerializableExtra("extra_result_items");
                if (resultList instanceof ArrayList) {
                    ArrayList imageList = (ArrayList) resultList;
                    commentInput.setSelectedImages(imageList);
                }
            } catch (Exception e) {
                ErrorToast.show("选择图片出错");
            }

        }
    }

    /**
     * Returns the final like state as "action_data" with RESULT_OK before super finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("action_data", upState);
        setResult(RESULT_OK, intent);
        super.onBackPressed();

    }


    /**
     * Views must exist before the header is inflated into the list. The intent must be read before
     * the first requests use topicId and gameAlias. Observers are attached before the two requests
     * start.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moments_activity_topic_detail);
        // Binds the activity-level click handlers; initHeaderView binds the header ones later.
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(TopicDetailViewModel.class);
        commentViewModel = ViewModelProviders.of(this).get(TopicCommentViewModel.class);
        initViews();
        initHeaderView();
        handleIntent(getIntent());
        observeLiveData();
        viewModel.getDetailInfo(topicId, gameAlias);
        viewModel.getAllCommentsList(topicId, gameAlias);
        //注册评论删除的事件监听
        EventBus.getDefault().register(this);
    }

    /**
     * Releases the screenshot helper, disposes pending preview timers and drops both event
     * registrations. screenshotHelper is always set because onCreate calls setupScreenshot.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommentEventHelper.getInstance().unregister(this);
        screenshotHelper.release();
        screenshotDisposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pauses media playback and sends the like state read from the button's selection, with 0 as
     * the last argument where upAction passes 3.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (gifController != null) {
            gifController.pause();
        }
        int state = upCountView.isSelected() ? 1 : 0;
        viewModel.sendUpStateDelay(topicId, gameAlias, state, 0);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        screenshotHelper.start();
    }

    /**
     * Resumes playback and ends the CommentEventHelper registration made when a comment detail was
     * opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (gifController != null) {
            gifController.play();
        }
        CommentEventHelper.getInstance().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenshotHelper.stop();
    }

    /**
     * Mirror of allComment for the author's comments. It runs only when the filter is not
     * selected; it clears the list, shows loading, requests the owner list, and sets owner true
     * with all and newest false.
     */
    @Optional
    @OnClick(R.id.owner_comment)
    void ownerComment() {
        Analytics.onEvent(this, "d_qz_detail_page_only_landlord");
        if (!ownerCommentView.isSelected()) {
            commentAdapter.setLatestComments(new ArrayList<>());
            viewModel.mCommentStatusLiveData.setValue(PageStatus.LOADING);
            viewModel.getOwnerCommentList(topicId, gameAlias);
            viewModel.allCommentStatus.setValue(ownerCommentView.isSelected());
            viewModel.newestCommentStatus.setValue(ownerCommentView.isSelected());
            viewModel.ownerCommentStatus.setValue(!ownerCommentView.isSelected());
        }

    }

    /**
     * Opens the author's game card page for the aliases "blzz", "swxf" and "brawlstars"; any other
     * alias does nothing. It reads the loaded detail for the user id and card label.
     */
    @OnClick(R.id.game_data)
    @Optional
    void toGameCard() {
        int userId = viewModel.mDetailInfoLiveData.getValue().getUser_id();
        if (gameAlias.equals("blzz")) {
            //部落冲突游戏卡片
            Bundle bundle = new Bundle();
            bundle.putString("chess_id", String.valueOf(userId));
            bundle.putString("param_tag", viewModel.mDetailInfoLiveData.getValue().getCard_label());
            RouterUtil.navigate(this, RouteConfig.MODULE_COC, "/cocTagInfo", bundle);
        } else if (gameAlias.equals("swxf")) {
            //守望先锋游戏卡片
            if (String.valueOf(userId).equals(AccountManager.getInstance().getUserId())) {
                //自己
                Bundle bundle = new Bundle();
                // For "swxf", the viewer's own card opens the record page with an empty bundle,
                // and anyone else's card opens the other-player page with their user id.
                RouterUtil.navigate(this, RouteConfig.MODULE_OVERWATCH, "/overWatchRecord", bundle);
            } else {
                //别人
                Bundle bundle = new Bundle();
                bundle.putString("user_id", String.valueOf(userId));
                RouterUtil.navigate(this, RouteConfig.MODULE_OVERWATCH, "/swxfOtherData", bundle);
            }
        } else if (gameAlias.equals("brawlstars")) {
            //荒野乱斗游戏卡片
            Bundle bundle = new Bundle();
            bundle.putString("chess_id", String.valueOf(userId));
            bundle.putString("param_tag", viewModel.mDetailInfoLiveData.getValue().getCard_label());
            RouterUtil.navigate(this, RouteConfig.MODULE_BRAWL_STARS, "/hyldPlayInfoByTag", bundle);
        }
    }

    /**
     * Starts a fresh top-level comment on this topic. The detail observer also calls it when
     * show_keyboard was set.
     */
    @OnClick(R.id.detail_input)
    @Optional
    void toInput() {
        showInputPanel();
        SendCommentInfo sendCommentInfo = new SendCommentInfo();
        sendCommentInfo.setTopicId(topicId);
        commentInput.setCommentInfo(sendCommentInfo);
    }

    /**
     * Ignored until the detail has loaded; after that it opens the author's user center.
     */
    @OnClick({R.id.user_center, R.id.user_avatar})
    @Optional
    void toUserCenter() {
        if (viewModel.mDetailInfoLiveData.getValue() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", String.valueOf(viewModel.mDetailInfoLiveData.getValue().getUser_id()));
        RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/userCenter", bundle);
    }

    /**
     * Panel items in order: collect with its icon from favorited, then delete for one's own topic
     * or report for others, then copy link, three items in all. The collect item is kept in
     * platformDetail so the collect observer can update its icon.
     */
    protected List<PlatformDetailBean> buildShareItems() {
        List<PlatformDetailBean> platformDetail = new ArrayList<>();
        this.platformDetail = new PlatformDetailBean();
        this.platformDetail.setNameCh("收藏");
        this.platformDetail.setPlatformIcon(favorited ? R.drawable.tc_sc_ic_p : R.drawable.tc_sc_ic_d);
        platformDetail.add(this.platformDetail);
        if (viewModel.isSelf()) {
            PlatformDetailBean deleteBean = new PlatformDetailBean();
            deleteBean.setNameCh("删除");
            deleteBean.setPlatformIcon(R.drawable.moments_pltx_delete_ic);
            platformDetail.add(deleteBean);
        } else {
            PlatformDetailBean reportBean = new PlatformDetailBean();
            reportBean.setNameCh("举报");
            reportBean.setPlatformIcon(R.drawable.qz_jubao_ic);
            platformDetail.add(reportBean);
        }
        PlatformDetailBean copyBean = new PlatformDetailBean();
        copyBean.setNameCh("复制链接");
        copyBean.setPlatformIcon(R.drawable.tc_copy_ic);
        platformDetail.add(copyBean);
        return platformDetail;
    }

    /**
     * Applies the like toggle right away: the button and the count change at once, and
     * sendUpStateDelay gets the new state and 3. Offline the tap does nothing, and a logged-out
     * user is sent to login.
     */
    @OnClick(R.id.bottom_up_action)
    @Optional
    void upAction() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        if (!upCountView.isSelected()) {
            upCountView.setSelected(true);
            int count = 1;
            // Liking turns a null or non-positive count into 1 and otherwise adds one. Unliking
            // turns it into 0, otherwise subtracts one. For example 7 becomes 8, and tapping again
            // returns it to 7.
            if (viewModel.commentUpCountLiveData.getValue() != null && viewModel.commentUpCountLiveData.getValue() > 0) {
                count = viewModel.commentUpCountLiveData.getValue() + 1;
            }
            viewModel.commentUpCountLiveData.setValue(count);
            viewModel.sendUpStateDelay(topicId, gameAlias, 1, 3);
            upState = true;
        } else {

            upCountView.setSelected(false);
            int count = 0;
            if (viewModel.commentUpCountLiveData.getValue() != null && viewModel.commentUpCountLiveData.getValue() > 0) {
                count = viewModel.commentUpCountLiveData.getValue() - 1;
            }
            viewModel.commentUpCountLiveData.setValue(count);
            viewModel.sendUpStateDelay(topicId, gameAlias, 0, 3);
            upState = false;
        }
    }


}
