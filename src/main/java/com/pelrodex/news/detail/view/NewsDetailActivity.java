/*
 * Shows one news article (title, author, HTML body, optional video, up/down and comment counts,
 * comment and recommendation list) and lets the user vote, collect, comment and share it. onCreate
 * reads the topic id and game alias from the launching Intent, builds the views, subscribes to
 * NewsDetailViewModel and CommentViewModel, and then asks the view model to fetch the detail and
 * the comment/recommend list. Data flows back only through LiveData observers, which fill the
 * header, load the body into a CustomWebView and prepare the share content. Clicks and JavaScript
 * bridge calls go back out through the view models, and EventBus events from comment screens
 * update the adapter. The comment editor panel, share dialog and loading dialog are created lazily
 * and kept in fields for reuse.
 */
package com.pelrodex.news.detail.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.ThumbnailLoader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.evvenix.next.view.IconWarmer;
import com.evvenix.philer.adapter.AdapterContainer;
import com.evvenix.philer.adapter.AdapterEmpty;
import com.evvenix.player.callback.PlayerStatusListener;
import com.evvenix.player.video.NewsVideoPlayer;
import com.evvenix.player.video.VideoPlayManager;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.dispatch.AdLoader;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotHelper;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.R2;
import com.pelrodex.news.component.JsBroadcastReceiver;
import com.pelrodex.news.detail.entity.CollapsingToolbarLayoutState;
import com.pelrodex.news.detail.entity.NewsDetailBean;
import com.pelrodex.news.detail.viewmodel.CommentViewModel;
import com.pelrodex.news.detail.viewmodel.NewsDetailViewModel;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.commentinput.CommentInputListener;
import com.pelrodex.view.commentinput.CommentInputView;
import com.pelrodex.view.comment.CommentActionListener;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.comment.entity.PraiseCommentEvent;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.gif.GifScrollHelper;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.HeaderViewRecyclerView;
import com.pelrodex.view.webview.CustomWebView;
import com.pelrodex.view.webview.js.JSCallHelper_new;
import com.pelrodex.view.widget.CircleImageView;

import io.reactivex.Observable;

import lib.logging.core.util.AppLogger;
import lib.core.common.util.DimenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * The protected methods getShareUrl, getShareType, getWebView and isWebContentAllowed are the
 * points a subclass can override to change the share link, the WeChat share type, the view placed
 * in the web root, and whether the HTML body is loaded at all.
 */
public class NewsDetailActivity extends BaseActivity {
    private NewsVideoPlayer videoPlayer;
    private LoadStatusView loadStatusView;
    private NewsDetailAdapter detailAdapter;
    private CustomWebView webView;
    private JSCallHelper_new jsHelper;
    private ShareCallback shareCallback;
    private ShareManager2 shareDialog;
    /**
     * Identifier of the shown article; every fetch, vote, collect and comment call in this class
     * passes it together with gameAlias.
     */
    protected String topicId;
    /**
     * Game alias taken from the Intent extra or URI; it also decides whether the JS broadcast
     * receiver is registered and is appended to the mini-program share path.
     */
    String gameAlias;
    /**
     * One-shot flag: after the first detail arrives, the list is scrolled past the header once and
     * the flag is cleared so later refreshes do not scroll again.
     */
    private boolean showHotComments;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private CommentInputView commentPanel;
    private CommentActionListener commentActionListener;
    private LoadingDialog loadingDialog;
    private GifScrollHelper gifPlayer;
    private BroadcastReceiver jsBroadcastReceiver;
    /**
     * Comment captured when the user taps send, held until the user service's check calls back,
     * and only then sent through sendCommentWithCheck.
     */
    private SendCommentInfo pendingCommentInfo;
    private LinearLayout authorAvatarRoot;
    private RelativeLayout avatarLayout;
    private CircleImageView avatarImage;
    private ImageView userMarkView;
    /**
     * User id of the article's author, or an empty string when the detail has no author block, in
     * which case openUserCenter does nothing.
     */
    private String authorId;
    /**
     * Stays null unless the Intent carries a "business" extra; the share parameters fall back to
     * "news" when it is empty.
     */
    String business;
    /**
     * Share link copied from the loaded detail; getShareUrl returns it and it stays null until the
     * first detail arrives.
     */
    private String shareUrl;
    /**
     * Becomes true one second after the list is set up and false again after the first detail ad
     * request, so the ad is requested at most once per activity.
     */
    private boolean adEnabled;
    private ScreenshotHelper screenshotHelper;
    /**
     * Title, author, time and webRoot are bound from the inflated header view by
     * ButterKnife.bind(this, headerView) in initViews, not from the activity layout.
     */
    @BindView(R2.id.article_title)
    @Nullable
    TextView articleTitle;
    @BindView(R2.id.author)
    @Nullable
    TextView author;
    private ShareManager2 screenshotShareDialog;
    private View screenshotView;
    /**
     * Collect entry of the share dialog's platform list; kept so its icon can be switched when the
     * collect state LiveData changes.
     */
    private PlatformDetailBean collectPlatform;
    /**
     * Last app bar state seen by the offset listener; it is only written when the state actually
     * changes.
     */
    private CollapsingToolbarLayoutState collapsingState;
    /**
     * Share payload built from the detail data; null until the first detail arrives, and then
     * updated in place on every later refresh.
     */
    ShareContent shareContent;
    private View headerView;
    private HeaderViewRecyclerView recyclerView;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    NewsDetailViewModel detailViewModel;
    private CommentViewModel commentViewModel;
    private TextView playTopView;
    private TextView upCountView;
    private TextView downCountView;
    private TextView msgCountView;
    private TextView collectView;
    @BindView(R2.id.time)
    @Nullable
    TextView time;
    private TextView commentInputView;
    private FrameLayout inputContainer;
    private FrameLayout screenshotContainer;
    @BindView(R2.id.web_root)
    @Nullable
    RelativeLayout webRoot;
    private ImageView backView;
    private ImageView menuView;
    private View lineView;
    /**
     * Main-thread handler used by refreshWebViewHeight; onDestroy clears all its callbacks, which
     * ends that polling loop.
     */
    Handler handler = new Handler();

    /**
     * Maps the app bar offset to one of three states. For example, with a total scroll range of
     * 300 px, an offset of 0 is EXPANDED, -300 is COLLAPSED and -120 is INTERNEDIATE. The early
     * returns skip the assignment when the state has not changed.
     */
    private void initAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (collapsingState == CollapsingToolbarLayoutState.EXPANDED) {
                        return;
                    }
                    collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (collapsingState == CollapsingToolbarLayoutState.COLLAPSED) {
                        return;
                    }
                    collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
                } else {
                    if (collapsingState == CollapsingToolbarLayoutState.INTERNEDIATE) {
                        return;
                    }
                    collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;
                }
            }
        });
    }

    /**
     * Used when the article has a video: the toolbar becomes transparent over the player and
     * switches to the white icon set, and the separator line and the play-top label are hidden.
     */
    private void setTransparentToolbar() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        backView.setImageResource(R.drawable.activity_back_white);
        menuView.setImageResource(R.drawable.news_qp_fenxiangcaidan_ic);
        lineView.setVisibility(View.GONE);
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            playTopView.setVisibility(View.GONE);
        }
    }

    /**
     * Intent extras take priority over the URI. The "id" and "game_alias" query parameters of a
     * deep-link URI are used only when the matching extra is empty, so a link such as ...?id=42
     * supplies topicId 42 only when no "topic_id" extra is present.
     */
    private void parseIntentExtras() {
        if (getIntent() == null) {
            return;
        }
        topicId = getIntent().getStringExtra("topic_id");
        gameAlias = getIntent().getStringExtra("game_alias");
        showHotComments = getIntent().getBooleanExtra("comment_show_hot", false);
        if (getIntent().hasExtra("business")) {
            business = getIntent().getStringExtra("business");
        }
        if (getIntent() != null && getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            if (TextUtils.isEmpty(topicId)) {
                topicId = uri.getQueryParameter("id");
            }
            if (TextUtils.isEmpty(gameAlias)) {
                gameAlias = uri.getQueryParameter("game_alias");
            }
        }
    }

    /**
     * The screenshot preview is inflated once with no parent and reused, so it must be removed
     * from its container before it is added again; initScreenshot does this with removeAllViews.
     */
    private View getScreenshotView() {
        if (screenshotView == null) {
            screenshotView = LayoutInflater.from(this).inflate(R.layout.news_layout_screenshot, null, false);
        }
        return screenshotView;
    }

    private void initHook() {
    }

    /**
     * Routes the list adapter's comment callbacks to navigation, to the shared comment editor or
     * to the view model; the adapter must already exist, so this runs after initViews creates
     * detailAdapter.
     */
    private void initCommentCallbacks() {
        commentActionListener = new CommentActionListener() {
            @Override
            public void onUserClick(String commentUserId) {
                openUserCenter(commentUserId);
            }

            @Override
            public void onCommentClick(String commentId) {
                CommentDetailActivity.start(NewsDetailActivity.this, commentId, gameAlias);
            }

            @Override
            public void onReplyToReply(SendCommentInfo commentInfo) {
                // showCommentEditor must run first because it creates commentPanel on first use;
                // setting the reply target before that would hit a null panel.
                showCommentEditor();
                commentPanel.setCommentInfo(commentInfo);
            }

            @Override
            public void onReplyToComment(SendCommentInfo commentInfo) {
                Analytics.onEvent(NewsDetailActivity.this, "b_zx_detail_pages_publish_comment");
                showCommentEditor();
                commentPanel.setCommentInfo(commentInfo);
            }

            @Override
            public void onImageClick(ArrayList<String> imageList, int position) {
                ImageDetailActivity.start(NewsDetailActivity.this, imageList, position);
            }

            @Override
            public void onCommentUp(String commentId, String replyUserId, String type) {
                // Voting on a comment requires login; otherwise the login route opens and nothing
                // is sent.
                if (!AccountManager.getInstance().isLogin()) {
                    RouterUtil.navigate(NewsDetailActivity.this, RouteConfig.MODULE_USER, "/login");
                    return;
                }
                detailViewModel.commentUpAction(commentId, gameAlias);
            }
        };
        detailAdapter.setCommentListener(commentActionListener);
    }

    /**
     * Clearing the container first means the panel's view is never attached twice, because
     * re-adding a view that still has a parent throws. The first call builds the panel and wires
     * its listeners; later calls only refocus the existing panel.
     */
    private void showCommentEditor() {
        inputContainer.removeAllViews();
        if (commentPanel == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            commentPanel = new CommentInputView(this);
            commentPanel.enableDrafts();
            commentPanel.getView();
            commentPanel.bindKeyboardListener(this);
            commentPanel.setSendListener(new CommentInputListener() {
                @Override
                public void onSend(SendCommentInfo info) {
                    // When logged in, the send passes through the user service's checkEvaluation,
                    // and the comment is sent only when it calls sendCommont back. If the service
                    // is not registered, nothing is sent. When logged out, login starts with
                    // request code 111, which onActivityResult checks.
                    if (AccountManager.getInstance().isLogin()) {
                        pendingCommentInfo = info;
                        Object userService = RouterRegister.getInstance().getService(IUserService.class.getSimpleName());
                        if (userService != null) {
                            try {

                                ((IUserService) userService).checkEvaluation(NewsDetailActivity.this, getSupportFragmentManager(), new OnSendCommontListner() {
                                    @Override
                                    public void sendCommont() {
                                        // The loading dialog is created together with the panel,
                                        // so it exists here; the isShowing check avoids calling
                                        // show again while a send is already in progress.
                                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                                            loadingDialog.show();
                                        }
                                        sendCommentWithCheck(pendingCommentInfo);
                                    }
                                });

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    } else {
                        RouterUtil.toLogin(NewsDetailActivity.this, 111);
                    }
                }

                public void onInputChanged(String commentId) {

                }
            });
            // Moving off the first emoji page passes the pager to addLockView, and returning to
            // the first page removes it again, so the pair stays balanced.
            commentPanel.setPageListener(new CommentInputView.EmojiPageListener() {
                @Override
                public void onOtherPageSelected(ViewPager viewPager) {
                    addLockView(viewPager);
                }

                @Override
                public void onFirstPageSelected(ViewPager viewPager) {
                    removeLockView(viewPager);
                }
            });
        } else {
            commentPanel.focusInput();
        }
        inputContainer.addView(commentPanel.getView());
    }

    /**
     * Subclass of the JS bridge whose overrides handle calls made by the article page. Each
     * handler returns 0. onShowImage also delegates to the superclass after doing its own work.
     */
    private void initJsHelper() {
        jsHelper = new JSCallHelper_new(this, webView) {
            @Override
            protected int isShowCardsDown(Map<String, Object> params) {
                // Answers the page by running its callBackIsShow function with
                // {"dataType":"is_show_cards_down","dataIsShow":"1"} serialized by Gson.
                Map<String, String> map = new HashMap<>();
                map.put("dataType", "is_show_cards_down");
                map.put("dataIsShow", "1");
                String json = ThumbnailLoader.getGson().toJson(map);
                webView.loadUrl("javascript:callBackIsShow('"+json+"')");
                return 0;
            }

            /** 投票数据上传 */
            @Override
            protected int onVoteSubmit(Map<String, Object> params) {
                try {
                    // Joins the selected option ids with commas, so ["3","7"] becomes "3,7" and a
                    // missing list becomes an empty string. A wrong type in params is caught and
                    // the vote is not uploaded.
                    List<String> vote_option_ids = (List<String>) params.get("vote_option_ids");
                    StringBuilder optionIds = new StringBuilder();
                    if (vote_option_ids != null) {
                        for (String id : vote_option_ids) {
                            if (optionIds.length() > 0) {
                                optionIds.append(",");
                            }
                            optionIds.append(id);
                        }
                    }
                    detailViewModel.upLoadVote(gameAlias, topicId, (String) params.get("vote_id"), optionIds.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

            /** 显示评论输入框 */
            @Override
            protected int onShowCommentInput(Map<String, Object> params) {
                // Opens a separate dialog, prefilled with the page's "preparedComment" text,
                // instead of the inline editor. Its send button sends straight through
                // commentViewModel after the login and permission checks, without the user service
                // check that the inline editor goes through.
                final VoteCommentDialogFragment dialog = new VoteCommentDialogFragment();
                String preparedComment = null;
                try {
                    preparedComment = (String) params.get("preparedComment");
                } catch (Exception e) {

                }
                if (TextUtils.isEmpty(preparedComment)) {
                    preparedComment = "";
                }
                Bundle bundle = new Bundle();
                bundle.putString("hint", preparedComment);
                dialog.setArguments(bundle);
                dialog.showStyleDialog(NewsDetailActivity.this);
                dialog.setDescriptionHint(preparedComment);
                dialog.setRightClickListener(v -> {
                    if (!AccountManager.getInstance().isLogin()) {
                        RouterUtil.navigate(NewsDetailActivity.this, RouteConfig.MODULE_USER, "/login");
                        return;
                    }
                    dialog.dismiss();
                    SendCommentInfo info = new SendCommentInfo();
                    info.setContent(dialog.getDescription());
                    info.setTopicId(topicId);
                    info.setGameAlias(gameAlias);
                    // Permission 2 is checked for replies and 1 for top-level comments, the same
                    // pairing that sendCommentWithCheck uses.
                    if (info.isReply()) {
                        if (!PermissionChecker.getInstance().hasPermission(2)) {
                            PermissionChecker.getInstance().showNoPermissionTip(NewsDetailActivity.this);
                            return;
                        }
                    } else {
                        if (!PermissionChecker.getInstance().hasPermission(1)) {
                            PermissionChecker.getInstance().showNoPermissionTip(NewsDetailActivity.this);
                            return;
                        }
                    }
                    commentViewModel.sendComment(info);
                });
                return 0;
            }

            /** 有 plan_id 时打开卡组推荐，否则查看大图 */
            @Override
            protected int onShowImage(Map<String, Object> params) {
                // If the page passes a non-empty plan_id, the plan detail opens instead of the
                // image viewer. Otherwise the viewer opens at the index of the tapped "url" within
                // the article's image list; indexOf gives -1 when that url is not in the list.
                NewsDetailBean bean = detailViewModel.newsDetailLiveData.getValue();
                if (params != null && params.containsKey("plan_id")
                        && !TextUtils.isEmpty((String) params.get("plan_id"))) {
                    String planId = (String) params.get("plan_id");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_recommend", true);
                    bundle.putString("game_alias", gameAlias);
                    bundle.putString("plan_id", planId);
                    RouterUtil.openPlanDetail(NewsDetailActivity.this, bundle);
                    return super.onShowImage(params);
                }
                if (bean.getImage_urls() != null && !bean.getImage_urls().isEmpty()) {
                    ImageDetailActivity.startDetailed(NewsDetailActivity.this, bean.getImage_urls(), bean.getImage_urls().indexOf(params.get("url")), bean.getDescription(), bean.getShare_url(), gameAlias, topicId, true);
                }
                return super.onShowImage(params);
            }
        };
        webView.setmJsHelper(jsHelper, gameAlias);
    }

    /**
     * While the video plays or has completed, the app bar is pinned (not scrollable); pausing lets
     * it collapse again. The player is passed to addLockView here, and onDestroy passes it to
     * removeLockView.
     */
    private void initVideoPlayer() {
        PlayerStatusListener listener = new PlayerStatusListener() {
            @Override
            public void onPlay() {
                setAppBarScrollable(false);
            }

            @Override
            public void onPause() {
                setAppBarScrollable(true);
            }

            @Override
            public void onComplete() {
                setAppBarScrollable(false);
            }
        };
        if (videoPlayer != null) {
            videoPlayer.setNewsPlayerStatusCallBack(listener);
            addLockView(videoPlayer);
        }
    }

    /**
     * While the comment editor is open, the first touch on the list closes it and is consumed by
     * returning true, so that touch does not scroll or click an item.
     */
    private void initRecyclerTouch() {
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (inputContainer.getChildCount() > 0) {
                    dismissCommentInput();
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
     * When a screenshot is detected, a thumbnail overlay appears for five seconds. Tapping it
     * opens a share dialog for that image path and removes the overlay. The helper is started
     * here, stopped in onStop, restarted in onRestart and released in onDestroy.
     */
    private void initScreenshot() {
        if (screenshotHelper == null) {
            screenshotHelper = new ScreenshotHelper(this);
        }
        screenshotHelper.setOnScreenshotListener(path -> {
            screenshotContainer.removeAllViews();
            screenshotContainer.addView(getScreenshotView());
            ImageView imageView = (ImageView) screenshotView.findViewById(R.id.screen_img);
            screenshotView.setOnClickListener(v -> {
                if (screenshotShareDialog == null) {
                    screenshotShareDialog = new ShareManager2(this);
                }
                screenshotShareDialog.setShareListener(new NewsShareListener(this, path));
                screenshotShareDialog.checkPermissionAndShow();
                screenshotContainer.removeAllViews();
            });
            com.bumptech.glide.Glide.with(this).load(path).into(imageView);
            // The five-second timer emits its value on the main thread through AndroidSchedulers,
            // so removing views inside the subscriber runs on the UI thread.
            Observable.timer(5, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(aLong -> screenshotContainer.removeAllViews());
        });
        screenshotHelper.start();
    }

    /**
     * Builds the more/share dialog once; later calls return at once, so the share callback and the
     * collect, refresh and copy-link entries are created a single time per activity.
     */
    private void initShareDialog() {
        if (shareDialog != null) {
            return;
        }
        shareCallback = new ShareCallback() {
            @Override
            public Map<String, String> getPlatformNameMap() {
                // Extra parameters sent with a share. The business value defaults to "news" when
                // no business extra was given.
                HashMap<String, String> params = new HashMap<>();
                params.put("params[game_alias]", gameAlias);
                params.put("params[business]", TextUtils.isEmpty(business) ? "news" : business);
                params.put("params[id]", topicId);
                params.put("params[sub_business]", "info");
                return params;
            }

            @Override
            public void onError(String platformName, int flag, Throwable t) {
                // The error callback may arrive off the main thread, so the toast is posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(NewsDetailActivity.this, "分享失败");
                    }
                });
            }

            @Override
            public void onCancel(String platformName, int flag) {
                IconWarmer.init(NewsDetailActivity.this);
            }

            @Override
            public ShareContent getShareContent(String platformName) {
                // Before the detail loads, an empty ShareContent is returned. WeChat gets the type
                // from getShareType and every other platform gets a web page share; text, when
                // empty, is filled with a default line; and the url, title url and site url are
                // all set from getShareUrl.
                if (shareContent == null) {
                    return new ShareContent();
                }
                if ("微信".equals(platformName)) {
                    shareContent.setShareType(getShareType());
                } else {
                    shareContent.setShareType("share_webpage");
                }
                if (TextUtils.isEmpty(shareContent.getText())) {
                    shareContent.setText("趣玩盒，只为你玩得更好");
                }
                String url = getShareUrl();
                shareContent.setUrl(url);
                shareContent.setTitleUrl(url);
                shareContent.setSiteUrl(url);
                return shareContent;
            }

            @Override
            public void onShareStart(String platformName) {

            }

            @Override
            public void onLoginSuccess(String platformName, int i, ThirdLoginBean thirdLoginBean) {
                ToastUtil.show(NewsDetailActivity.this, "分享成功");
            }
        };

        List<PlatformDetailBean> platformDetailBeanList = new ArrayList<>();
        collectPlatform = new PlatformDetailBean();
        collectPlatform.setNameCh("收藏");
        // The collect icon starts from the current selected state of collectView; later changes
        // arrive through the mCollectLiveData observer.
        collectPlatform.setPlatformIcon(collectView.isSelected() ? R.drawable.tc_sc_ic_p : R.drawable.tc_sc_ic_d);
        platformDetailBeanList.add(collectPlatform);

        PlatformDetailBean refreshPlatform = new PlatformDetailBean();
        refreshPlatform.setNameCh("刷新");
        refreshPlatform.setPlatformIcon(R.drawable.news_zf_shuaxin_ic);
        platformDetailBeanList.add(refreshPlatform);

        PlatformDetailBean copyPlatform = new PlatformDetailBean();
        copyPlatform.setNameCh("复制链接");
        copyPlatform.setPlatformIcon(R.drawable.tc_copy_ic);
        platformDetailBeanList.add(copyPlatform);

        shareDialog = new ShareManager2(this);
        shareDialog.setPlatforms(platformDetailBeanList);
        shareDialog.setShareListener(shareCallback);
        // Handles the custom entries by their Chinese names: collect toggles the favourite,
        // refresh fetches both the detail and the comment/recommend list again, and copy link puts
        // the share url on the clipboard. Copying needs shareContent, so it does nothing before
        // the detail has loaded.
        shareDialog.setSelectListener(nameCh -> {
            switch (nameCh) {
                case "收藏":
                    collect();
                    break;
                case "刷新":
                    Analytics.onEvent(NewsDetailActivity.this, "a_zx_detail_pages_more_refresh");
                    detailViewModel.fetchInfo(topicId, gameAlias);
                    detailViewModel.getRecommendInfo(topicId, gameAlias);
                    break;
                case "复制链接":
                    if (shareContent != null) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("share", shareContent.getUrl());
                        clipboard.setPrimaryClip(clipData);
                        ToastUtil.show(NewsDetailActivity.this, "链接复制成功");
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Binds the header views, builds the web view and JS bridge, and sets up the list.
     * ButterKnife.bind on the header must run before addWebViewToRoot because webRoot comes from
     * that binding. The init calls at the end rely on detailAdapter, recyclerView and videoPlayer,
     * which are assigned earlier in this method.
     */
    private void initViews() {
        recyclerView = (HeaderViewRecyclerView) findViewById(R.id.news_detail_recycler);
        headerView = getLayoutInflater().inflate(R.layout.news_layout_detail_header, null, false);
        authorAvatarRoot = (LinearLayout) headerView.findViewById(R.id.layout_avater_root);
        avatarImage = (CircleImageView) headerView.findViewById(R.id.circle_imgview);
        avatarLayout = (RelativeLayout) headerView.findViewById(R.id.layout_avater);
        userMarkView = (ImageView) headerView.findViewById(R.id.img_user_mark);
        loadStatusView = (LoadStatusView) findViewById(R.id.status_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.tvTitle);
        backView = (ImageView) findViewById(R.id.detail_back);
        menuView = (ImageView) findViewById(R.id.detail_menu);
        commentInputView = (TextView) findViewById(R.id.detail_input);
        collectView = (TextView) headerView.findViewById(R.id.collect);
        appBarLayout = (AppBarLayout) findViewById(R.id.detail_appbar);
        upCountView = (TextView) findViewById(R.id.up_count);
        downCountView = (TextView) findViewById(R.id.down_count);
        msgCountView = (TextView) findViewById(R.id.msg_count);
        lineView = findViewById(R.id.line);
        playTopView = (TextView) findViewById(R.id.play_top);
        videoPlayer = (NewsVideoPlayer) findViewById(R.id.video_view);
        inputContainer = (FrameLayout) findViewById(R.id.input_edit_root);
        screenshotContainer = (FrameLayout) findViewById(R.id.screenshot_view);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collaps);
        ButterKnife.bind(this, headerView);
        // Retrying after a failed load requests both the detail and the comment/recommend list,
        // the same pair of requests that onCreate and the refresh menu entry make.
        loadStatusView.setRetryClickListener(v -> {
            detailViewModel.fetchInfo(topicId, gameAlias);
            detailViewModel.getRecommendInfo(topicId, gameAlias);
        });

        webView = new CustomWebView(this, recyclerView);
        initJsHelper();
        addWebViewToRoot();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        detailAdapter = new NewsDetailAdapter(this);
        AdapterContainer adapterContainer = new AdapterContainer();
        // The empty-state adapter is added before detailAdapter, so it occupies the first
        // positions of the combined adapter.
        AdapterEmpty adapterEmpty = new AdapterEmpty(this, 1);
        adapterContainer.addAdapter(adapterEmpty);
        adapterContainer.addAdapter(detailAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapterContainer);
        recyclerView.addHeaderView(headerView);
        // Waits one second before allowing the ad request, so the scroll events that fire while
        // the first layout settles do not trigger it.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adEnabled = true;
            }
        }, 1000);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Clears the toolbar title while the header's title is still on screen. For
                    // example, with a title height of 80 px and dp_10 equal to 30 px, the target
                    // is 110 px, so scrolling the header by 100 px leaves the toolbar title empty
                    // and scrolling by 120 px shows it. Any exception here is caught and only
                    // logged.
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    View view = layoutManager.findViewByPosition(pos);
                    if (view != null) {
                        int distance = -view.getTop();
                        int target = articleTitle.getHeight() + DimenUtil.getDimenPx(R.dimen.dp_10);
                        if (pos == 0 && distance <= target) {
                            toolbarTitle.setText("");
                        } else {
                            String title = articleTitle.getText().toString();
                            toolbarTitle.setText(title);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int position = layoutManager.findLastVisibleItemPosition();
                // Once the last visible position reaches 1, the detail ad is requested and the
                // flag is reset, so it is not requested again. The result arrives through
                // detailAdScuccess.
                if (adEnabled && position >= 1) {
                    adEnabled = false;
                    AdLoader.getInstance().loadDetailAd(NewsDetailActivity.this);
                }
            }
        });
        initAppBarListener();
        initScreenshot();
        initRecyclerTouch();
        initCommentCallbacks();
        initVideoPlayer();
        gifPlayer = new GifScrollHelper();
        gifPlayer.attachToRecyclerView(recyclerView);
        // Pins the app bar until a detail with a video enables scrolling.
        setAppBarScrollable(false);
    }

    /**
     * Counterpart of setTransparentToolbar for articles without video: dark icons, visible
     * separator, and the theme's b_2 attribute colour as the toolbar background.
     */
    private void restoreToolbarStyle() {
        backView.setImageResource(R.drawable.activity_back);
        menuView.setImageResource(R.drawable.news_xq_fenxiangcaidan_ic);
        lineView.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(ThemeUtils.getAttrColor(this, R.attr.b_2));
        if (videoPlayer.getVisibility() == View.VISIBLE) {
            playTopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Connects every LiveData of both view models to the views; it has to run after initViews
     * because the observers write directly to those views.
     */
    private void observeViewModel() {
        detailViewModel.mPageLiveData.observe(this, status -> {
            switch (status) {
                case LOADING:
                    loadStatusView.showLoadingAnimated();
                    break;
                case API_ERROR:
                    loadStatusView.showFailedDefault();
                    break;
                case NO_NET:
                    loadStatusView.showNoNetView();
                    break;
                case NO_DATA:
                    loadStatusView.showEmptyView();
                    break;
                case COMPLETE:
                    loadStatusView.clearViews();
                    break;
            }
        });
        detailViewModel.newsDetailLiveData.observe(this, bean -> {
            NewsDetailActivity.this.bindVoteData(bean);
            // The author block is optional. When it is present, the avatar is shown and made
            // clickable and the certification mark is resolved from the numeric certification
            // title. A non-numeric title throws, and the mark is then hidden.
            NewsDetailBean.AuthorDeatil authorDeatil = bean.getAuthor_detail();
            if (authorDeatil != null) {
                authorId = authorDeatil.getUser_id();
                avatarLayout.setVisibility(View.VISIBLE);
                authorAvatarRoot.setOnClickListener(v -> openUserCenter(authorId));
                if (!TextUtils.isEmpty(authorDeatil.getAvatar_url())) {
                    com.bumptech.glide.Glide.with(this).load(authorDeatil.getAvatar_url())
                            .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.user_avator_bg).circleCrop()).into(avatarImage);
                }
                try {
                    if (!TextUtils.isEmpty(authorDeatil.getCertification_title())) {
                        CertificationIconLoader.showIcon(Integer.valueOf(authorDeatil.getCertification_title()), userMarkView);
                    } else {
                        userMarkView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    userMarkView.setVisibility(View.GONE);
                }
            } else {
                authorId = "";
                avatarLayout.setVisibility(View.GONE);
            }
            author.setText(bean.getAuthor());
            time.setText(TimeUtils.formatTime(bean.getPublish_time()));
            articleTitle.setText(bean.getTitle());
            // After the HTML is loaded, refreshWebViewHeight polls until the web view has grown
            // past its small starting height.
            if (isWebContentAllowed()) {
                webView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
                refreshWebViewHeight();
            }
            // A video article makes the app bar collapsible and gives the toolbar to the player as
            // its top menu; otherwise the player is hidden and the normal toolbar style is
            // restored.
            if (bean.isHas_video()) {
                setAppBarScrollable(true);
                videoPlayer.setVisibility(View.VISIBLE);
                setTransparentToolbar();
                toolbarTitle.setVisibility(View.GONE);
                videoPlayer.setTopMenuView(toolbar);
                videoPlayer.setVideos(bean.getVideos(), bean.getTitle());
            } else {
                toolbarTitle.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.GONE);
                restoreToolbarStyle();
            }
            detailAdapter.setTopicInfo(bean.getId(), gameAlias);
            // The up and down states are only ever set to true from the detail data, never cleared
            // here; the count values are pushed into LiveData so that their observers update the
            // text.
            if (bean.isIs_up()) {
                detailViewModel.mUpLiveData.setValue(true);
            }
            if (bean.isIs_down()) {
                detailViewModel.mDownLiveData.setValue(true);
            }
            detailViewModel.mComentUpCountLiveData.setValue(bean.getGood_count());
            detailViewModel.mComentDownCountLiveData.setValue(bean.getDown_count());
            detailViewModel.mComentCountLiveData.setValue(bean.getComment_count());
            collectView.setSelected(bean.isIs_fav());
            //shareContent
            if (shareContent == null) {
                shareContent = new ShareContent();
            }
            // Each detail refresh rebuilds the share title, text, icon and mini-program path. The
            // long title is preferred when it is present, and the launcher icon is used as bitmap
            // data when the detail has no share icon url.
            shareContent.setShareType("share_webpage");
            String tmp = bean.getTitle_long();
            String shareTitle = TextUtils.isEmpty(tmp) ? bean.getTitle() : tmp;
            shareUrl = bean.getShare_url();
            shareContent.setTitle(shareTitle);
            shareContent.setText(bean.getDescription());
            shareContent.setSite(getResources().getString(R.string.app_name));
            shareContent.setUserName("YOUR_WX_MINI_PROGRAM_ID");
            shareContent.setWxPath("pages/news-detail/main?alias=" + gameAlias + "&id=" + bean.getId());
            if (TextUtils.isEmpty(bean.getShare_icon_url())) {
                shareContent.setData(BitmapFactory.decodeResource(NewsDetailActivity.this.getResources(), R.drawable.ic_launcher));
            } else {
                shareContent.setImageUrl(bean.getShare_icon_url());
            }
            // For a video article with a share icon, the icon is also loaded as a bitmap and
            // handed to VideoMarkGlideListener.
            if (!TextUtils.isEmpty(bean.getShare_icon_url()) && bean.isHas_video()) {
                com.bumptech.glide.Glide.with(this).asBitmap().load(bean.getShare_icon_url()).listener(new VideoMarkGlideListener(this)).submit();
            }
            if (showHotComments) {
                showHotComments = false;
                // Waits 400 ms so the header has been laid out, then scrolls by its height so the
                // comments start at the top.
                recyclerView.postDelayed(() -> recyclerView.scrollBy(0, headerView.getHeight()), 400L);
            }
        });

        detailViewModel.mCommentAndRecommendLiveData.observe(this, newsCommentBeans -> {
            detailAdapter.addList(newsCommentBeans);
        });

        detailViewModel.mUpLiveData.observe(this, aBoolean -> upCountView.setSelected(aBoolean));

        detailViewModel.mDownLiveData.observe(this, aBoolean -> downCountView.setSelected(aBoolean));

        // Mirrors the favourite state on the header button. The share dialog's collect icon is
        // refreshed only when the dialog exists, because collectPlatform is created together with
        // it.
        detailViewModel.mCollectLiveData.observe(this, aBoolean -> {
            collectView.setSelected(aBoolean);
            if (shareDialog != null) {
                collectPlatform.setPlatformIcon(aBoolean ? R.drawable.tc_sc_ic_p : R.drawable.tc_sc_ic_d);
                shareDialog.refreshPlatforms();
            }
        });

        // The toast text depends on the collect state at the time the status arrives. After a
        // successful add, mCollectLiveData is true and the success text is shown; after a
        // successful remove it is false and the removal text is shown. LOADING shows nothing.
        detailViewModel.mColletStatusLiveData.observe(this, status -> {
            String msg = null;
            switch (status) {
                case LOADING:
                    break;
                case NO_NET:
                    msg = "网络不可用";
                    break;
                case API_ERROR:
                    msg = detailViewModel.mCollectLiveData.getValue() != null && detailViewModel.mCollectLiveData.getValue() ? "取消收藏失败" : "收藏失败";
                    break;
                case COMPLETE:
                    msg = detailViewModel.mCollectLiveData.getValue() != null && detailViewModel.mCollectLiveData.getValue() ? "收藏成功" : "取消收藏成功";
                    break;
            }
            if (msg != null) {
                ToastUtil.show(this, msg);
            }
        });

        detailViewModel.mComentCountLiveData.observe(this, count -> msgCountView.setText(NumberFormatUtil.format(count)));

        detailViewModel.mComentUpCountLiveData.observe(this, count -> upCountView.setText(NumberFormatUtil.format(count)));

        detailViewModel.mComentDownCountLiveData.observe(this, count -> downCountView.setText(NumberFormatUtil.format(count)));

        // Error codes 750 and 751 each map to a fixed toast; any other code is ignored.
        detailViewModel.mErrorCodeData.observe(this, code -> {
            String msg = null;
            if (code == 750) {
                msg = "你已经点过赞了";
            } else if (code == 751) {
                msg = "你已经点过踩了";
            }
            if (msg != null) {
                ToastUtil.show(NewsDetailActivity.this, msg);
            }
        });

        // The loading dialog is created here if needed because the vote-page dialog can send a
        // comment before the inline editor, which normally creates it, has ever been opened.
        commentViewModel.sendStatusLiveData.observe(this, status -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            String msg = null;
            switch (status) {
                case LOADING:
                    loadingDialog.setMessage("正在发送...");
                    loadingDialog.show();
                    return;
                case COMPLETE:
                    detailViewModel.getRecommendInfo(topicId, gameAlias);
                    hideCommentEditor();
                    // Increments the displayed comment count locally instead of refetching the
                    // detail: a null or 0 count becomes 1, and 5 becomes 6. The comment/recommend
                    // list itself is requested again just above.
                    Integer currentCount = detailViewModel.mComentCountLiveData.getValue() != null && detailViewModel.mComentCountLiveData.getValue() > 0 ? detailViewModel.mComentCountLiveData.getValue() + 1 : 1;
                    detailViewModel.mComentCountLiveData.setValue(currentCount);
                    loadingDialog.dismiss();
                    msg = "发送成功";
                    break;
                case API_ERROR:
                    loadingDialog.dismiss();
                    msg = "发送失败，请稍后重试";
                    break;
                case NO_NET:
                    loadingDialog.dismiss();
                    NetworkUtil.showNetworkError(this);
                    return;
            }
            if (msg != null) {
                ToastUtil.show(NewsDetailActivity.this, msg);
            }
        });

        // Error code 10001 opens the phone-binding dialog; any other error shows the server
        // message.
        commentViewModel.sendErrorLiveData.observe(this, error -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (error != null) {
                if (error.getErrorCode() == 10001) {
                    showBindPhoneDialog();
                } else {
                    ToastUtil.show(NewsDetailActivity.this, error.getMessage());
                }
            }
        });
    }

    /**
     * The JS broadcast receiver is registered only for the "lscs" alias. onDestroy unregisters it
     * only when it was created, so other aliases never unregister a receiver that was not
     * registered.
     */
    private void registerJsReceiver() {
        if (!"lscs".equals(gameAlias)) {
            return;
        }
        jsBroadcastReceiver = new JsBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evvenix.platform.broadcast.action.JS_INTERFACE");
        registerReceiver(jsBroadcastReceiver, filter);
    }

    /**
     * Used after a successful send: the panel is detached and its content cleared.
     */
    private void hideCommentEditor() {
        inputContainer.removeAllViews();
        if (commentPanel != null) {
            commentPanel.clearAll();
        }
    }

    /**
     * Used when the user leaves the editor without sending. The unsent draft for this topic is
     * shown in the collapsed input field, or the placeholder text when there is no draft.
     */
    private void dismissCommentInput() {
        if (commentPanel != null) {
            commentPanel.finishInput();
            String draft = commentPanel.getDraft(topicId);
            if (!TextUtils.isEmpty(draft)) {
                commentInputView.setText(draft);
            } else {
                commentInputView.setText("说说你的看法...");
            }
        }
        inputContainer.removeAllViews();
    }

    /**
     * Permission 2 is required for replies and 1 for top-level comments; without it a tip is shown
     * and nothing is sent. The game alias is filled in here because comment infos coming from the
     * adapter may not carry it.
     */
    private void sendCommentWithCheck(SendCommentInfo commentInfo) {
        if (commentInfo.isReply()) {
            if (!PermissionChecker.getInstance().hasPermission(2)) {
                PermissionChecker.getInstance().showNoPermissionTip(this);
                return;
            }
        } else {
            if (!PermissionChecker.getInstance().hasPermission(1)) {
                PermissionChecker.getInstance().showNoPermissionTip(this);
                return;
            }
        }
        commentInfo.setGameAlias(gameAlias);
        commentViewModel.sendComment(commentInfo);
    }

    /**
     * Passes {"voted_total_sum": the total as a string, "votes": the vote list} as JSON to the web
     * view so the page can render the poll. A null detail is skipped.
     */
    private void bindVoteData(NewsDetailBean bean) {
        if (bean != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("voted_total_sum", String.valueOf(bean.getVoted_total_sum()));
            map.put("votes", bean.getVotes());
            String jsonStr = ThumbnailLoader.getGson().toJson(map);
            webView.setVoteData(jsonStr);
        }
    }

    /**
     * SCROLL plus EXIT_UNTIL_COLLAPSED lets the collapsing toolbar scroll away down to its minimum
     * height, while flags of 0 pin it. requestLayout makes the new flags take effect.
     */
    private void setAppBarScrollable(boolean scrollable) {
        if (collapsingToolbar != null) {
            int flage = scrollable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED : 0;
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.setScrollFlags(flage);
            collapsingToolbar.requestLayout();
        }
    }

    /**
     * An empty or null id is ignored, which covers a comment without a user and an article without
     * an author block.
     */
    private void openUserCenter(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/userCenter", bundle);
    }

    /**
     * 刷新webView展示
     */
    public void refreshWebViewHeight() {
        // Every 300 ms, while the web view is no taller than dp_31, its layout params are reset to
        // MATCH_PARENT by WRAP_CONTENT and the check is scheduled again. Once the rendered content
        // makes it taller, the loop stops. onDestroy removes any pending run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NewsDetailActivity.this.webView.getHeight() > DimenUtil.getDimenPx(R.dimen.dp_31)) {
                    return;
                }
                AppLogger.debug("refreshWebviewHeight");
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                NewsDetailActivity.this.webView.setLayoutParams(relParams);
                NewsDetailActivity.this.webView.requestLayout();
                refreshWebViewHeight();
            }
        }, 300);
    }

    /**
     * Shown when sending a comment fails with error code 10001. The right button closes the dialog
     * and opens the phone-binding route.
     */
    public void showBindPhoneDialog() {
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("绑定手机号后才能进行发表哦！");
        dialog.setLeftButtonMessage("取消");
        dialog.setRightButtonMessage("立刻去绑定");
        dialog.setLeftClickListener((View v) -> {
            dialog.dismissAllowingStateLoss();
        });
        dialog.setRightClickListener((View v) -> {
            dialog.dismissAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putInt("intent_from", 1);
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/bindPhone");
        });
        dialog.showStyleDialog(this);
    }

    @OnClick(R2.id.back)
    @Optional
    void back() {
        onBackPressed();
    }

    /**
     * Login is required. The request sent depends on whether the button currently shows as
     * collected, and the result comes back through mCollectLiveData and mColletStatusLiveData.
     */
    @OnClick(R2.id.collect)
    @Optional
    void collect() {
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        if (!collectView.isSelected()) {
            detailViewModel.addToFva(topicId, gameAlias);
        } else {
            detailViewModel.deleteFva(topicId, gameAlias);
        }
    }

    /**
     * Runs in POSTING mode because EventBus allows cancelEventDelivery only from a POSTING
     * subscriber. A delete that is being reported back only removes the item from the adapter; any
     * other delete is sent to the server and the event is stopped here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void commentDeleteEvent(DeleteCommentEvent deleteEvent) {
        if (deleteEvent == null) {
            return;
        }
        // A reply is identified by its reply id and a top-level comment by its comment id; the
        // event is ignored when the id it needs is empty.
        String commentId = deleteEvent.isReply() ? deleteEvent.getReplyId() : deleteEvent.getCommentId();
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        commentViewModel.setDeleteCommentEvent(deleteEvent);
        if (deleteEvent.isDeleteBack()) {
            detailAdapter.removeComment(deleteEvent.isReply(), deleteEvent.getCommentId(), deleteEvent.getReplyId());
        } else {
            commentViewModel.deleteComment(commentId, gameAlias);
            EventBus.getDefault().cancelEventDelivery(deleteEvent);
        }
    }

    @OnClick(R2.id.comment_view_more)
    @Optional
    void commentList() {
        Analytics.onEvent(NewsDetailActivity.this, "b_zx_detail_pages_jump_cmt");
        CommentListActivity.start(NewsDetailActivity.this, topicId, gameAlias, true);
    }

    /**
     * Only top-level comments are marked as praised in the adapter; praise on replies is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentPraiseEvent(PraiseCommentEvent praiseEvent) {
        if (praiseEvent == null) {
            return;
        }
        if (praiseEvent.isReply()) {

            return;
        }
        String commentId = praiseEvent.getCommentId();
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        detailAdapter.markCommentUp(commentId);
    }

    /**
     * Ad events carry a tag, and only the one tagged TAG_ITEM_DETAIL becomes the adapter's top
     * advert.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void detailAdScuccess(ADOneBean event) {
        if (!"TAG_ITEM_DETAIL".equals(event.tag)) {
            return;
        }
        detailAdapter.setTopAdvert(event);
    }

    /**
     * Down and up are mutually exclusive, and the count changes at once before the server call.
     * For example, with neither selected and a count of 12, a tap selects down, shows 13 and sends
     * (0, 1). A second tap deselects it, shows 12 and sends the current up state with 0. When up
     * is already selected, only a toast is shown. Without a network the tap is ignored.
     */
    @OnClick(R2.id.down_action)
    @Optional
    void downAction() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        if (downCountView.isSelected()) {
            downCountView.setSelected(false);
            Integer downCount = detailViewModel.mComentDownCountLiveData.getValue() - 1;
            detailViewModel.mComentDownCountLiveData.setValue(downCount);
            detailViewModel.sendActionStateDelay(topicId, gameAlias, upCountView.isSelected() ? 1 : 0, 0, 5);
        } else if (upCountView.isSelected()) {
            ToastUtil.show(this, "您已经点过赞了");
        } else {
            downCountView.setSelected(true);
            Integer downCount = detailViewModel.mComentDownCountLiveData.getValue() + 1;
            detailViewModel.mComentDownCountLiveData.setValue(downCount);
            detailViewModel.sendActionStateDelay(topicId, gameAlias, 0, 1, 5);
        }
    }

    /**
     * Opens the editor for a new top-level comment on this article, after showCommentEditor has
     * made sure the panel exists.
     */
    @OnClick(R2.id.detail_input)
    @Optional
    void enterInput() {
        Analytics.onEvent(NewsDetailActivity.this, "b_zx_detail_pages_cmt");
        showCommentEditor();
        SendCommentInfo info = new SendCommentInfo();
        info.setTopicId(topicId);
        info.setGameAlias(gameAlias);
        commentPanel.setCommentInfo(info);
    }

    /**
     * Builds the share dialog if needed, then shows it after its permission check.
     */
    @OnClick(R2.id.detail_menu)
    @Optional
    void menu() {
        Analytics.onEvent(NewsDetailActivity.this, "b_zx_detail_pages_more");
        initShareDialog();
        shareDialog.checkPermissionAndShow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 is the login started from the send button. If the user returns still
        // logged out, the editor is closed.
        if (requestCode == 111 && !AccountManager.getInstance().isLogin()) {
            dismissCommentInput();
        }
        // Only result code 1004 with data continues. Its "extra_result_items" list is passed to
        // the comment panel as the selected images, and any failure shows an error toast instead.
        if (resultCode != 1004 || data == null) {
            return;
        }
        try {
            Serializable object = data.getSerializableExtra("extra_result_items");
            if (object instanceof ArrayList) {
                ArrayList items = (ArrayList) object;
                commentPanel.setSelectedImages(items);
            }
        } catch (Exception e) {
            ErrorToast.show("选择图片出错");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves web video fullscreen. In landscape it releases the player instead of
        // leaving the screen; in portrait it finishes the activity and then stops the player.
        if (webView.exitFullscreen()) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoPlayer.releasePlayer();
        } else {
            super.onBackPressed();
            videoPlayer.stop();
        }
    }

    /**
     * The order matters. Both view models must exist before any click or observer can use them.
     * The Intent must be parsed before initViews, because the JS bridge is given gameAlias there.
     * The views must exist before observeViewModel, and the observers must be attached before the
     * fetches start.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_detail);
        ButterKnife.bind(this);
        detailViewModel = ViewModelProviders.of(this).get(NewsDetailViewModel.class);
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        parseIntentExtras();
        initViews();
        observeViewModel();
        detailViewModel.fetchInfo(topicId, gameAlias);
        detailViewModel.getRecommendInfo(topicId, gameAlias);
        EventBus.getDefault().register(this);
        registerJsReceiver();
        VideoPlayManager.getInstance().setMobileNetworkEnabled(false);
        initHook();
    }

    @Override
    protected void onDestroy() {
        // Removing handler callbacks ends the refreshWebViewHeight loop. EventBus is unregistered
        // here to pair with the register call in onCreate.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        screenshotHelper.release();
        if (videoPlayer != null) {
            videoPlayer.stop();
            removeLockView(videoPlayer);
        }
        EventBus.getDefault().unregister(this);
        if (jsBroadcastReceiver != null) {
            unregisterReceiver(jsBroadcastReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On every pause, the current up and down selection is sent as 1 or 0 flags, with 0 as the
        // last argument, whereas the click handlers pass 3 or 5.
        detailViewModel.sendActionStateDelay(topicId, gameAlias, upCountView.isSelected() ? 1 : 0, downCountView.isSelected() ? 1 : 0, 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts screenshot detection that onStop stopped; the first start happens in
        // initScreenshot.
        screenshotHelper.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming the video or the GIFs can throw, and the exception is caught and logged so that
        // onResume still completes.
        try {
            videoPlayer.resume();
            if (gifPlayer != null) {
                gifPlayer.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoPlayer.pause();
        screenshotHelper.stop();
        if (gifPlayer != null) {
            gifPlayer.pause();
        }
    }

    /**
     * One-tap share buttons skip the dialog UI. Each builds a platform bean with only its Chinese
     * name and passes it to the share dialog's onItemClick, creating the dialog first if needed.
     */
    @OnClick(R2.id.share_moment)
    @Optional
    void shareMoment() {
        Analytics.onEvent(NewsDetailActivity.this, "b_zx_detail_pages_one_click_sharing");
        PlatformDetailBean timeline = new PlatformDetailBean();
        timeline.setNameCh("朋友圈");
        initShareDialog();
        shareDialog.onItemClick(timeline);
    }

    @OnClick(R2.id.share_sina)
    @Optional
    void shareSina() {
        Analytics.onEvent(NewsDetailActivity.this, "b_zx_detail_pages_one_click_sharing");
        PlatformDetailBean sina = new PlatformDetailBean();
        sina.setNameCh("微博");
        initShareDialog();
        shareDialog.onItemClick(sina);
    }

    @OnClick(R2.id.share_wechat)
    @Optional
    void shareWechat() {
        Analytics.onEvent(NewsDetailActivity.this, "b_zx_detail_pages_one_click_sharing");
        PlatformDetailBean wechat = new PlatformDetailBean();
        wechat.setNameCh("微信");
        initShareDialog();
        shareDialog.onItemClick(wechat);
    }

    @OnClick(R2.id.start_play)
    @Optional
    void startPlay() {
        videoPlayer.forceStartPlay();
    }

    protected View getWebView() {
        return webView;
    }

    /**
     * Mirror image of downAction. With neither selected and an up count of 7, a tap selects up,
     * shows 8 and sends (1, 0). Tapping again shows 7 and sends 0 with the current down state.
     * When down is already selected, only a toast is shown.
     */
    @OnClick(R2.id.up_action)
    @Optional
    void upAction() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        if (upCountView.isSelected()) {
            upCountView.setSelected(false);
            Integer upCount = detailViewModel.mComentUpCountLiveData.getValue() - 1;
            detailViewModel.mComentUpCountLiveData.setValue(upCount);
            detailViewModel.sendActionStateDelay(topicId, gameAlias, 0, downCountView.isSelected() ? 1 : 0, 3);
        } else if (downCountView.isSelected()) {
            ToastUtil.show(this, "您已经踩过了");
        } else {
            upCountView.setSelected(true);
            Integer upCount = detailViewModel.mComentUpCountLiveData.getValue() + 1;
            detailViewModel.mComentUpCountLiveData.setValue(upCount);
            detailViewModel.sendActionStateDelay(topicId, gameAlias, 1, 0, 3);
        }
    }

    protected String getShareUrl() {
        return shareUrl;
    }

    /**
     * 获取分享类型
     */
    protected String getShareType() {
        // Makes WeChat shares go out as a mini-program card, using the path built from the alias
        // and id in the detail observer.
        return "share_wxminiprogram";
    }

    /**
     * 添加webView
     */
    public void addWebViewToRoot() {
        // The dp_30 starting height is the placeholder that refreshWebViewHeight grows away from.
        webRoot.addView(getWebView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.getDimenPx(R.dimen.dp_30)));
    }

    /**
     * 是否可以显示webView内容,默认是true
     */
    protected boolean isWebContentAllowed() {
        // When a subclass returns false, the detail observer skips loading the HTML body and the
        // height polling.
        return true;
    }
}
