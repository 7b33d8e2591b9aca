/*
 * Shows a paged image viewer for one news item, fed either by an image list passed in the
 * launching Intent or, when that list is absent, by news detail fetched through
 * NewsDetailViewModel. onCreate reads the extras, binds views, registers every LiveData observer
 * and then picks local or remote mode. From then on the observers render page labels, vote counts,
 * comment counts, the author header and the full-screen layout. Click handlers for votes,
 * collecting, sharing, saving and commenting update LiveData optimistically and call the view
 * models. The visible page index is mirrored into SharedPreferences and read by the shared-element
 * callback, so a return transition targets the image currently shown.
 */
package com.pelrodex.news.detail.view;

import android.Manifest;
import android.app.SharedElementCallback;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.GameDataStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Optional;

import com.evvenix.next.view.IconWarmer;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.TransitionUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.R2;
import com.pelrodex.news.detail.entity.NewsDetailBean;
import com.pelrodex.news.detail.viewmodel.CommentViewModel;
import com.pelrodex.news.detail.viewmodel.ImageDetailViewModel;
import com.pelrodex.news.detail.viewmodel.NewsDetailViewModel;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.commentinput.CommentInputListener;
import com.pelrodex.view.commentinput.CommentInputView;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.glidetransform.GlideRequests;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.viewpager.ViewPagerFixed;
import com.pelrodex.view.widget.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片详情
 */
public class ImageDetailLandScapeActivity extends BaseActivity{
    @BindView(R2.id.fullscreen_save)
    @Nullable
    TextView fullscreenSave;
    @BindView(R2.id.fullscreen_share)
    @Nullable
    TextView fullscreenShare;
    /**
     * Created lazily together with commentDialog in showCommentInput; the comment send-status
     * observer shows and dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Zero-based index of the visible page. It starts from the Intent extra, is updated by
     * onPageSelected, and is read when remote data arrives, by the shared-element callback and by
     * switchScreen.
     */
    private int currentPosition;
    /**
     * Chooses between a shared-element return and a plain fade in onBackPressed.
     */
    private boolean isImageTransition;
    /**
     * Entry page index; it is stored in preferences once and handed to every ImageDetailFragment
     * the adapter builds.
     */
    private int startPosition;

    private LoadStatusView loadStatusView;
    private String topicId;
    private String shareTitle;
    private String shareUrl;
    private String gameAlias;
    /**
     * When true, getShareContent uses a fixed title instead of shareTitle for the titled platform
     * branch.
     */
    private boolean isFormationBigPic;
    private ConstraintLayout scrollView;
    private View rootView;
    private FrameLayout inputEditRoot;
    private ViewPagerFixed viewPager;
    private TextView commentHint;
    private ConstraintLayout fullscreenOperation;
    private ConstraintLayout inputView;

    private NewsDetailViewModel newsDetailViewModel;
    private ImageDetailViewModel imageDetailViewModel;
    private CommentViewModel commentViewModel;

    private ShareManager2 shareDialog;
    private ShareManager2 collectShareDialog;
    private PlatformDetailBean collectPlatformBean;
    private ShareContent shareContent;
    private ShareCallback shareListener;
    /**
     * List from the Intent; null or empty switches the screen into remote mode in onCreate.
     */
    private ArrayList<String> picList;
    /**
     * Only read from the Intent and forwarded unchanged by switchScreen.
     */
    private int detailType;
    private CommentInputView commentDialog;
    private RelativeLayout authorLayout;
    private RelativeLayout authorAvatarRoot;
    private CircleImageView authorAvatar;
    private ImageView authorMark;
    private TextView authorName;
    /**
     * When true, updateShareMenuVisibility hides the menu and the full-screen share and save
     * buttons.
     */
    private boolean hideSaveShare;
    /**
     * Owned by the activity but replaced by ImagePagerAdapter.setImageUrls; the adapter's count
     * and items and the shared-element lookup all read whichever list is current.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set only in remote mode when author details exist, so the full-screen observer restores the
     * avatar only if one was actually shown.
     */
    private boolean hasAuthor = false;
    /**
     * Set in onCreate; it gates the author header and decides whether onFullScreenToggle toggles
     * the layout or closes the screen.
     */
    private boolean isRemoteMode = false;
    private ImagePagerAdapter pagerAdapter;
    @BindView(R2.id.img_zan)
    @Nullable
    TextView mUpCount;
    @BindView(R2.id.tv_cai)
    @Nullable
    TextView mDownCount;
    @BindView(R2.id.tv_msg)
    @Nullable
    TextView mMsgCount;
    @BindView(R2.id.fullscreen_image_tag)
    @Nullable
    TextView mFullImageTag;
    @BindView(R2.id.menu)
    @Nullable
    ImageView mMenu;
    @BindView(R2.id.image_tag)
    @Nullable
    TextView mImageTag;
    @BindView(R2.id.fullscreen_content)
    @Nullable
    TextView mContent;
    @BindView(R2.id.image_detail_bar_guide)
    ImageView mGuideIV;

    /**
     * Holds the permission subscription from savePic so onDestroy can dispose it.
     */
    Disposable savePicDisposable;

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Must run after ButterKnife.bind and readIntentExtras, because it uses bound views and hands
     * picList to the adapter.
     */
    private void initViews() {
        // Lets the description scroll inside its bounded TextView instead of being clipped.
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        rootView = findViewById(R.id.root_view);

        inputEditRoot = (FrameLayout) findViewById(R.id.input_edit_root);
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
        fullscreenOperation = (ConstraintLayout) findViewById(R.id.fullscreen_opration);
        inputView = (ConstraintLayout) findViewById(R.id.input_view);
        commentHint = findViewById(R.id.detail_input);
        loadStatusView = (LoadStatusView) findViewById(R.id.status_view);
        // Retry refetches with the same topicId and gameAlias resolved from the Intent.
        loadStatusView.setRetryClickListener(view -> {
            newsDetailViewModel.fetchInfo(topicId, gameAlias);
        });
        scrollView = (ConstraintLayout) findViewById(R.id.scroll_view);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        // With a null list the adapter keeps the initial empty fragments list, so the pager shows
        // zero pages until remote data arrives.
        pagerAdapter.setImageUrls(picList);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position and the page's URL are written under image_transition_sp; the URL
                // doubles as the shared element name mapped in onMapSharedElements.
                currentPosition = position;
                SharedPrefUtil.put("image_transition_sp", "current_position", currentPosition);
                SharedPrefUtil.put("image_transition_sp", "sharedElements_name",
                        pagerAdapter.imageUrls.get(currentPosition));
                // The page LiveData is one-based: selecting position 0 publishes 1, which renders
                // as "1/N".
                newsDetailViewModel.mCurrentPageLiveData.setValue(position + 1);
            }
        });
        //头像节点
        authorLayout = findViewById(R.id.layout_avater);
        authorAvatarRoot = findViewById(R.id.rlayout_avater_root);
        authorAvatar = findViewById(R.id.circle_imgview);
        authorMark = findViewById(R.id.img_user_mark);
        authorName = findViewById(R.id.tv_author);

        // The swipe guide appears only once per install: the persisted flag is set the first time
        // it is shown, here for local lists or in the COMPLETE branch for remote loads.
        if (picList != null && picList.size() > 0) {
            boolean isGuided = GameDataStore.getBoolean("news_config", "news_image_guided", false);
            if (!isGuided) {
                mGuideIV.setVisibility(View.VISIBLE);
                GameDataStore.putBoolean("news_config", "news_image_guided", true);
            }
        }
    }


    @OnClick(R2.id.back)
    @Optional
    void back() {
        // Routed through onBackPressed so the transition-or-fade choice applies to the back button
        // too.
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (!AccountManager.getInstance().isLogin()) {
                hideCommentInput();
            }
        }
        if (resultCode == 1004) {
            if (data != null) {
                try {
                    Serializable resultItemsObject = data
                            .getSerializableExtra("extra_result_items");
                    // The instanceof check ignores any other Serializable under that key; any
                    // exception while reading or applying the list is printed and ignored.
                    if (resultItemsObject instanceof ArrayList) {
                        ArrayList resultItems = (ArrayList) resultItemsObject;
                        commentDialog.setSelectedImages(resultItems);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @OnClick(R2.id.img_zan)
    @Optional
    void upAction() {
        // Returns before any state change when NetworkUtil reports no connection.
        if (!NetworkUtil.checkNetwork(this)) {
            return;
        }
        if (AccountManager.getInstance().isLogin()) {
            if (mUpCount.isSelected()) {
                mUpCount.setSelected(false);
                int counts = newsDetailViewModel.mComentUpCountLiveData.getValue() - 1;
                newsDetailViewModel.mComentUpCountLiveData.setValue(counts);
                newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, 0, mDownCount.isSelected() ? 1 : 0, 3);
            } else {
                if (mDownCount.isSelected()) {
                    ToastUtil.show(this, "您已经踩过了");
                    return;
                }
                mUpCount.setSelected(true);
                int counts = newsDetailViewModel.mComentUpCountLiveData.getValue() + 1;
                newsDetailViewModel.mComentUpCountLiveData.setValue(counts);
                newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, 1, 0, 3);
            }
        } else {
            RouterUtil.navigate(this, RouteConfig.MODULE_TOPIC, "/login");
        }
    }

    @OnClick(R2.id.tv_cai)
    @Optional
    void downAction() {
        if (AccountManager.getInstance().isLogin()) {
            // 处于普通的选中状态,进入这里
            if (mDownCount.isSelected()) {
                mDownCount.setSelected(false);
                int counts = newsDetailViewModel.mComentDownCountLiveData.getValue() - 1;
                newsDetailViewModel.mComentDownCountLiveData.setValue(counts);
                newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, mUpCount.isSelected() ? 1 : 0, 0, 3);
            } else {
                if (mUpCount.isSelected()) {
                    ToastUtil.show(this, "您已经点过赞了");
                    return;
                }
                mDownCount.setSelected(true);
                int counts = newsDetailViewModel.mComentDownCountLiveData.getValue() + 1;
                newsDetailViewModel.mComentDownCountLiveData.setValue(counts);
                newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, 0, 1, 3);
            }
        } else {
            RouterUtil.navigate(this, RouteConfig.MODULE_TOPIC, "/login");
        }
    }

    /**
     * Builds the single ShareCallback that both share managers use; the null check keeps it to one
     * instance however many dialogs call it.
     */
    private void initShareListener() {
        if (shareListener != null) {
            return;
        }
        shareListener = new ShareCallback() {
            @Override
            public void onShareStart(String platformName) {

            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                // Extra request parameters identify this item as a news info entry by game alias
                // and topic id.
                Map<String, String> arguments = new HashMap<>();
                arguments.put("params[game_alias]", gameAlias);
                arguments.put("params[business]", "news");
                arguments.put("params[id]", topicId);
                arguments.put("params[sub_business]", "info");
                return arguments;
            }

            @Override
            public void onLoginSuccess(String platformName, int action, ThirdLoginBean loginUserInfo) {
                ToastUtil.show(ImageDetailLandScapeActivity.this, "分享成功");
            }

            /**
             * 设置分享内容
             */
            @Override
            public ShareContent getShareContent(String plafromNameCh) {
                if (inputView.getVisibility() == View.VISIBLE) {
                    // One specific platform name gets the mini-program share type and every other
                    // platform gets the webpage type, on the same shared content object.
                    if ("微信".equals(plafromNameCh)) {
                        shareContent.setShareType("share_wxminiprogram");
                    } else {
                        shareContent.setShareType("share_webpage");
                    }
                    return shareContent;
                } else {
                    ShareContent content = new ShareContent();
                    // A path that exists on disk, such as the cached GIF copy written by
                    // downloadGifForShare, is shared as a local file; anything else is passed as a
                    // URL.
                    String url = getCurrentImageUrl();
                    File file = new File(url);
                    if (file.exists()) {
                        content.setImagePath(url);
                    } else {
                        content.setImageUrl(url);
                    }
                    // Only this platform gets a title and link. The title comes from the formation
                    // flag first, then a default when shareTitle is empty, then a wrapped
                    // shareTitle; an empty shareUrl is replaced by a default that also stays in
                    // the field.
                    if ("微博".equals(plafromNameCh)) {
                        String title;
                        if (isFormationBigPic) {
                            title = "我在星盒分享了一个部落冲突神阵！快戳进来看看鸭～";
                        } else if (TextUtils.isEmpty(shareTitle)) {
                            title = "游戏资讯，玩家动态，尽在星盒";
                        } else {
                            title = "来自星盒图片:[" + shareTitle + "]";
                        }
                        if (TextUtils.isEmpty(shareUrl)) {
                            shareUrl = "http://www.portal.example/index-esportsapp.html";
                        }
                        content.setTitle(title);
                        content.setUrl(shareUrl);
                    }

                    // A ".gif" suffix selects the emoji share type: a remote ".../a.gif" or the
                    // cached "sharePic.gif" copy both qualify, while ".../a.jpg" is shared as an
                    // image.
                    if (url.endsWith(".gif")) {
                        content.setShareType("share_emoji");
                    } else {
                        content.setShareType("share_image");
                    }
                    return content;
                }
            }

            @Override
            public void onCancel(String platformNameCh, int arg2) {
                IconWarmer.init(ImageDetailLandScapeActivity.this);
            }

            @Override
            public void onError(String platformNameCh, int arg2, Throwable arg3) {
                ToastUtil.show(ImageDetailLandScapeActivity.this, "分享失败");
            }
        };
    }

    /**
     * A shared-element launch must finish through supportFinishAfterTransition so the image
     * animates back; otherwise the screen finishes with a cross-fade.
     */
    @Override
    public void onBackPressed() {
        if (isImageTransition) {
            super.supportFinishAfterTransition();
        } else {
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Created once; initShareListener runs first so the manager never receives a null listener.
     */
    private void initShareDialog() {
        if (shareDialog != null) {
            return;
        }
        shareDialog = new ShareManager2(this);
        initShareListener();
        shareDialog.setShareListener(shareListener);
    }

    /**
     * The container is emptied first so the input view is never attached twice. The first call
     * builds the input view and its loading dialog; later calls only refocus the existing input.
     */
    private void showCommentInput() {
        inputEditRoot.removeAllViews();
        if (commentDialog == null) {
            loadingDialog = new LoadingDialog(this);
            commentDialog = new CommentInputView(this);
            commentDialog.enableDrafts();
            commentDialog.getView();
            commentDialog.bindKeyboardListener(this);
            commentDialog.setSendListener(new CommentInputListener() {
                @Override
                public void onSend(SendCommentInfo info) {
                    // A logged-in send stamps gameAlias and asks the router's user service to
                    // check eligibility. If that service is not registered, nothing is sent.
                    // Replies and top-level comments are checked against different
                    // PermissionChecker codes, and a failure shows the tip and drops the send.
                    if (AccountManager.getInstance().isLogin()) {
                        info.setGameAlias(gameAlias);
                        Object userService = RouterRegister.getInstance()
                                .getService(IUserService.class.getSimpleName());
                        if (userService != null) {
                            try {
                                ((IUserService) userService).checkEvaluation(ImageDetailLandScapeActivity
                                                .this,
                                        getSupportFragmentManager(), new OnSendCommontListner
                                                () {
                                            @Override
                                            public void sendCommont() {
                                                if (info.isReply()) {
                                                    //如果是回复功能
                                                    if (!PermissionChecker.getInstance().hasPermission(2)) {
                                                        PermissionChecker.getInstance().showNoPermissionTip(ImageDetailLandScapeActivity.this);
                                                        return;
                                                    }
                                                } else {
                                                    if (!PermissionChecker.getInstance().hasPermission(1)) {
                                                        PermissionChecker.getInstance().showNoPermissionTip(ImageDetailLandScapeActivity.this);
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
                        // Uses request code 111 so onActivityResult can close the input if the
                        // login did not happen.
                        RouterUtil.toLogin(ImageDetailLandScapeActivity.this, 111);
                    }
                }

                public void onError(String error) {
                }
            });
        } else {
            commentDialog.focusInput();
        }
        inputEditRoot.addView(commentDialog.getView());
    }

    /**
     * Depends on initViews having created pagerAdapter and found the views, since nearly every
     * observer touches them.
     */
    private void observeData() {
        // Maps load states onto the status view; COMPLETE also shows the one-time swipe guide for
        // remote loads.
        newsDetailViewModel.mPageLiveData.observe(this, pageStatus -> {
            switch (pageStatus) {
                case LOADING:
                    loadStatusView.showLoadingAnimated();
                    break;
                case COMPLETE:
                    loadStatusView.clearViews();
                    boolean isGuided = GameDataStore.getBoolean("news_config", "news_image_guided", false);
                    if (!isGuided) {
                        mGuideIV.setVisibility(View.VISIBLE);
                        GameDataStore.putBoolean("news_config", "news_image_guided", true);
                    }
                    break;
                case NO_DATA:
                    loadStatusView.showEmptyView();
                    break;
                case NO_NET:
                    loadStatusView.showNoNetView();
                    break;
                case API_ERROR:
                    loadStatusView.showFailedDefault();
                    break;
                default:
                    break;
            }
        });
        newsDetailViewModel.newsDetailLiveData.observe(this, newsDetailBean -> {
            // Replacing the URLs rebuilds every fragment, so the pager is moved back to
            // currentPosition without animation and the one-based label is republished.
            pagerAdapter.setImageUrls(newsDetailBean.getImage_urls());
            viewPager.setCurrentItem(currentPosition, false);
            mContent.setText(newsDetailBean.getContent());
            newsDetailViewModel.mCurrentPageLiveData.setValue(currentPosition + 1);
            // The article share content is created once and refilled on every detail update.
            if (shareContent == null) {
                shareContent = new ShareContent();
            }
            // The author header is only filled in remote mode; a missing author detail hides the
            // avatar and clears hasAuthor so full-screen toggles leave it hidden.
            if (isRemoteMode) {
                NewsDetailBean.AuthorDeatil authorDeatil = newsDetailBean.getAuthor_detail();
                if (authorDeatil != null) {
                    String userId = authorDeatil.getUser_id();
                    hasAuthor = true;
                    authorLayout.setVisibility(View.VISIBLE);
                    authorAvatarRoot.setVisibility(View.VISIBLE);
                    authorAvatarRoot.setOnClickListener(v -> openUserCenter(userId));
                    if (!TextUtils.isEmpty(authorDeatil.getAvatar_url())) {
                        Glide.with(this).load(authorDeatil.getAvatar_url())
                                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg).circleCrop()).into(authorAvatar);
                    }
                    // The certification title is parsed as an integer: "3" shows icon 3, while a
                    // non-numeric title throws, is caught and hides the mark.
                    try {
                        if (!TextUtils.isEmpty(authorDeatil.getCertification_title())) {
                            CertificationIconLoader.showIcon(Integer.valueOf(authorDeatil.getCertification_title()), authorMark);
                        } else {
                            authorMark.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        authorMark.setVisibility(View.GONE);
                    }
                } else {
                    hasAuthor = false;
                    authorAvatarRoot.setVisibility(View.GONE);
                }
            }
            authorName.setText(newsDetailBean.getAuthor());
            shareContent.setShareType("share_webpage");
            shareContent.setTitle(newsDetailBean.getTitle());
            shareContent.setText(newsDetailBean.getDescription());
            shareContent.setUrl(newsDetailBean.getShare_url());
            shareContent.setSite(getResources().getString(R.string.app_name));
            shareContent.setTitleUrl(newsDetailBean.getShare_url());
            shareContent.setImageUrl(newsDetailBean.getShare_icon_url());
            shareContent.setSiteUrl(newsDetailBean.getShare_url());
            //微信小程序的参数设置
            shareContent.setUserName("YOUR_MINIPROGRAM_ID");
            // Path built from alias and id: alias "abc" and id "7" give
            // "pages/news-detail/main?alias=abc&id=7".
            shareContent.setWxPath("pages/news-detail/main?alias=" + gameAlias + "&id=" + newsDetailBean.getId());
            //微信分享结束
            shareTitle = newsDetailBean.getTitle();
            // Stored for the titled image-share branch in getShareContent.
            shareUrl = newsDetailBean.getShare_url();
            // Only a true flag is pushed, so a false value from the server leaves the current
            // selection as it is.
            if (newsDetailBean.isIs_up()) {
                newsDetailViewModel.mUpLiveData.setValue(true);
            }
            if (newsDetailBean.isIs_down()) {
                newsDetailViewModel.mDownLiveData.setValue(true);
            }
            newsDetailViewModel.mCollectLiveData.setValue(newsDetailBean.isIs_fav());
            // Counts go into LiveData, and the observers below render them.
            newsDetailViewModel.mComentUpCountLiveData.setValue(newsDetailBean.getGood_count());
            newsDetailViewModel.mComentDownCountLiveData.setValue(newsDetailBean.getDown_count());
            newsDetailViewModel.mComentCountLiveData.setValue(newsDetailBean.getComment_count());
        });
        // Renders "current/total", for example "3/10"; with zero pages the labels are left
        // unchanged.
        newsDetailViewModel.mCurrentPageLiveData.observe(this, integer -> {
            if (pagerAdapter.getCount() >= 1) {
                mImageTag.setText(integer + "/" + pagerAdapter.getCount());
                mFullImageTag.setText(integer + "/" + pagerAdapter.getCount());
            }
        });
        /* 监听全屏状态 */
        imageDetailViewModel.fullScreenStatusLiveData.observe(this, aBoolean -> {
            if (aBoolean) {
                inputView.setVisibility(View.GONE);
                mContent.setVisibility(View.GONE);
                if (hasAuthor) {
                    authorAvatarRoot.setVisibility(View.GONE);
                }
                fullscreenOperation.setVisibility(View.VISIBLE);
                mFullImageTag.setVisibility(View.VISIBLE);
                mImageTag.setVisibility(View.GONE);
                mMenu.setVisibility(View.INVISIBLE);
            } else {
                inputView.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.VISIBLE);
                if (hasAuthor) {
                    authorAvatarRoot.setVisibility(View.VISIBLE);
                }
                fullscreenOperation.setVisibility(View.GONE);
                mFullImageTag.setVisibility(View.GONE);
                mImageTag.setVisibility(View.VISIBLE);
                mMenu.setVisibility(View.VISIBLE);
            }
        });
        imageDetailViewModel.saveStatusLiveData.observe(this, aBoolean -> {
            ToastUtil.show(this, aBoolean ? "图片已保存到相册" : "图片下载失败");
        });
        imageDetailViewModel.picLiveData.observe(this, s -> {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + s)));
        });
        // Feeds the local-mode list set in onCreate into the adapter.
        imageDetailViewModel.mPicsLiveData.observe(this, strings -> {
            pagerAdapter.setImageUrls(strings);
        });

        /* 监听评论数、点赞数和踩数变更 */
        newsDetailViewModel.mComentCountLiveData.observe(this, integer -> {
            // Only positive counts update the label; zero leaves the label as it is.
            if (integer > 0) {
                mMsgCount.setText(NumberFormatUtil.format(integer));
                mMsgCount.setVisibility(View.VISIBLE);
            }
        });
        newsDetailViewModel.mComentUpCountLiveData.observe(this, integer -> {
            // Negative values are ignored, while zero is still displayed.
            if (integer >= 0) {
                mUpCount.setVisibility(View.VISIBLE);
                mUpCount.setText(NumberFormatUtil.format(integer));
            }
        });
        newsDetailViewModel.mComentDownCountLiveData.observe(this, integer -> {
            if (integer >= 0) {
                mDownCount.setVisibility(View.VISIBLE);
                mDownCount.setText(NumberFormatUtil.format(integer));
            }
        });
        newsDetailViewModel.mCollectLiveData.observe(this, aBoolean -> {
            // The collect icon is refreshed, and the dialog closed, only once the collect dialog
            // has been built.
            if (collectShareDialog != null) {
                collectPlatformBean.setPlatformIcon(aBoolean ? R.drawable.tc_sc_ic_p :
                        R.drawable.tc_sc_ic_d);
                collectShareDialog.dismissDialog();
            }
        });
        //评论发送结果
        commentViewModel.sendStatusLiveData.observe(this, sendStatus -> {
            // LOADING shows the dialog and returns without a toast. COMPLETE clears the input and
            // bumps the count, so null or 0 becomes 1 and 4 becomes 5. API_ERROR dismisses the
            // dialog. NO_NET and other states return early, so only COMPLETE and API_ERROR reach
            // the toast.
            String msg;
            switch (sendStatus) {
                case LOADING:
                    loadingDialog.setMessage("正在发送...");
                    loadingDialog.show();
                    return;
                case COMPLETE:
                    msg = "发送成功";
                    resetCommentInput();
                    int replyNum = 1;
                    if (newsDetailViewModel.mComentCountLiveData.getValue() != null && newsDetailViewModel.mComentCountLiveData.getValue() > 0) {
                        replyNum = newsDetailViewModel.mComentCountLiveData.getValue() + replyNum;
                    }
                    newsDetailViewModel.mComentCountLiveData.setValue(replyNum);
                    loadingDialog.dismiss();
                    break;
                case API_ERROR:
                    msg = "发送失败，请稍后重试";
                    loadingDialog.dismiss();
                    break;
                case NO_NET:
                    NetworkUtil.showNetworkError(this);
                    return;
                default:
                    return;
            }
            ToastUtil.show(this, msg);
        });
        //评论发送错误信息
        commentViewModel.sendErrorLiveData.observe(this, apiException -> {
            // Error code 10001 opens the bind-phone dialog instead of a toast.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (apiException != null) {
                if (apiException.getErrorCode() == 10001) {
                    //10001:错误码 (用于手机号码验证后判定用)
                    showBindPhoneDialog();
                } else {
                    ToastUtil.show(this, apiException.getMessage());
                }
            }
        });

        // Selection states follow LiveData, which the detail observer sets when the server reports
        // an earlier vote.
        newsDetailViewModel.mUpLiveData.observe(this, aBoolean -> {
            mUpCount.setSelected(aBoolean);
        });
        newsDetailViewModel.mDownLiveData.observe(this, aBoolean -> {
            mDownCount.setSelected(aBoolean);
        });
        newsDetailViewModel.mColletStatusLiveData.observe(this, pageStatus -> {
            // The same collect flag picks the message: on COMPLETE true means a collect succeeded,
            // and on API_ERROR true means an un-collect failed.
            String result;
            switch (pageStatus) {
                case API_ERROR:
                    // error: cancel collect failed; collect failed.
                    result = newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue() ?
                            "取消收藏失败" : "收藏失败";
                    break;
                case COMPLETE:
                    // ok: cancel collect success; collect success.
                    result = newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue() ?
                            "收藏成功" : "取消收藏成功";
                    break;
                case NO_NET:
                    result = "网络不可用";
                    break;
                default:
                    return;
            }
            ToastUtil.show(this, result);
        });
    }

    /**
     * Builds a second share manager with two custom entries whose display names are also the keys
     * in the select switch below, so a renamed entry must be renamed in both places. The collect
     * icon reflects the current collect flag when the dialog is built.
     */
    private void initCollectShareDialog() {
        if (collectShareDialog != null) {
            return;
        }
        initShareListener();
        List<PlatformDetailBean> platforms = new ArrayList<>();
        collectPlatformBean = new PlatformDetailBean();
        collectPlatformBean.setNameCh("收藏");
        collectPlatformBean.setPlatformIcon((newsDetailViewModel.mCollectLiveData.getValue() != null
                && newsDetailViewModel.mCollectLiveData.getValue()) ? R.drawable.tc_sc_ic_p : R
                .drawable.tc_sc_ic_d);
        platforms.add(collectPlatformBean);
        PlatformDetailBean copyBean = new PlatformDetailBean();
        copyBean.setNameCh("复制链接");
        copyBean.setPlatformIcon(R.drawable.tc_copy_ic);
        platforms.add(copyBean);
        collectShareDialog = new ShareManager2(this);
        collectShareDialog.setPlatforms(platforms);
        collectShareDialog.setShareListener(shareListener);
        collectShareDialog.setSelectListener((platformNameCh) -> {
            switch (platformNameCh) {
                case "收藏":
                    collect();
                    break;
                case "复制链接":
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copying does nothing until detail data has created shareContent.
                    if (shareContent == null) {
                        break;
                    }
                    ClipData clip = ClipData.newPlainText("share", shareContent.getUrl());
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.show(ImageDetailLandScapeActivity.this, "链接复制成功");
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Toggles the portrait and landscape backgrounds from the current configuration; an undefined
     * orientation leaves both as the layout sets them.
     */
    private void updateOrientationBackground() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.portrait_bg).setVisibility(View.GONE);
            findViewById(R.id.landscape_bg).setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.portrait_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.landscape_bg).setVisibility(View.GONE);
        }
    }

    @OnClick(2131427609)
    @Optional
    void enterInput() {
        showCommentInput();
        SendCommentInfo info = new SendCommentInfo();
        info.setTopicId(topicId);
        info.setGameAlias(gameAlias);
        commentDialog.setCommentInfo(info);
    }


    /**
     * Called after a successful send: it detaches the input and clears its content.
     */
    private void resetCommentInput() {
        inputEditRoot.removeAllViews();
        commentDialog.clearAll();
    }

    /**
     * Closes the input and shows any saved draft for this topic in the hint, else the default
     * prompt; the container is emptied even if the input was never built.
     */
    private void hideCommentInput() {
        if (commentDialog != null) {
            commentDialog.finishInput();
            String draft = commentDialog.getDraft(topicId);
            if (!TextUtils.isEmpty(draft)) {
                commentHint.setText(draft);
            } else {
                commentHint.setText("说说你的看法...");
            }
        }
        inputEditRoot.removeAllViews();
    }

    /**
     * Reports the final vote selection as 1 or 0 flags whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, mUpCount.isSelected() ? 1 : 0,
                mDownCount.isSelected() ? 1 : 0, 0);
    }

    /**
     * 从intent中读取数据到成员变量
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        topicId = intent.getStringExtra("topic_id");
        shareTitle = intent.getStringExtra("share_title");
        shareUrl = intent.getStringExtra("share_url");
        currentPosition = intent.getIntExtra("pic_current_position", 0);
        startPosition = currentPosition;
        picList = intent.getStringArrayListExtra("pic_list");
        isImageTransition = intent.getBooleanExtra("is_image_transition", false);
        detailType = intent.getIntExtra("type_detail", 0);
        gameAlias = intent.getStringExtra("game_alias");
        hideSaveShare = intent.getBooleanExtra("hideSaveShare", false);
        isFormationBigPic = intent.getBooleanExtra("is_formation_big_pic", false);
        SharedPrefUtil.put("image_transition_sp", "start_position", startPosition);
        SharedPrefUtil.put("image_transition_sp", "current_position", currentPosition);

        if (TextUtils.isEmpty(topicId) && TextUtils.isEmpty(gameAlias)) {
            final Uri data = intent.getData();
            if (data == null) {
                return;
            }
            topicId = data.getQueryParameter("id");
            gameAlias = data.getQueryParameter("game_alias");
        }
    }

    /**
     * Nothing is changed when the flag is false, so the layout's own visibility applies.
     */
    private void updateShareMenuVisibility() {
        if (hideSaveShare) {
            mMenu.setVisibility(View.GONE);
            fullscreenShare.setVisibility(View.GONE);
            fullscreenSave.setVisibility(View.GONE);
        }
    }

    @OnClick(R2.id.tv_msg)
    @Optional
    void commentList() {
        // Opens the comment list for this topic with the hot flag set.
        final Bundle extras = new Bundle();
        extras.putString("topic_id", topicId);
        extras.putString("game_alias", gameAlias);
        extras.putBoolean("comment_show_hot", true);
        ActivityUtil.startActivity(this, CommentListActivity.class, extras);
    }

    @OnClick(R2.id.menu)
    @Optional
    void menu() {
        // In full screen the menu opens the image share dialog; otherwise it opens the collect and
        // copy-link dialog.
        if (inputView.getVisibility() != View.VISIBLE) {
            initShareDialog();
            shareDialog.checkPermissionAndShow();
        } else {
            initCollectShareDialog();
            collectShareDialog.checkPermissionAndShow();
        }
    }

    @OnTouch(R2.id.image_detail_bar_guide)
    @Optional
    boolean hideGuide() {
        mGuideIV.setVisibility(View.GONE);
        // Returning false leaves the touch unconsumed, so the event still reaches the views below
        // once the guide is hidden.
        return false;
    }

    @OnClick(R2.id.fullscreen_share)
    @Optional
    void fullShare() {
        // For a remote GIF ("http" prefix and ".gif" suffix) a download starts before the dialog
        // opens; the URL is swapped for a local copy when Glide finishes, and getShareContent then
        // shares that file path.
        if (inputView.getVisibility() != View.VISIBLE) {
            initShareDialog();
            String currentImageUrl = getCurrentImageUrl();
            if (!TextUtils.isEmpty(currentImageUrl) && currentImageUrl.endsWith(".gif") && currentImageUrl.startsWith("http")) {
                savePicWithPermission(currentImageUrl);
            }
            shareDialog.checkPermissionAndShow();
        } else {
            initCollectShareDialog();
            collectShareDialog.checkPermissionAndShow();
        }
    }

    private void initSharedElementTransition() {
        // Postpones the enter transition and maps the shared element to the current page's image
        // view, clearing other entries so only that view animates; if the view is null the default
        // mapping stays.
        if (TransitionUtil.isSupported()) {
            supportPostponeEnterTransition();
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    ImageDetailFragment fragment = (ImageDetailFragment) fragments.get(currentPosition);
                    View view = fragment.getImageView();
                    if (view != null) {
                        String sharedElementName = pagerAdapter.imageUrls.get(currentPosition);
                        sharedElements.clear();
                        sharedElements.put(sharedElementName, view);
                    }
                }
            });
        }
    }


    /**
     * Order matters: the content view and transition setup come first, then binding, view models,
     * Intent extras, views and observers, and only then the mode choice that publishes initial
     * values.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_image_detail);
        initSharedElementTransition();
        ButterKnife.bind(this);
        newsDetailViewModel = ViewModelProviders.of(this).get(NewsDetailViewModel.class);
        imageDetailViewModel = ViewModelProviders.of(this).get(ImageDetailViewModel.class);
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        //初始化数据
        readIntentExtras();
        updateOrientationBackground();
        initViews();
        observeData();
        updateShareMenuVisibility();
        // With no Intent list the screen fetches remote detail and starts in the normal layout.
        // With a list it starts in full screen; the label first shows item 0 as "1/N", and jumping
        // to currentPosition fires onPageSelected with the real page when it differs.
        if (picList == null || picList.size() == 0) {
            isRemoteMode = true;
            newsDetailViewModel.fetchInfo(topicId, gameAlias);
            imageDetailViewModel.fullScreenStatusLiveData.setValue(false);
        } else {
            isRemoteMode = false;
            imageDetailViewModel.mPicsLiveData.setValue(picList);
            imageDetailViewModel.fullScreenStatusLiveData.setValue(true);
            newsDetailViewModel.mCurrentPageLiveData.setValue(viewPager.getCurrentItem() + 1);
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在onDestroy中手动调用GC
        Runtime.getRuntime().gc();
        // Disposes the save-permission subscription if savePic ever ran.
        if (savePicDisposable != null) {
            savePicDisposable.dispose();
        }
    }

    /**
     * Each time focus is gained, the scroll container and pager are sized to the root view's
     * measured height, which is only known after layout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ConstraintLayout.LayoutParams fParams = new ConstraintLayout.LayoutParams(ViewPager
                    .LayoutParams.MATCH_PARENT, rootView.getMeasuredHeight());
            scrollView.setLayoutParams(fParams);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams
                    .MATCH_PARENT, rootView.getMeasuredHeight());
            viewPager.setLayoutParams(params);
        }
    }

    @OnClick(R2.id.fullscreen_save)
    @Optional
    void savePic() {
        // RxPermissions emits a single true only when both storage permissions are granted; then
        // the current page's image is saved, otherwise a toast explains the refusal.
        savePicDisposable = (new RxPermissions(this))
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        imageDetailViewModel.savePic(getCurrentImageUrl());
                    } else {
                        ToastUtil.show(this, "暂无储存权限，无法保存图片");
                    }
                });
    }

    /**
     * Skips the prompt when both permissions are already granted. Otherwise the subscription
     * disposes its own CompositeDisposable after the first result, and a refusal simply does
     * nothing.
     */
    private void savePicWithPermission(final String url) {
        final RxPermissions requester = new RxPermissions(this);
        if (requester.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                requester.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadGifForShare(url);
            return;
        }
        final CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(requester.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                .permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            downloadGifForShare(url);
                        }
                        disposables.dispose();
                    }
                }));

    }

    /**
     * Downloads the URL to a file with Glide, copies it to a fixed cache path and replaces the URL
     * of the page current at completion. Both callbacks return false, so Glide's normal handling
     * continues.
     */
    private void downloadGifForShare(final String url) {
        GlideApp.with(this).asFile().load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File>
                            target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target,
                                            DataSource
                            dataSource, boolean isFirstResource) {
                        int position = viewPager.getCurrentItem();
                        String shareGifPath = AppConfig.cachePath + "sharePic.gif";
                        BitmapSaver.copyFile(resource.getAbsolutePath(), shareGifPath);
                        if (pagerAdapter.imageUrls != null && pagerAdapter.imageUrls.size() >
                                position) {
                            pagerAdapter.imageUrls.set(position, shareGifPath);
                        }
                        return false;
                    }
                }).submit();
    }

    /**
     * An empty user id does nothing; otherwise the user-centre route is opened with that id.
     */
    final void openUserCenter(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        RouterUtil.navigate(this, RouteConfig.MODULE_TOPIC, "/userCenter", bundle);
    }

    @OnClick(R2.id.switch_screen)
    @Optional
    void switchScreen() {
        // Extra keys mirror those read by readIntentExtras, so the other screen opens on the same
        // page with the same data; this screen then finishes.
        final Bundle extras = new Bundle();
        extras.putString("topic_id", topicId);
        extras.putString("share_title", shareTitle);
        extras.putString("share_url", shareUrl);
        extras.putInt("pic_current_position", currentPosition);
        extras.putStringArrayList("pic_list", picList);
        extras.putInt("type_detail", detailType);
        extras.putString("game_alias", gameAlias);
        extras.putBoolean("hideSaveShare", hideSaveShare);
        extras.putBoolean("is_formation_big_pic", isFormationBigPic);
        ActivityUtil.startActivity(this, ImageDetailActivity.class, extras);
        finish();
    }

    /**
     * Returns null when the list is empty or the pager index is past its end.
     */
    public String getCurrentImageUrl() {
        if (!pagerAdapter.imageUrls.isEmpty() && pagerAdapter.imageUrls.size() > viewPager.getCurrentItem()) {
            return pagerAdapter.imageUrls.get(viewPager.getCurrentItem());
        }
        return null;
    }

    public void onFullScreenToggle() {
        // In remote mode an open input is closed first, then full screen is set from the input
        // bar's visibility: visible enters full screen, gone leaves it. In local mode the screen
        // closes.
        if (isRemoteMode) {
            if (inputEditRoot.getChildCount() > 0) {
                hideCommentInput();
            }
            imageDetailViewModel.fullScreenStatusLiveData.setValue(inputView.getVisibility() == View.VISIBLE);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * FragmentStatePagerAdapter over the activity's prebuilt fragments list, so getCount and
     * getItem follow whatever list setImageUrls built last.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private List<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Builds one ImageDetailFragment per URL with its index and startPosition. A null list
         * keeps the previous fragments, but notifyDataSetChanged is called in both cases.
         */
        public void setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
            if (imageUrls != null) {
                fragments = new ArrayList<Fragment>();
                for (int i = 0; i < imageUrls.size(); i++) {
                    fragments.add(ImageDetailFragment.newInstance(imageUrls.get(i), i, startPosition
                    ));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    /**
     * 用户未设置手机号提示
     */
    public void showBindPhoneDialog() {
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("绑定手机号后才能进行发表哦！");
        dialog.setLeftButtonMessage("取消");
        dialog.setRightButtonMessage("立刻去绑定");
        dialog.setLeftClickListener(v -> dialog.dismissAllowingStateLoss());
        dialog.setRightClickListener(v -> {
            dialog.dismissAllowingStateLoss();
            final Bundle extras = new Bundle();
            extras.putInt("intent_from", 1);
            RouterUtil.navigate(ImageDetailLandScapeActivity.this, RouteConfig.MODULE_TOPIC, "/bindPhone");
        });
        dialog.showStyleDialog(this);
    }

    /**
     * Toggles collection using the current flag, where null counts as not collected, and routes
     * logged-out users to login.
     */
    private void collect() {
        if (AccountManager.getInstance().isLogin()) {
            if (newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue()) {
                newsDetailViewModel.deleteFva(topicId, gameAlias);
            } else {
                newsDetailViewModel.addToFva(topicId, gameAlias);
            }
        } else {
            RouterUtil.navigate(this, RouteConfig.MODULE_TOPIC, "/login");
        }
    }
}
