/*
 * Full-screen image viewer for a news item. When a picture list is passed in, it only pages
 * through those images; otherwise it loads the item from the network and adds the author, text,
 * comment input, like/down counts, favoriting and sharing. onCreate reads the launch extras, binds
 * views, then subscribes to three ViewModels, and their LiveData values drive the screen. Button
 * handlers mostly write those values or start ViewModel requests. One fullscreen flag switches
 * between the bare image view and the detail view with its input bar, and the share and menu
 * buttons pick a different dialog by checking which of the two is visible.
 */
package com.pelrodex.news.detail.view;

import android.Manifest;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.SharedPrefUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.TransitionUtil;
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
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.viewpager.ViewPagerFixed;
import com.pelrodex.view.widget.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDetailActivity extends BaseActivity {

    /**
     * Holds the permission-request subscription started from savePic; onDestroy disposes it.
     */
    Disposable saveDisposable;
    @BindView(R2.id.fullscreen_save)
    @Nullable
    TextView fullscreenSave;
    @BindView(R2.id.fullscreen_share)
    @Nullable
    TextView fullscreenShare;
    /**
     * Shown as a one-time guide overlay, controlled by the news_image_guided flag in
     * GameDataStore.
     */
    @BindView(R2.id.guide_iv)
    ImageView mGuideIV;
    @BindView(R2.id.image_tag)
    @Nullable
    TextView mImageTag;
    @BindView(R2.id.full_image_tag)
    @Nullable
    TextView mFullImageTag;
    @BindView(R2.id.menu)
    @Nullable
    ImageView mMenu;
    @BindView(R2.id.detail_comments_count)
    @Nullable
    TextView mMsgCount;
    /**
     * Despite the name, this is bound to the collect id and works as the down-vote counter in
     * downAction and onPause.
     */
    @BindView(R2.id.collect)
    @Nullable
    TextView mDownCount;
    /**
     * Its selected state is the local like state, read by downAction, upAction and onPause.
     */
    @BindView(R2.id.like)
    @Nullable
    TextView mUpCount;
    @BindView(R2.id.detail_desc)
    @Nullable
    TextView mContent;
    /**
     * The views below are looked up with findViewById in bindViews, so they are null until that
     * runs.
     */
    private RelativeLayout authorLayout;
    private RelativeLayout authorAvatarRoot;
    private CircleImageView authorAvatar;
    private ImageView authorCertMark;
    private TextView authorName;
    private TextView detailInput;
    private FrameLayout inputContainer;
    private CommentInputView commentInputView;
    private LoadingDialog loadingDialog;
    private ConstraintLayout fullscreenOperation;
    private ConstraintLayout inputView;
    private ConstraintLayout scrollView;
    private View rootView;

    /**
     * Read from the extras, or from the data URI's "id" parameter when both topicId and gameAlias
     * are empty.
     */
    private String topicId;
    /**
     * Webpage payload filled from the detail response and reused for detail-mode sharing and "copy
     * link"; it stays null until that response is observed.
     */
    private ShareContent shareContent;
    /**
     * Both are overwritten by the detail response, and getShareContent may also fill shareUrl with
     * a portal page.
     */
    private String shareTitle;
    private String shareUrl;
    /**
     * Created once and shared by both share dialogs, so each dialog calls initShareListener before
     * using it.
     */
    private ShareCallback shareListener;
    /**
     * Favorite entry of the platform menu; the mCollectLiveData observer swaps its icon between
     * the two states.
     */
    private PlatformDetailBean collectItem;
    /**
     * Used in fullscreen image mode to share the current picture.
     */
    private ShareManager2 shareDialog;
    /**
     * Used in detail mode; it lists favorite and copy link alongside the share platforms.
     */
    private ShareManager2 platformMenuDialog;
    private NewsDetailViewModel newsDetailViewModel;
    private ImageDetailViewModel imageDetailViewModel;
    private CommentViewModel commentViewModel;
    private ViewPagerFixed viewPager;
    /**
     * Rebuilt by each ImagePagerAdapter.setImageUrls call; index i always holds the fragment for
     * imageUrls[i] of that call.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImagePagerAdapter pagerAdapter;
    /**
     * Index of the selected page, updated in onPageSelected; startPosition keeps the index the
     * activity opened at.
     */
    private int currentPosition;
    private int startPosition;
    private LoadStatusView statusView;
    private ArrayList<String> picList;
    private String gameAlias;
    /**
     * Picks supportFinishAfterTransition over a plain finish with fade in onBackPressed.
     */
    private boolean isImageTransition;
    /**
     * True when no picture list was passed, meaning the item is fetched and the detail UI is used;
     * set in onCreate.
     */
    private boolean fetchFromNetwork;
    /**
     * Lets the fullscreen observer restore the avatar only when the response actually had an
     * author.
     */
    private boolean hasAuthor = false;
    /**
     * 1 when opened with fromNewsJs, otherwise 0; it is only forwarded to the landscape activity.
     */
    private int typeDetail;
    private boolean hideSaveShare;
    /**
     * Changes only the title used for the "微博" share channel.
     */
    private boolean isFormationBigPic;
    /**
     * Passes empty strings for title, share URL, alias and topic, and fromNewsJs false, so no
     * type_detail extra is set; with a non-empty list the activity opens in image-only mode.
     */
    public static void start(Activity activity, ArrayList<String> picList, int position) {
        startDetailed(activity, picList, position, "", "", "", "", false);
    }
    /**
     * The early return keeps a single callback instance, so both dialogs report to the same
     * handlers.
     */
    private void initShareListener() {
        if (shareListener != null) {
            return;
        }
        shareListener = new ShareCallback() {
            @Override
            public void onShareStart(String paramString) {   }

            @Override
            public void onLoginSuccess(String paramString, int paramInt, ThirdLoginBean paramThirdLoginBean) {
                ToastUtil.show(ImageDetailActivity.this, "分享成功");
            }

            @Override
            public ShareContent getShareContent(String shareChannel) {
                // A visible input bar means detail mode. The prepared webpage payload is reused,
                // and only its type changes per channel: a mini-program share for "微信", a webpage
                // share for all others.
                if (inputView.getVisibility() == View.VISIBLE) {
                    if ("微信".equals(shareChannel)) {
                        shareContent.setShareType("share_wxminiprogram");
                    } else {
                        shareContent.setShareType("share_webpage");
                    }
                    return shareContent;
                }
                // In image mode, a fresh payload is built for the current page. A path that exists
                // on disk, such as the GIF copy made by downloadGifForShare, goes in as a local
                // path; anything else goes in as a URL.
                ShareContent share_obj = new ShareContent();
                String curImgUrl = currentImageUrl();
                if (new File(curImgUrl).exists()) {
                    share_obj.setImagePath(curImgUrl);
                } else {
                    share_obj.setImageUrl(curImgUrl);
                }
                // Only the "微博" channel gets a title and link. The formation flag wins; otherwise
                // an empty shareTitle gives a generic title, and a non-empty one is wrapped in
                // brackets.
                if ("微博".equals(shareChannel)) {
                    String title = "";
                    if(isFormationBigPic) {
                        title = "我在趣玩盒分享了一个部落冲突神阵！快戳进来看看鸭～";
                    } else {
                        if (TextUtils.isEmpty(shareTitle)) {
                            title = "游戏资讯，玩家动态，尽在趣玩盒";
                        } else {
                            title = "来自趣玩盒图片:[" + shareTitle + "]";
                        }
                    }
                    // With no share URL, one of three portal pages is chosen by app flavor and
                    // stored in shareUrl, so later shares reuse it; both branches then set the
                    // same title and URL.
                    if (TextUtils.isEmpty(shareUrl)) {
                        if (AppUtil.isLolApp()) {
                            shareUrl = "https://www.gameportal.example/index-lol.html";
                        } else if(AppUtil.isLscsApp()) {
                            shareUrl = "https://www.gameportal.example/index-lscs.html";
                        } else {
                            shareUrl = "http://www.gameportal.example/index-esportsapp.html";
                        }
                        share_obj.setTitle(title);
                        share_obj.setUrl(shareUrl);
                    } else {
                        share_obj.setTitle(title);
                        share_obj.setUrl(shareUrl);
                    }
                }
                // The suffix check picks an emoji share for GIFs. For example, after
                // downloadGifForShare the URL ends in sharePic.gif, giving share_emoji with a
                // local image path.
                if (curImgUrl.endsWith(".gif")) {
                    share_obj.setShareType("share_emoji");
                    return share_obj;
                }
                share_obj.setShareType("share_image");
                return share_obj;
            }

            @Override
            public void onCancel(String paramString, int paramInt) {
                IconWarmer.init(ImageDetailActivity.this);
            }

            @Override
            public void onError(String paramString, int paramInt, Throwable paramThrowable) {
                ToastUtil.show(ImageDetailActivity.this, "分享失败");
            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                // These parameters identify the shared item: game alias, business "info", the
                // topic id and sub-business "image".
                Map<String, String> platformNameMap = new HashMap<>();
                platformNameMap.put("params[game_alias]", gameAlias);
                platformNameMap.put("params[business]", "info");
                platformNameMap.put("params[id]", topicId);
                platformNameMap.put("params[sub_business]", "image");
                return platformNameMap;
            }
        };
    }

    /**
     * Lazy and idempotent; the listener is attached before the first checkPermissionAndShow call.
     */
    private void initShareDialog() {
        if (shareDialog != null) {
            return;
        }
        shareDialog = new ShareManager2(this);
        initShareListener();
        shareDialog.setShareListener(shareListener);
    }

    private void showCommentInput() {
        // Clearing the container first keeps the single input view from being added twice, both on
        // first creation and on later calls.
        inputContainer.removeAllViews();
        if (commentInputView == null) {
            // The loading dialog is created together with the input view; the send-status observer
            // uses it for the LOADING, COMPLETE and API_ERROR states.
            loadingDialog = new LoadingDialog(this);
            commentInputView = new CommentInputView(this);
            commentInputView.enableDrafts();
            commentInputView.getView();
            commentInputView.bindKeyboardListener(this);
            commentInputView.setSendListener(new CommentInputListener() {
                public void onDraftChanged(String text) {

                }

                @Override
                public void onSend(SendCommentInfo info) {
                    // When logged out, the user is sent to login with request code 0x06F, which
                    // onActivityResult handles. When logged in, the user service runs its
                    // evaluation check first.
                    if (AccountManager.getInstance().isLogin()) {
                        info.setGameAlias(gameAlias);
                        // The service is looked up by the interface's simple name; if none is
                        // registered, the send does nothing.
                        Object service = RouterRegister.getInstance().getService(IUserService.class.getSimpleName());
                        if (service != null) {
                            try {
                                IUserService serv = (IUserService) service;
                                serv.checkEvaluation(ImageDetailActivity.this, getSupportFragmentManager(), new OnSendCommontListner() {
                                    @Override
                                    public void sendCommont() {
                                        // Replies need permission 2 and top-level comments need
                                        // permission 1. Only after both checks pass is the comment
                                        // handed to commentViewModel, whose result comes back
                                        // through sendStatusLiveData.
                                        if (info.isReply()) {
                                            if (!(PermissionChecker.getInstance().hasPermission(2))) {
                                                PermissionChecker.getInstance().showNoPermissionTip(ImageDetailActivity.this);
                                                return;
                                            }
                                        } else {
                                            if (!(PermissionChecker.getInstance().hasPermission(1))) {
                                                PermissionChecker.getInstance().showNoPermissionTip(ImageDetailActivity.this);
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
                        RouterUtil.toLogin(ImageDetailActivity.this, 0x06F);
                    }
                }
            });
        } else {
            // Later calls reuse the existing view and only move focus to it, so any typed text is
            // kept.
            commentInputView.focusInput();
        }
        inputContainer.addView(commentInputView.getView());
    }

    /**
     * Must run after bindViews, because these observers touch pagerAdapter and the views bound
     * there. Each observer is bound to this activity's lifecycle.
     */
    private void observeLiveData() {
        newsDetailViewModel.mPageLiveData.observe(this, pageStatus -> {
            switch (pageStatus) {
                case NO_DATA:
                    statusView.showEmptyView();
                    break;
                case NO_NET:
                    statusView.showNoNetView();
                    break;
                case LOADING:
                    statusView.showLoadingAnimated();
                    break;
                case API_ERROR:
                    statusView.showFailedDefault();
                    break;
                case COMPLETE:
                    statusView.clearViews();
                    // The guide shows only while the flag is unset, and the flag is set at once,
                    // so it appears once per install; bindViews does the same for locally passed
                    // lists.
                    boolean hasUseGuide = GameDataStore.getBoolean("news_config", "news_image_guided", false);
                    if (!hasUseGuide) {
                        mGuideIV.setVisibility(View.VISIBLE);
                        GameDataStore.putBoolean("news_config", "news_image_guided", true);
                    }
                    break;
            }
        });
        newsDetailViewModel.newsDetailLiveData.observe(this, newsDetailBean -> {
            // The response's image list replaces the pager content, and the saved index is
            // restored without animation, since rebuilding the adapter discards the pager
            // position.
            pagerAdapter.setImageUrls(newsDetailBean.getImage_urls());
            viewPager.setCurrentItem(currentPosition, false);
            mContent.setText(newsDetailBean.getContent());
            // The page label is 1-based: currentPosition 0 shows as page 1.
            newsDetailViewModel.mCurrentPageLiveData.setValue(currentPosition + 1);
            if (shareContent == null) {
                shareContent = new ShareContent();
            }
            // The author block is only filled in network mode, while the author name text is set
            // in both modes.
            if (fetchFromNetwork) {
                NewsDetailBean.AuthorDeatil author_detail = newsDetailBean.getAuthor_detail();
                if (null != author_detail) {
                    author_detail.getUser_id();
                    hasAuthor = true;
                    authorLayout.setVisibility(View.VISIBLE);
                    authorAvatarRoot.setVisibility(View.VISIBLE);
                    authorAvatarRoot.setOnClickListener(new AuthorClickListener(this, author_detail));
                    if (!TextUtils.isEmpty(author_detail.getAvatar_url())) {
                        Glide.with(this)
                                .load(author_detail.getAvatar_url())
                                .apply(RequestOptions.placeholderOf(R.drawable.user_avator_bg).circleCrop())
                                .into(authorAvatar);
                    }
                    // The certification title is parsed as an integer icon type, so "3" calls
                    // showIcon(3, ...). An empty title hides the mark, and non-numeric text throws
                    // NumberFormatException, which the catch also turns into a hidden mark.
                    try {
                        String stt = author_detail.getCertification_title();
                        if(!TextUtils.isEmpty(stt)) {
                            int user_type =  Integer.valueOf(stt);
                            CertificationIconLoader.showIcon(user_type, authorCertMark);
                        } else {
                            authorCertMark.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        authorCertMark.setVisibility(View.GONE);
                    }
                } else {
                    hasAuthor = false;
                    authorAvatarRoot.setVisibility(View.GONE);
                }
            }
            authorName.setText(newsDetailBean.getAuthor());
            // This payload serves detail-mode sharing through getShareContent and the "copy link"
            // entry of the platform menu.
            shareContent.setShareType("share_webpage");
            shareContent.setTitle(newsDetailBean.getTitle());
            shareContent.setText(newsDetailBean.getDescription());
            shareContent.setUrl(newsDetailBean.getShare_url());
            shareContent.setSite(getResources().getString(R.string.app_name));
            shareContent.setTitleUrl(newsDetailBean.getShare_url());
            shareContent.setImageUrl(newsDetailBean.getShare_icon_url());
            shareContent.setSiteUrl(newsDetailBean.getShare_url());
            shareContent.setUserName("YOUR_MINI_PROGRAM_ID");//微信小程序
            // The mini-program path carries the game alias and item id as query parameters.
            shareContent.setWxPath("pages/news-detail/main?alias=" + gameAlias + "&id=" + newsDetailBean.getId());//微信小程序
            shareTitle = newsDetailBean.getTitle();
            shareUrl = newsDetailBean.getShare_url();
            // Up and down states are only pushed when true, so this response never clears a
            // selection already shown.
            if (newsDetailBean.isIs_up()) {
                newsDetailViewModel.mUpLiveData.setValue(true);
            }
            if (newsDetailBean.isIs_down()) {
                newsDetailViewModel.mDownLiveData.setValue(true);
            }
            newsDetailViewModel.mCollectLiveData.setValue(newsDetailBean.isIs_fav());
            newsDetailViewModel.mComentUpCountLiveData.setValue(newsDetailBean.getGood_count());
            newsDetailViewModel.mComentDownCountLiveData.setValue(newsDetailBean.getDown_count());
            newsDetailViewModel.mComentCountLiveData.setValue(newsDetailBean.getComment_count());
        });
        // The label reads "page/total" and is skipped while the adapter has no pages; for example,
        // value 3 with five pages shows "3/5".
        newsDetailViewModel.mCurrentPageLiveData.observe(this, integer -> {
            if (pagerAdapter.getCount() >= 1) {
                mImageTag.setText(integer + "/" + pagerAdapter.getCount());
                mFullImageTag.setText(integer + "/" + pagerAdapter.getCount());
            }
        });
        imageDetailViewModel.fullScreenStatusLiveData.observe(this, aBoolean -> {
            // In fullscreen, the input bar, text and author avatar are hidden. The menu becomes
            // INVISIBLE rather than GONE, so it keeps its space in the layout.
            if (aBoolean) {
                inputView.setVisibility(View.GONE);
                mContent.setVisibility(View.GONE);
                // Checking hasAuthor keeps an avatar hidden when the response had no author.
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
        imageDetailViewModel.picLiveData.observe(this, path -> {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        });
        // Set from onCreate for locally passed lists, which rebuilds the adapter's fragments with
        // the same list.
        imageDetailViewModel.mPicsLiveData.observe(this, list -> {
            pagerAdapter.setImageUrls(list);
        });
        newsDetailViewModel.mComentCountLiveData.observe(this, integer -> {
            // The comment count is shown only above zero; zero leaves the view at whatever
            // visibility the layout gave it.
            if (integer > 0) {
                mMsgCount.setText(NumberFormatUtil.format(integer));
                mMsgCount.setVisibility(View.VISIBLE);
            }
        });
        newsDetailViewModel.mComentUpCountLiveData.observe(this, integer -> {
            // Unlike the comment count, up and down counts are shown from zero upward.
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
            // Nothing happens until the platform menu has been built. After that, the favorite
            // icon follows the new state and the open menu is dismissed.
            if (platformMenuDialog != null) {
                if (aBoolean) {
                    collectItem.setPlatformIcon(R.drawable.tc_sc_ic_p);
                } else {
                    collectItem.setPlatformIcon(R.drawable.tc_sc_ic_d);
                }
                platformMenuDialog.dismissDialog();
            }
        });
        commentViewModel.sendStatusLiveData.observe(this, pageStatus -> {
            String tipText = null;
            switch (pageStatus) {
                case NO_DATA:
                    break;
                case NO_NET:
                    NetworkUtil.showNetworkError(this);
                    break;
                case LOADING:
                    loadingDialog.setMessage("正在发送...");
                    loadingDialog.show();
                    break;
                case COMPLETE:
                    hideCommentInput();
                    // The comment count is bumped locally after a successful send: null or 0
                    // becomes 1, and 7 becomes 8.
                    int count = newsDetailViewModel.mComentCountLiveData.getValue() != null && newsDetailViewModel.mComentCountLiveData.getValue() > 0 ? newsDetailViewModel.mComentCountLiveData.getValue() + 1 : 1;
                    newsDetailViewModel.mComentCountLiveData.setValue(count);
                    loadingDialog.dismiss();
                    tipText = "发送成功";
                    break;
                case API_ERROR:
                    loadingDialog.dismiss();
                    tipText = "发送失败，请稍后重试";
                    break;
            }
            if (tipText != null) {
                ToastUtil.show(this, tipText);
            }
        });
        // This can fire without a LOADING state ever being shown, hence the null check. Error code
        // 10001 opens the bind-phone dialog; any other error shows its message.
        commentViewModel.sendErrorLiveData.observe(this, newsInfoSendCommentException -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (newsInfoSendCommentException != null) {
                if (newsInfoSendCommentException.getErrorCode() == 10001) {
                    showBindPhoneDialog();
                } else {
                    ToastUtil.show(this, newsInfoSendCommentException.getMessage());
                }
            }
        });
        newsDetailViewModel.mUpLiveData.observe(this, aBoolean -> {
            mUpCount.setSelected(aBoolean);
        });
        newsDetailViewModel.mDownLiveData.observe(this, aBoolean -> {
            mDownCount.setSelected(aBoolean);
        });
        newsDetailViewModel.mColletStatusLiveData.observe(this, pageStatus -> {
            String tipText = null;
            switch (pageStatus) {
                case COMPLETE:
                    // The toast reads the favorite state after the request. With COMPLETE and true
                    // it reports added; with API_ERROR and true it reports that removal failed.
                    tipText = newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue() ? "收藏成功" : "取消收藏成功";
                    break;
                case API_ERROR:
                    tipText = newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue() ? "取消收藏失败" : "收藏失败";
                    break;
                case NO_NET:
                    tipText = "网络不可用";
                    break;
            }
            if (tipText != null) {
                ToastUtil.show(this, tipText);
            }
        });
    }

    /**
     * The menu is built only once; later calls return early and the caller shows the existing
     * dialog. Its favorite icon starts from the current state, treating null as not favorited.
     */
    private void showPlatformMenu() {
        if (platformMenuDialog != null) {
            return;
        }
        initShareListener();
        List<PlatformDetailBean> list = new ArrayList<>();
        collectItem = new PlatformDetailBean();
        collectItem.setNameCh("收藏");
        if (newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue()) {
            collectItem.setPlatformIcon(R.drawable.tc_sc_ic_p);
        } else {
            collectItem.setPlatformIcon(R.drawable.tc_sc_ic_d);
        }
        list.add(collectItem);

        // Despite the variable name, this is the copy-link entry.
        PlatformDetailBean deleteItem = new PlatformDetailBean();
        deleteItem.setNameCh("复制链接");
        deleteItem.setPlatformIcon(R.drawable.tc_copy_ic);
        list.add(deleteItem);
        platformMenuDialog = new ShareManager2(this);
        platformMenuDialog.setPlatforms(list);
        platformMenuDialog.setShareListener(shareListener);
        // Selections are dispatched by entry label, so these case strings must match the names set
        // above.
        platformMenuDialog.setSelectListener(channelName -> {
            switch (channelName) {
                case "复制链接":
                    // Nothing is copied until the detail response has filled shareContent.
                    if (shareContent == null) {
                        break;
                    }
                    ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("share", shareContent.getUrl()));
                    ToastUtil.show(this, "链接复制成功");
                    break;
                case "收藏":
                    collect();
                    break;
            }
        });
    }

    /**
     * Must run after fetchFromNetwork is set in onCreate. Portrait uses the large background in
     * network mode and the small one otherwise; orientations other than landscape and portrait
     * change nothing.
     */
    private void updateBackgroundVisibility() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.portrait_bg).setVisibility(View.GONE);
            findViewById(R.id.landscape_bg).setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(fetchFromNetwork) {
                findViewById(R.id.portrait_bg).setVisibility(View.VISIBLE);
                findViewById(R.id.portrait_small_bg).setVisibility(View.GONE);
            } else {
                findViewById(R.id.portrait_bg).setVisibility(View.GONE);
                findViewById(R.id.portrait_small_bg).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.landscape_bg).setVisibility(View.GONE);
        }
    }

    private void hideCommentInput() {
        // Called after a successful send, so the typed content is cleared as well as the view
        // being removed; it assumes commentInputView already exists.
        inputContainer.removeAllViews();
        commentInputView.clearAll();
    }

    /**
     * The bar's hint shows the draft saved under topicId, or the default prompt when there is no
     * draft. The input view itself is removed from its container.
     */
    private void resetCommentInput() {
        if (commentInputView != null) {
            commentInputView.finishInput();
            String draft = commentInputView.getDraft(topicId);
            if (!TextUtils.isEmpty(draft)) {
                detailInput.setText(draft);
            } else {
                detailInput.setText("说说你的看法...");
            }
        }
        inputContainer.removeAllViews();
    }

    private void setupSharedElementCallback() {
        // The enter transition is postponed before the layout is bound. The mapping uses the
        // current page's fragment and keys it by that page's URL, so the transition names must be
        // the image URLs.
        if (TransitionUtil.isSupported()) {
            supportPostponeEnterTransition();
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    ImageDetailFragment imageDetailFragment = (ImageDetailFragment) fragments.get(currentPosition);
                    View sharedElement = imageDetailFragment.getImageView();
                    // If the fragment's image view does not exist yet, the system's default
                    // mapping is left unchanged.
                    if (null == sharedElement) {
                        return;
                    }
                    String transitionName = pagerAdapter.imageUrls.get(currentPosition);
                    sharedElements.clear();
                    sharedElements.put(transitionName, sharedElement);
                }
            });
        }
    }

    /**
     * The type_detail extra is written only for fromNewsJs, so parseIntent otherwise falls back to
     * 0. The launch uses fade animations, matching the non-transition path of onBackPressed.
     */
    public static void startDetailed(Activity activity, ArrayList<String> picList, int position, String title, String shareUrl, String gameAlias, String topicId, boolean fromNewsJs) {
        Bundle bundle = new Bundle();
        bundle.putInt("pic_current_position", position);
        bundle.putStringArrayList("pic_list", picList);
        bundle.putString("share_title", title);
        bundle.putString("game_alias", gameAlias);
        bundle.putString("topic_id", topicId);
        bundle.putString("share_url", shareUrl);
        bundle.putBoolean("from_news_js", fromNewsJs);
        if (fromNewsJs) {
            bundle.putInt("type_detail", 1);
        }
        ActivityUtil.startActivity(activity, ImageDetailActivity.class, bundle);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Logged-out users are routed to login. Otherwise the current state decides between removing
     * and adding the favorite, with null treated as not favorited.
     */
    private void collect() {
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
            return;
        }
        if (newsDetailViewModel.mCollectLiveData.getValue() != null && newsDetailViewModel.mCollectLiveData.getValue()) {
            newsDetailViewModel.deleteFva(topicId, gameAlias);
        } else {
            newsDetailViewModel.addToFva(topicId, gameAlias);
        }
    }

    /**
     * With storage permissions already granted, the download starts at once. Otherwise a prompt
     * appears, and its positive button requests the permissions through PermissionClickListener,
     * which downloads only if they are granted.
     */
    private void shareGifWithPermission(final String gifUrl) {
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (app.ucm.config.PermissionChecker.hasPermissions(this, permissions)) {
            downloadGifForShare(gifUrl);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("分享图片需要请求本地存储权限")
                .setPositiveButton("同意", new PermissionClickListener(this, permissions, gifUrl))
                .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(ImageDetailActivity.this, "权限被禁止，无法分享图片", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    // Copies the downloaded GIF to a local file and points the current page at it for sharing.
    final void downloadGifForShare(final String gifUrl) {
        // Both callbacks return false, so Glide continues its normal handling; submit() starts the
        // load without a view target.
        GlideApp.with(this).asFile().load(gifUrl).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<File> target, final boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(final File resource, final Object model, final Target<File> target, final DataSource dataSource, final boolean isFirstResource) {
                // The page index is read when the download finishes, not when it was requested.
                int position = viewPager.getCurrentItem();
                String gifFile = AppConfig.cachePath + "sharePic.gif";
                BitmapSaver.copyFile(resource.getAbsolutePath(), gifFile);
                // The bounds check skips the replacement when the list is shorter than the index.
                // The URL is swapped in the adapter's list without rebuilding fragments, so only
                // currentImageUrl and what it feeds see the local path.
                if (pagerAdapter.imageUrls != null && pagerAdapter.imageUrls.size() > position) {
                    pagerAdapter.imageUrls.set(position, gifFile);
                }

                return false;
            }
        }).submit();
    }

    final void openUserCenter(String user_id) {
        // An empty or null user id returns without navigating.
        if (TextUtils.isEmpty(user_id)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/userCenter", bundle);
    }

    private void parseIntent() {
        // With no intent, every field keeps its default and topicId stays null.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        topicId = intent.getStringExtra("topic_id");
        shareTitle = intent.getStringExtra("share_title");
        shareUrl = intent.getStringExtra("share_url");
        currentPosition = intent.getIntExtra("pic_current_position", 0);
        // startPosition stays fixed at the opening index and is given to every fragment.
        startPosition = currentPosition;
        picList = intent.getStringArrayListExtra("pic_list");
        isImageTransition = intent.getBooleanExtra("is_image_transition", false);
        typeDetail = intent.getIntExtra("type_detail", 0);
        gameAlias = intent.getStringExtra("game_alias");
        hideSaveShare = intent.getBooleanExtra("hideSaveShare", false);
        isFormationBigPic = intent.getBooleanExtra("is_formation_big_pic", false);

        // Both indices are saved before any page change; onPageSelected later overwrites
        // current_position.
        SharedPrefUtil.put("image_transition_sp", "start_position", startPosition);
        SharedPrefUtil.put("image_transition_sp", "current_position", currentPosition);
        // The data URI is consulted only when both the topic id and the alias are empty, as with a
        // deep link.
        if (TextUtils.isEmpty(topicId) && TextUtils.isEmpty(gameAlias)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            topicId = uri.getQueryParameter("id");
            gameAlias = uri.getQueryParameter("game_alias");
        }
    }

    private void applyHideOptions() {
        // Must run after ButterKnife binding; it hides the menu and both fullscreen buttons.
        if (hideSaveShare) {
            this.mMenu.setVisibility(View.GONE);
            this.fullscreenShare.setVisibility(View.GONE);
            this.fullscreenSave.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        // Requires parseIntent to have run, because the adapter starts from picList and the
        // fragments take startPosition.
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        rootView = findViewById(R.id.root_view);
        inputContainer = findViewById(R.id.input_edit_root);
        viewPager = findViewById(R.id.view_pager);
        fullscreenOperation = findViewById(R.id.fullscreen_opration);
        inputView = findViewById(R.id.input_view);
        detailInput = findViewById(R.id.detail_input);
        statusView = findViewById(R.id.status_view);
        // Retry re-fetches with whatever topicId and gameAlias hold at click time.
        statusView.setRetryClickListener(view -> newsDetailViewModel.fetchInfo(topicId, gameAlias));
        scrollView = findViewById(R.id.scroll_view);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setImageUrls(picList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change updates the field, the saved index, the saved transition name
                // (the page's URL) and the 1-based page label.
                currentPosition = position;
                SharedPrefUtil.put("image_transition_sp", "current_position", currentPosition);
                SharedPrefUtil.put("image_transition_sp", "sharedElements_name", pagerAdapter.imageUrls.get(currentPosition));
                newsDetailViewModel.mCurrentPageLiveData.setValue(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        authorLayout = findViewById(R.id.layout_avater);
        authorAvatarRoot = findViewById(R.id.rlayout_avater_root);
        authorAvatar = findViewById(R.id.circle_imgview);
        authorCertMark = findViewById(R.id.img_user_mark);
        authorName = findViewById(R.id.tv_author);
        // For local lists the guide is handled here, because the COMPLETE status that shows it in
        // network mode never arrives.
        if (null != picList && picList.size() > 0) {
            boolean hasUseGuide = GameDataStore.getBoolean("news_config", "news_image_guided", false);
            if (!hasUseGuide) {
                mGuideIV.setVisibility(View.VISIBLE);
                GameDataStore.putBoolean("news_config", "news_image_guided", true);
            }
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @OnClick(R2.id.back)
    @Optional
    void back(){
        onBackPressed();
    }

    @OnClick(R2.id.detail_comments_count)
    @Optional
    void commentList() {
        // The comment list opens with the hot section requested.
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        bundle.putString("game_alias", gameAlias);
        bundle.putBoolean("comment_show_hot", true);
        ActivityUtil.startActivity(this, CommentListActivity.class, bundle);
    }

    @OnClick(R2.id.collect)
    @Optional
    void downAction() {
        // The like state blocks a down-vote, but an existing down-vote can always be taken back.
        // When it is taken back, the current like state is sent along with down 0.
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
        } else {
            int upState = 0;
            int downState = 0;
            if (mDownCount.isSelected()) {
                mDownCount.setSelected(false);
                // The count is unboxed with no null check, so it assumes the detail response has
                // already set it. For example, 12 becomes 11.
                int count = newsDetailViewModel.mComentDownCountLiveData.getValue() - 1;
                newsDetailViewModel.mComentDownCountLiveData.setValue(count);
                if (mUpCount.isSelected()) {
                    upState = 1;
                }
                downState = 0;
                // The final argument is 3 for user clicks, while onPause passes 0.
                newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, upState, downState, 3);
            }else {
                if (mUpCount.isSelected()) {
                    ToastUtil.show(this, "您已经点过赞了");
                }else {
                    mDownCount.setSelected(true);
                    int count = newsDetailViewModel.mComentDownCountLiveData.getValue() + 1;
                    newsDetailViewModel.mComentDownCountLiveData.setValue(count);
                    upState = 0;
                    downState = 1;
                    newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, upState, downState, 3);
                }
            }
        }
    }

    @OnClick(R2.id.comment_input_iv)
    @Optional
    void enterInput() {
        showCommentInput();
        // Each tap attaches a new comment info carrying the topic and alias, which replaces any
        // reply target set earlier.
        SendCommentInfo info = new SendCommentInfo();
        info.setTopicId(topicId);
        info.setGameAlias(gameAlias);
        commentInputView.setCommentInfo(info);
    }

    @OnClick(R2.id.fullscreen_share)
    @Optional
    void fullShare() {
        // The input bar's visibility separates detail mode, which shows the platform menu, from
        // image mode, which shares the picture.
        if(inputView.getVisibility() == View.VISIBLE) {
            showPlatformMenu();
            platformMenuDialog.checkPermissionAndShow();
        } else {
            initShareDialog();
            String curImgUrl = currentImageUrl();
            // Remote GIFs start a download for a local copy. The dialog is still shown right away,
            // and getShareContent sees the local path only once the copy has replaced the URL.
            if (!TextUtils.isEmpty(curImgUrl) && curImgUrl.endsWith(".gif")) {
                if(curImgUrl.startsWith("http")) {
                    shareGifWithPermission(curImgUrl);
                }
            }
            shareDialog.checkPermissionAndShow();
        }
    }

    @OnTouch(R2.id.guide_iv)
    @Optional
    boolean hideGuide() {
        mGuideIV.setVisibility(View.GONE);
        // Returning false leaves the touch unconsumed, so it still reaches the views below after
        // the guide hides.
        return false;
    }

    @OnClick(R2.id.menu)
    @Optional
    void menu() {
        if(inputView.getVisibility() == View.VISIBLE) {
            showPlatformMenu();
            platformMenuDialog.checkPermissionAndShow();
        } else {
            initShareDialog();
            shareDialog.checkPermissionAndShow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x06F is the login request from the comment send flow. If the user is still logged out,
        // the input bar goes back to its hint or draft.
        if (requestCode == 0x06F) {
            if (!AccountManager.getInstance().isLogin()) {
                resetCommentInput();
            }
        }
        // Result code 1004 carries picked images in "extra_result_items"; they are attached to the
        // comment input, and any cast error is only logged.
        if (resultCode == 1004 && data != null) {
            try {
                Serializable serializable = data.getSerializableExtra("extra_result_items");
                if (serializable instanceof ArrayList) {
                    ArrayList<ImageItem> mSelect = (ArrayList<ImageItem>) serializable;
                    commentInputView.setSelectedImages(mSelect);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a shared-element transition, the return runs in reverse; otherwise the activity
        // finishes with a fade.
        if (isImageTransition) {
            super.supportFinishAfterTransition();
        } else {
            super.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. The transition callback is set before binding, parseIntent feeds
        // bindViews, and observers exist before any LiveData value is set below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_image_detail);
        setupSharedElementCallback();
        ButterKnife.bind(this);
        newsDetailViewModel = ViewModelProviders.of(this).get(NewsDetailViewModel.class);
        imageDetailViewModel = ViewModelProviders.of(this).get(ImageDetailViewModel.class);
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        parseIntent();
        bindViews();
        observeLiveData();
        applyHideOptions();
        // An empty or missing list means network mode. The detail is fetched and the page starts
        // in detail view, while a local list starts in fullscreen.
        if (picList == null || picList.size() == 0) {
            fetchFromNetwork = true;
            newsDetailViewModel.fetchInfo(topicId, gameAlias);
            imageDetailViewModel.fullScreenStatusLiveData.setValue(false);
        } else {
            fetchFromNetwork = false;
            imageDetailViewModel.mPicsLiveData.setValue(picList);
            imageDetailViewModel.fullScreenStatusLiveData.setValue(true);
            // The label is set from the pager's current item before the jump; setCurrentItem then
            // fires onPageSelected when the position changes, which updates the label.
            newsDetailViewModel.mCurrentPageLiveData.setValue(viewPager.getCurrentItem() + 1);
            viewPager.setCurrentItem(currentPosition, false);
        }
        // Runs last because it depends on fetchFromNetwork.
        updateBackgroundVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        // Stops the permission subscription so its callback cannot run after destruction.
        if(saveDisposable != null) {
            saveDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause sends the current like and down states, read from the views' selected flags,
        // with 0 as the final argument.
        int upState = 0;
        int downState = 0;
        if (mUpCount.isSelected()) {
            upState = 1;
        }
        if (mDownCount.isSelected()) {
            downState = 1;
        }

        newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, upState, downState, 0);
    }

    /**
     * Runs on every focus gain, once the root has been measured. The fresh
     * params carry none of the layout file's constraints.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Both the scroll view and the pager get the root's measured height, which is only
            // known once layout has happened.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, rootView.getMeasuredHeight());
            scrollView.setLayoutParams(layoutParams);
            ConstraintLayout.LayoutParams pagerLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, rootView.getMeasuredHeight());
            viewPager.setLayoutParams(pagerLayoutParams);
        }
    }

    @OnClick(R2.id.fullscreen_save)
    @Optional
    void savePic() {
        // Same permission pattern as shareGifWithPermission. With permissions granted, the current
        // page is saved at once; otherwise the prompt's positive button requests them and saves
        // only if they are granted.
        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (app.ucm.config.PermissionChecker.hasPermissions(this, permissions)) {
            imageDetailViewModel.savePic(currentImageUrl());
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage("保存图片需要请求本地存储权限")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RxPermissions rxPermissions = new RxPermissions(ImageDetailActivity.this);
                        // The subscription is kept in saveDisposable so onDestroy can dispose it.
                        saveDisposable = rxPermissions.request(permissions).subscribeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                            if (aBoolean) {
                                imageDetailViewModel.savePic(currentImageUrl());
                            } else {
                                ToastUtil.show(ImageDetailActivity.this, "暂无储存权限，无法保存图片");
                            }
                        });
                    }
                })
                .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(ImageDetailActivity.this, "权限被禁止，无法保存图片", Toast.LENGTH_SHORT).show();
                    }
                }).show();

    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    @OnClick(R2.id.switch_screen)
    @Optional
    void switchScreen() {
        // All launch state is forwarded to the landscape activity, including the current index
        // rather than the start index, and this activity then finishes.
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        bundle.putString("share_title", shareTitle);
        bundle.putString("share_url", shareUrl);
        bundle.putInt("pic_current_position", currentPosition);
        bundle.putStringArrayList("pic_list", picList);
        bundle.putInt("type_detail", typeDetail);
        bundle.putString("game_alias", gameAlias);
        bundle.putBoolean("hideSaveShare", hideSaveShare);
        bundle.putBoolean("is_formation_big_pic", isFormationBigPic);
        ActivityUtil.startActivity(this, ImageDetailLandScapeActivity.class, bundle);
        finish();
    }

    public String currentImageUrl() {
        // Returns null when the list is empty or the pager index is past its end; it assumes
        // imageUrls itself is non-null.
        if (!pagerAdapter.imageUrls.isEmpty() && pagerAdapter.imageUrls.size() > viewPager.getCurrentItem()) {
            return pagerAdapter.imageUrls.get(viewPager.getCurrentItem());
        }
        return null;
    }

    @OnClick(R2.id.like)
    @Optional
    void upAction() {
        // Without a network connection the tap is ignored silently, a check downAction does not
        // make.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/login");
        } else {
            int upState = 0;
            int downState = 0;
            // This mirrors downAction with roles swapped: a down-vote blocks liking, and taking
            // back a like keeps the current down state.
            if (mUpCount.isSelected()) {
                mUpCount.setSelected(false);
                // Unboxed without a null check; for example, 5 becomes 4.
                int count = newsDetailViewModel.mComentUpCountLiveData.getValue() - 1;
                newsDetailViewModel.mComentUpCountLiveData.setValue(count);
                if (mDownCount.isSelected()) {
                    downState = 1;
                }
                upState = 0;
                newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, upState, downState, 3);
            }else {
                if (mDownCount.isSelected()) {
                    ToastUtil.show(this, "您已经踩过了");
                }else {
                    mUpCount.setSelected(true);
                    int count = newsDetailViewModel.mComentUpCountLiveData.getValue() + 1;
                    newsDetailViewModel.mComentUpCountLiveData.setValue(count);
                    upState = 1;
                    downState = 0;

                    newsDetailViewModel.sendActionStateDelay(topicId, gameAlias, upState, downState, 3);
                }
            }
        }
    }

    public void handleBackOrToggle() {
        // In network mode this closes any open comment input and toggles fullscreen by inverting
        // the input bar's visibility. With a local list it acts as back.
        if(fetchFromNetwork) {
            if (inputContainer.getChildCount() > 0) {
                resetCommentInput();
            }

            if (inputView.getVisibility() == View.VISIBLE) {
                imageDetailViewModel.fullScreenStatusLiveData.setValue(true);
            } else {
                imageDetailViewModel.fullScreenStatusLiveData.setValue(false);
            }
        } else {
            onBackPressed();
        }
    }

    public void showBindPhoneDialog() {
        // Opened for send error code 10001; the right button closes the dialog and routes to the
        // bind-phone page.
        AnzoUiDialog1Fragment dialog = DialogFactory.createDialog1();
        dialog.setContentMessage("绑定手机号后才能进行发表哦！");
        dialog.setLeftButtonMessage("取消");
        dialog.setRightButtonMessage("立刻去绑定");
        dialog.setLeftClickListener((View view) -> {
            dialog.dismissAllowingStateLoss();
        });
        dialog.setRightClickListener((View view) -> {
            dialog.dismissAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putInt("intent_from", 1);
            RouterUtil.navigate(this, RouteConfig.MODULE_USER, "/bindPhone");
        });
        dialog.showStyleDialog(this);
    }

    /**
     * Creates a fragment for every image up front and serves them by position, so the pages'
     * fragments live in the outer fragments list.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setImageUrls(List<String> imageUrls) {
            // A null list still replaces imageUrls but leaves the fragment list as it was.
            this.imageUrls = imageUrls;
            if (imageUrls != null) {
                fragments = new ArrayList<>();
                for (int i = 0; i < imageUrls.size(); i++) {
                    // Each fragment receives its URL, its index and the fixed startPosition.
                    fragments.add(ImageDetailFragment.newInstance(imageUrls.get(i), i, startPosition));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count follows the fragment list, not imageUrls.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
