/*
 * Shows one formation plan fetched by id, with an image banner, author details, review status and
 * a paged comment list, and lets the user like, favorite, copy, share, report, delete and comment
 * on it. onCreate runs initListeners, readIntentId, initViews and retryLoad in that order.
 * retryLoad fetches the error types and the plan; the plan's callback binds the header and, for
 * published plans, starts the first comment load. Every RxJava request is added to one
 * CompositeDisposable, which onDestroy disposes together with the EventBus registration. Clicks on
 * the page's views go through a single listener that picks a handler by view id.
 */
package com.pelrodex.blct.formation.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.evvenix.net.exception.NetException;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.DefaultTransformer;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ErrorToast;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.entity.DeleteFormationEvent;
import com.pelrodex.blct.formation.entity.FormationInfoBean;
import com.pelrodex.blct.formation.view.ChoiceErrorDialogFragment;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.common.event.CommentEventHelper;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.ext.OnSendCommontListner;
import com.pelrodex.view.certification.CertificationIconLoader;
import com.pelrodex.view.commentinput.CommentInputListener;
import com.pelrodex.view.commentinput.CommentInputView;
import com.pelrodex.view.commentinput.CommentTextBuilder;
import com.pelrodex.view.banner.BannerPlaceHolderGlideLoader;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.comment.CommentActionListener;
import com.pelrodex.view.comment.CommentAdapter;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.comment.entity.DeleteCommentEvent;
import com.pelrodex.view.dialog.AnzoUiDialog2Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.gif.GifScrollHelper;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.StatusHeaderRecyclerView;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Holds the loaded plan, its favorite and like flags and the comment paging cursor as fields, all
 * read and written on the main thread because each request observes on
 * AndroidSchedulers.mainThread().
 */
public class FormationDetailActivity extends BaseActivity {
    /**
     * These labels are both the names shown in the share menu and the keys matched in its select
     * listener, so changing one string changes which action that menu entry triggers.
     */
    private static final String COLLECT_ICON = "收藏";
    private static final String ERROR_ICON = "报错";
    private static final String REPROT_ICON = "举报";
    private static final String DELETE_ICON = "删除";
    private static final String URL_ICON = "复制链接";

    private FormationInfoBean formationInfo;    // 方案详情
    /**
     * Set from the server's is_fav in bindFormationData, flipped by onCollectClick, and returned
     * to the caller as "formation_collect" by finishWithResult.
     */
    private boolean isCollected = false; // 是否已收藏
    /**
     * Taken from the "id" extra or, failing that, from the "id" query parameter of the launch URI;
     * every request on this page is keyed by it.
     */
    private String formationId; // 方案Id
    /**
     * Created in initViews and disposed in onDestroy; any request started before initViews would
     * fail with a NullPointerException on this field.
     */
    private CompositeDisposable disposables;
    /**
     * Stays null until loadErrorTypes succeeds; showReportDialog refuses to open while it is null
     * or empty.
     */
    private List<BaseItemBean> errorTypes;
    /**
     * Sent as params[type] on every comment load: "desc" for newest first, "asc" for oldest first,
     * "owner" for the author-only tab.
     */
    private String sortType = "desc";

    private StatusHeaderRecyclerView statusRecyclerView;
    private CommentAdapter commentAdapter; // 评论列表
    /**
     * Accumulates every loaded page; a refresh clears it and the adapter is handed the whole list
     * after each load.
     */
    private List<CommentDetailBean> comments;   // 数据List

    private ImageView reportErrorButton;    // 报错
    private LoadStatusView mainStatusView;  // 状态
    private ImageView emptyImage;   // 无图图片
    private Banner bannerView;  // 轮播图

    private ImageView copyButton;    // 复制

    private ImageView headImage; // 作者头像
    private ImageView vFlagImage; // V标
    private TextView userNameText; // 作者昵称
    private ImageView shareButton;  // 分享图标
    private TextView timeText; // 发布时间
    private TextView planNameText;  // 方案名

    private CommentInputView inputEditView;    // 输入框
    private TextView inputHintView;
    private FrameLayout inputContainer;    // 输入框
    private ConstraintLayout commentBar;

    private TextView upCountView;
    private TextView msgCountView;

    /**
     * Created in initViews and replaced by a new instance the first time ensureInputView builds
     * the input view.
     */
    private LoadingDialog loadingDialog;
    private LoadStatusView footerStatusView;
    private TextView deletePlanView;
    /**
     * Kept so that a confirmation already on screen is dismissed before a new one is shown.
     */
    private AnzoUiDialog2Fragment styleDialog;

    /**
     * Built lazily on the first share click and reused afterwards, so its menu items reflect the
     * owner check made at that first build.
     */
    private ShareManager2 shareDialog;
    private ShareContent shareContent;
    /**
     * The favorite menu entry, kept so favorite callbacks can swap its icon; it stays null until
     * the share menu has been built.
     */
    private PlatformDetailBean collectPlatform;

    /**
     * Local guard against liking twice: seeded from is_up and set before the like request is sent.
     */
    private boolean hasLiked = false;

    /**
     * 阵型部分
     */
    private View headerView;
    private TextView descText;
    private LinearLayout statusLayout;
    private TextView statusText;
    private TextView reasonText;
    private TextView allCommentTab;
    private TextView ownerCommentTab;
    private TextView orderTypeText;
    private RelativeLayout commentFilterLayout;
    private RelativeLayout originalLayout;
    private RelativeLayout recommendLayout;
    private RelativeLayout formationTypeLayout;
    private TextView formationTypeText;

    /**
     * 刷新部分
     */
    private SmartRefreshLayout refreshLayout;

    private GifScrollHelper gifScroller;


    /**
     * Created in initListeners, which must run before initViews attaches it to the banner.
     */
    private OnBannerListener bannerListener;
    /**
     * Image URLs in server order, rebuilt on each bind and passed to the full-screen preview
     * together with the tapped position.
     */
    private ArrayList<String> picUrls;
    private boolean hasNextPage = false;

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finishWithResult();
        } else if (view.getId() == R.id.img_share) {
            Analytics.onEvent(this, "coc_base_layout_detail_share");
            showShareDialog();
        } else if (view.getId() == R.id.iv_head || view.getId() == R.id.tv_user_name) {
            openUserCenter();
        } else if (view.getId() == R.id.img_copy) {
            Analytics.onEvent(this, getString(R.string.blct_coc_formation_library_copy));
            onCopyClick();
        } else if (view.getId() == R.id.tv_delete_plan) {
            showDeleteConfirm();
        } else if (view.getId() == R.id.detail_input) {
            openCommentInput();
        } else if (view.getId() == R.id.tv_all_comment) {
            selectAllComments();
        } else if (view.getId() == R.id.tv_owner_comment) {
            selectOwnerComments();
        } else if (view.getId() == R.id.tv_order_type) {
            toggleOrder();
        } else if (view.getId() == R.id.bottom_up_count) {
            onUpClick();
        } else if (view.getId() == R.id.ivReportError) {
            showReportDialog();
        }
    };
    /**
     * Starts false so that the selectAllComments call in bindFormationData passes its guard and
     * performs the first comment load.
     */
    private boolean allCommentSelected = false;
    private boolean isNewestFirst = true;

    /**
     * Paging cursor sent with each comment request: "0" asks for the first page, and after each
     * non-empty load it becomes the sort value of the last comment held.
     */
    private String lastCommentSort = "0";

    /**
     * Share callbacks: the content returned to the share manager is whatever buildShareContent
     * last produced, and each outcome only shows a toast.
     */
    private ShareCallback shareListener = new ShareCallback() {

        @Override
        public Map<String, String> getPlatformNameMap() {
            // Fixed tracking parameters for the share manager; the id and sub-business entries are
            // sent as empty strings.
            HashMap<String, String> params = new HashMap<>();
            params.put("params[game_alias]", AppUtil.getGameAlias());
            params.put("params[business]", "blzz_layout");
            params.put("params[id]", "");
            params.put("params[sub_business]", "");
            return params;
        }

        @Override
        public void onShareStart(String platform) {
            ToastUtil.show(FormationDetailActivity.this, "分享中");
        }

        @Override
        public void onLoginSuccess(String platform, int action, ThirdLoginBean thirdLoginBean) {
            ToastUtil.show(FormationDetailActivity.this, "分享成功");
        }

        @Override
        public ShareContent getShareContent(String platform) {
            return shareContent;
        }

        @Override
        public void onCancel(String platform, int action) {
            ToastUtil.show(FormationDetailActivity.this, "分享取消");
        }

        @Override
        public void onError(String platform, int action, Throwable throwable) {
            ToastUtil.show(FormationDetailActivity.this, "分享失败");
        }
    };

    /**
     * 复制阵型代码并收藏，一秒后按代码跳转
     */
    private void copyFormationCode() {
        // Stops before any clipboard work when the plan has not loaded or its code fails
        // PasswordEncoder.isValid.
        if (formationInfo == null) {
            return;
        }
        String code = formationInfo.getFormation_code();
        if (!PasswordEncoder.isValid(code)) {
            return;
        }
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the code as plain text with a null label, then favorites the plan through
        // favoriteFormation.
        clip.setPrimaryClip(ClipData.newPlainText(null, formationInfo.getFormation_code()));
        ToastUtil.show(getResources().getString(R.string.blct_copy_success_and_collect));
        favoriteFormation();
        // Uses the back button's handler to delay navigation by 1000 ms; the code is opened
        // whether or not the favorite request has finished by then.
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                RouterUtil.openWithCode(FormationDetailActivity.this, code);
            }
        }, 1000);
    }

    /**
     * 收藏
     */
    private void favoriteFormation() {
        // 打点
        Analytics.onEvent(this, getString(R.string.blct_coc_formation_library_collection));
        // 接口请求
        disposables.add(BlctNetHelper.INSTANCE.favFormation(formationId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    // Success sets isCollected without reading the response body; when the share
                    // menu exists, its favorite icon switches to the filled one and the share
                    // dialog closes.
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        isCollected = true;
                        if (collectPlatform != null) {
                            collectPlatform.setPlatformIcon(R.drawable.tc_shoucang_ic);
                            shareDialog.dismissDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed favorite only shows a toast; isCollected keeps its previous
                        // value.
                        ToastUtil.show("收藏失败");
                    }
                }));
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        // The banner click opens the image preview at the tapped position only when picUrls holds
        // at least one URL, so a plan without images ignores clicks.
        bannerListener = new OnBannerListener() {

            @Override
            public void OnBannerClick(int position) {
                if (picUrls != null && picUrls.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("pic_list", picUrls);
                    bundle.putInt("pic_current_position", position);
                    bundle.putBoolean("is_formation_big_pic", true);
                    RouterUtil.openImagePreview(FormationDetailActivity.this, bundle);
                }
            }
        };

        new RecyclerView.OnScrollListener() {

            boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 停止滑动、向下滑动且已到底部
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1) && scrolledDown) {
                        boolean isRefreshing = hasNextPage;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0 ? true : false;
            }
        };

        new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Object object = view.getTag(R.id.tag_second);
                if (object == null) {
                    return;
                }
                String commentId = (String) object;
                if (TextUtils.isEmpty(commentId)) {
                    return;
                }
                praiseComment(commentId);
            }
        };
    }


    /**
     * 删除方案
     */
    private void deleteFormation() {
        // Shows the loading dialog; it is dismissed in both outcomes of the request.
        loadingDialog.show();
        disposables.add(BlctNetHelper.INSTANCE.deleteFormation(formationId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        ToastUtil.show("删除成功");
                        // Posts a DeleteFormationEvent carrying the id and a success flag so
                        // EventBus subscribers elsewhere can react to the deletion.
                        DeleteFormationEvent event = new DeleteFormationEvent();
                        event.setId(formationId);
                        event.setIs_success(true);
                        EventBus.getDefault().post(event);
                        // Finishes without setResult, so a caller that started this screen for a
                        // result receives RESULT_CANCELED and no "formation_collect" extra.
                        finish();
                        loadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show("删除失败");
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * 初始化报错类型
     */
    private void loadErrorTypes() {
        // Fetched once per retryLoad; the error consumer is empty, so a failure leaves errorTypes
        // as it was and the report dialog then shows its no-data toast.
        disposables.add(BlctNetHelper.INSTANCE.getErrorTypeList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<BaseItemBean>>>() {
                    @Override
                    public void accept(Result<List<BaseItemBean>> listResult) throws Exception {
                        errorTypes = listResult.getData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * 加载方案详情
     */
    private void loadFormationDetail() {
        // The success branch binds the header and clears the status overlay; a null result or null
        // data shows the generic failure view instead.
        disposables.add(BlctNetHelper.INSTANCE.getFormationInfo(formationId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<FormationInfoBean>>() {
                    @Override
                    public void accept(Result<FormationInfoBean> formationInfoBeanResult) throws Exception {
                        if (formationInfoBeanResult != null && formationInfoBeanResult.getData() != null) {
                            formationInfo = formationInfoBeanResult.getData();
                            // If bindFormationData throws, RxJava's lambda subscriber cancels and
                            // passes the exception to the error consumer below, which then shows a
                            // failure view.
                            bindFormationData();
                            mainStatusView.clearViews();
                        } else {
                            mainStatusView.showFailedDefault();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A NetException selects the no-network view; every other error selects
                        // the generic failure view, and both offer the retry wired in initViews.
                        if (throwable instanceof NetException) {
                            mainStatusView.showNoNetView();
                        } else {
                            mainStatusView.showFailedDefault();
                        }
                    }
                }));
    }

    /**
     * 绑定方案数据
     */

    private void bindFormationData() {

        // 阵型图片
        if (formationInfo.getImageUrls() != null && formationInfo.getImageUrls().size() > 0) {
            // Fills the banner and header from formationInfo; it requires formationInfo to be
            // non-null and is called only after a successful detail load.
            List<FormationInfoBean.ImageBean> imageBeans = formationInfo.getImageUrls();
            picUrls = new ArrayList<>();
            for (int i = 0; i < imageBeans.size(); i++) {
                picUrls.add(imageBeans.get(i).getImage_url());
            }
            bannerView.update(picUrls);
            emptyImage.setVisibility(View.GONE);
        } else {
            // With no images, the placeholder image is shown and the banner keeps whatever it held
            // before.
            emptyImage.setVisibility(View.VISIBLE);
        }

        // 自己的方案不显示报错
        if (formationInfo.getUser_id().equals(AccountManager.getInstance().getUserId())) {
            reportErrorButton.setVisibility(View.GONE);
        }

        // 原创
        if ("1".equals(formationInfo.getFrom_source())) {
            originalLayout.setVisibility(View.VISIBLE);
        }
        // 推荐
        if ("1".equals(formationInfo.getIs_recommend())) {
            recommendLayout.setVisibility(View.VISIBLE);
        }

        // 阵型种类
        if (!TextUtils.isEmpty(formationInfo.getLayout_tag_str())) {
            formationTypeLayout.setVisibility(View.VISIBLE);
            formationTypeText.setText(formationInfo.getLayout_tag_str());
        }

        // 是否收藏
        try {
            // Only the exact string "1" counts as favorited; null or any other value means not
            // favorited.
            isCollected = "1".equals(formationInfo.getIs_fav());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 作者头像
        String headUrl = formationInfo.getAvatar_url();
        if (TextUtils.isEmpty(headUrl)) {
            headImage.setImageResource(R.drawable.user_avator_bg);
        } else {
            // Glide caches the decoded resource on disk; an empty URL uses the default avatar
            // drawable instead.
            Glide.with(this).load(headUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(headImage);
        }

        try {
            String certification = formationInfo.getCertification_title();
            if (!TextUtils.isEmpty(formationInfo.getCertification_title())) {
                // The certification title must parse as an integer; a non-numeric value throws, is
                // caught below, and hides the flag.
                CertificationIconLoader.showIcon(Integer.valueOf(certification), vFlagImage);
            } else {
                vFlagImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            vFlagImage.setVisibility(View.GONE);
        }


        // 昵称
        String userName = formationInfo.getUser_name() == null ? "" : formationInfo.getUser_name();
        userNameText.setText(userName);

        // 发布时间
        try {
            // A formatting failure is only logged, so the time view keeps its previous text.
            timeText.setText(TimeUtils.formatTime(formationInfo.getCreate_time()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 阵型名字
        planNameText.setText(formationInfo.getTitle());

        if (TextUtils.isEmpty(formationInfo.getContent())) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            // The description is turned into styled text by CommentTextBuilder, the same builder
            // used for comment text.
            CharSequence text = CommentTextBuilder.getInstance().buildText(this, formationInfo.getContent());
            descText.setText(text);
        }

        String status = formationInfo.getStatus();
        // Status "1" is the published state, the only one that shows the comment bar and filters;
        // every other status shows the delete button and a status line instead.
        if ("1".equals(status)) {
            commentBar.setVisibility(View.VISIBLE);
            deletePlanView.setVisibility(View.GONE);

            // 点赞
            upCountView.setText(formationInfo.getGood_count());

            // 留言数量
            msgCountView.setText(formationInfo.getComment_count());

            // 是否点过赞
            upCountView.setSelected("1".equals(formationInfo.getIs_up()));
            // Seeds the local like guard from the server so onUpClick refuses a second like.
            hasLiked = "1".equals(formationInfo.getIs_up());

            boolean isUp = "1".equals(formationInfo.getIs_up());

            commentFilterLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);

            // Triggers the first comment load; this works only because allCommentSelected is still
            // false at this point.
            selectAllComments();

        } else {
            commentBar.setVisibility(View.GONE);
            deletePlanView.setVisibility(View.VISIBLE);

            shareButton.setVisibility(View.GONE);
            // Unpublished plans get no comment paging.
            refreshLayout.setEnableLoadMore(false);

            commentFilterLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);

            // Statuses 2, 3 and 10 set their own text, and 3 and 10 also show a reason; any other
            // status leaves the status views as the layout defines them.
            if ("2".equals(status)) {
                statusText.setText("当前状态：待审核");
            } else if ("3".equals(status)) {
                statusText.setText("当前状态：审核未通过");
                reasonText.setText("被拒原因：" + formationInfo.getReject_reason());
            } else if ("10".equals(status)) {
                statusText.setText("当前状态：被屏蔽");
                reasonText.setText("屏蔽原因：" + formationInfo.getShield_reason());
            }
        }

        // Rebuilt on every bind so the share content follows the latest loaded plan.
        buildShareContent();
    }

    /**
     * 读取Id
     */
    private void readIntentId() {
        // Launches through start or startForResult put the id in the extras; a launch from a URI
        // falls back to its "id" query parameter, and if both are missing formationId stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            formationId = bundle.getString("id");
        }
        if (TextUtils.isEmpty(formationId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                formationId = uri.getQueryParameter("id");
            }
        }
    }


    /**
     * 评论点击监听
     */
    private void setupCommentAdapter() {
        // Replies from the adapter arrive with a prepared SendCommentInfo, which is loaded into
        // the shared input view after ensureInputView attaches it.
        CommentActionListener actionListener = new CommentActionListener() {
            @Override
            public void onReplyToComment(SendCommentInfo commentInfo) {
                ensureInputView();
                inputEditView.setCommentInfo(commentInfo);
            }

            @Override
            public void onUserClick(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", id);
                RouterUtil.navigate(FormationDetailActivity.this, RouteConfig.MODULE_USER, "/userCenter", bundle);
            }

            @Override
            public void onCommentUp(String id, String uId, String replyId) {

                // Liking a comment needs a login; the request passes "1" where the plan like in
                // submitUpAction passes "0", and both responses are ignored.
                if (!AccountManager.getInstance().isLogin()) {
                    RouterUtil.navigate(FormationDetailActivity.this, RouteConfig.MODULE_USER, "/login");
                    return;

                }
                disposables.add(BlctNetHelper.INSTANCE.addUpAction(id, "1", "0", "blzz")
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<Boolean>>() {
                            @Override
                            public void accept(Result<Boolean> booleanResult) throws Exception {

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        }));
            }

            @Override
            public void onImageClick(ArrayList<String> data, int positon) {
                // Image taps open the news module's image list with this plan's id as topic id and
                // the fixed game alias.
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic_list", data);
                bundle.putInt("pic_current_position", positon);
                bundle.putString("game_alias", "blzz");
                bundle.putString("topic_id", formationId);
                RouterUtil.navigate(FormationDetailActivity.this, RouteConfig.MODULE_NEWS, "/imageListDetail", bundle);
            }

            @Override
            public void onReplyToReply(SendCommentInfo commentInfo) {
                ensureInputView();
                inputEditView.setCommentInfo(commentInfo);
            }

            @Override
            public void onCommentClick(String commentId) {
                Bundle bundle = new Bundle();
                // The same comment id is placed under three keys for the comment detail route.
                bundle.putString("game_card_name", commentId);
                bundle.putString("game_label", commentId);
                bundle.putString("comment_id", commentId);
                bundle.putString("game_alias", "blzz");
                RouterUtil.navigate(FormationDetailActivity.this, RouteConfig.MODULE_NEWS, "/commentDetail", bundle);
            }
        };

        commentAdapter.setActionListener(actionListener);


    }

    /**
     * 打开评论输入
     */
    private void openCommentInput() {
        // A fresh SendCommentInfo carries only the topic id, so the comment is a top-level one and
        // not a reply; the game alias is added later in onSend.
        ensureInputView();
        SendCommentInfo commentInfo = new SendCommentInfo();
        commentInfo.setTopicId(formationId);
        inputEditView.setCommentInfo(commentInfo);
    }

    /**
     * 加载页面数据
     */

    private void retryLoad() {
        // Both requests run independently; only the plan detail drives the status overlay, so a
        // failed error-type load alone does not show an error.
        mainStatusView.showLoadingAnimated();
        loadErrorTypes();
        loadFormationDetail();
    }

    /**
     * The container is emptied before the view is added again, since Android refuses to add a
     * child that already has a parent.
     */
    private void ensureInputView() {
        inputContainer.removeAllViews();
        if (inputEditView == null) {
            // On first use the input view is built once and its send listener installed; later
            // calls only refocus the existing view.
            loadingDialog = new LoadingDialog(this);

            inputEditView = new CommentInputView(this);
            inputEditView.enableDrafts();
            inputEditView.getView();
            inputEditView.bindKeyboardListener(this);

            // Emoji pages other than the first get a lock view added and the first page has it
            // removed, through BaseActivity helpers.
            inputEditView.setPageListener(new CommentInputView.EmojiPageListener() {
                @Override
                public void onFirstPageSelected(ViewPager viewPager) {
                    removeLockView(viewPager);
                }

                @Override
                public void onOtherPageSelected(ViewPager viewPager) {
                    addLockView(viewPager);
                }
            });

            inputEditView.setSendListener(new CommentInputListener() {
                @Override
                public void onSend(SendCommentInfo info) {
                    // A send needs a network connection and a login; without a registered
                    // IUserService the send is dropped without feedback.
                    if (!NetworkUtil.checkNetwork(FormationDetailActivity.this)) {
                        return;
                    }
                    if (!AccountManager.getInstance().isLogin()) {
                        RouterUtil.toLogin(FormationDetailActivity.this);
                        return;
                    }
                    info.setGameAlias("blzz");
                    Object object = RouterRegister.getInstance().getService(IUserService.class.getSimpleName());
                    if (object == null) {
                        return;
                    }
                    try {
                        IUserService service = (IUserService) object;
                        // checkEvaluation decides whether sendCommont runs; inside it replies need
                        // permission 2 and top-level comments permission 1, the same codes later
                        // passed to recordSuccess.
                        service.checkEvaluation(FormationDetailActivity.this, getSupportFragmentManager(), new OnSendCommontListner() {
                            @Override
                            public void sendCommont() {
                                if (info.isReply()) {
                                    if (!PermissionChecker.getInstance().hasPermission(2)) {
                                        PermissionChecker.getInstance().showNoPermissionTip(FormationDetailActivity.this);
                                        return;
                                    }
                                } else {
                                    if (!PermissionChecker.getInstance().hasPermission(1)) {
                                        PermissionChecker.getInstance().showNoPermissionTip(FormationDetailActivity.this);
                                        return;
                                    }
                                }
                                sendComment(info);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSendText(String text) {

                }
            });
        } else {
            inputEditView.focusInput();
        }
        // The view is attached on every call, whether it was just built or reused.
        inputContainer.addView(inputEditView.getView());
    }

    private void setupRecyclerTouch() {
        statusRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                // While the input view is attached, any touch on the list hides it and is
                // intercepted, so that tap never reaches a list item.
                if (inputContainer.getChildCount() > 0) {
                    hideInputView();
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * 构建分享内容
     */
    private void buildShareContent() {
        // Requires a loaded formationInfo; the share URL is used as page URL, title URL and site
        // URL alike.
        shareContent = new ShareContent();
        shareContent.setShareType("share_webpage");
        // The title is a fixed prefix, the plan title and a fixed suffix; a null title is
        // concatenated as the text "null".
        String title = "部落冲突-" + formationInfo.getTitle() + "阵型图";
        shareContent.setTitle(title);
        shareContent.setText(formationInfo.getContent());
        shareContent.setUrl(formationInfo.getShare_url());
        shareContent.setSite(getResources().getString(R.string.app_name));
        shareContent.setUserName("WECHAT_ACCOUNT_ID_PLACEHOLDER");
        shareContent.setTitleUrl(formationInfo.getShare_url());
        shareContent.setSiteUrl(formationInfo.getShare_url());
        // The first image becomes the thumbnail; plans without images are shared without one.
        if (formationInfo.getImageUrls() != null && formationInfo.getImageUrls().size() > 0) {
            shareContent.setImageUrl(formationInfo.getImageUrls().get(0).getImage_url());
        }
    }

    /**
     * 初始化页面
     */

    private void initViews() {
        // The disposable container and loading dialog must exist before any request or dialog
        // call, so they are created first.
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);

        // 报错
        reportErrorButton = findViewById(R.id.ivReportError);
        reportErrorButton.setOnClickListener(clickListener);


        // 状态
        mainStatusView = findViewById(R.id.statusView);
        // The retry button reruns both initial requests through retryLoad.
        mainStatusView.setRetryClickListener(view -> {
            retryLoad();
        });

        // 无图图片
        emptyImage = findViewById(R.id.img_empty_temp);

        // 返回按钮
        backButton = findViewById(R.id.iv_back);
        shareButton = findViewById(R.id.img_share);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        // 轮播图

        bannerView = findViewById(R.id.banner_view);
        bannerView.setImageLoader(new BannerPlaceHolderGlideLoader());
        //设置指示器位置（当banner模式中有指示器时）
        bannerView.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        bannerView.setIndicatorGravity(BannerConfig.CENTER);
        bannerView.setBannerAnimation(DefaultTransformer.class);
        bannerView.isAutoPlay(true);
        // bannerListener was created by initListeners, which onCreate calls before this method.
        bannerView.setOnBannerListener(bannerListener);

        // 指示器底部间距25dp
        try {
            // Reaches into the banner's own views: the second child of its first child is expected
            // to hold the indicator with RelativeLayout params, and its bottom margin is set to
            // 25dp; any other structure throws, is caught, and keeps the library default.
            ViewGroup vg1 = (ViewGroup) bannerView.getChildAt(0);
            ViewGroup vg2 = (ViewGroup) vg1.getChildAt(1);
            View point = vg2.getChildAt(0);
            RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) point.getLayoutParams();
            ps.bottomMargin = DensityUtil2.dp2px(25f, this);
            point.setLayoutParams(ps);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 设置头像
        headImage = findViewById(R.id.iv_head);
        vFlagImage = findViewById(R.id.img_v_flag);
        userNameText = findViewById(R.id.tv_user_name);
        timeText = findViewById(R.id.tv_time);
        planNameText = findViewById(R.id.tv_plan_name);
        copyButton = findViewById(R.id.img_copy);
        copyButton.setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);
        userNameText.setOnClickListener(clickListener);


        /**
         * 头部
         */
        headerView = LayoutInflater.from(this).inflate(R.layout.blct_head_formation_detail, null);


        descText = headerView.findViewById(R.id.tv_desc);
        statusLayout = headerView.findViewById(R.id.ll_status);
        statusText = headerView.findViewById(R.id.tv_status);
        reasonText = headerView.findViewById(R.id.tv_reason);
        LinearLayout layoutContainer = headerView.findViewById(R.id.containerTypeTag);
        originalLayout = headerView.findViewById(R.id.layoutOriginal);
        recommendLayout = headerView.findViewById(R.id.layoutRecommend);
        formationTypeLayout = headerView.findViewById(R.id.layoutFormationType);
        formationTypeText = headerView.findViewById(R.id.tvFormationType);


        commentFilterLayout = headerView.findViewById(R.id.rl_comment_filter);
        allCommentTab = headerView.findViewById(R.id.tv_all_comment);
        // The all-comments tab starts bold to match the selection that bindFormationData makes
        // later.
        allCommentTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        ownerCommentTab = headerView.findViewById(R.id.tv_owner_comment);
        orderTypeText = headerView.findViewById(R.id.tv_order_type);
        allCommentTab.setOnClickListener(clickListener);
        ownerCommentTab.setOnClickListener(clickListener);
        orderTypeText.setOnClickListener(clickListener);


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.loadmore_view);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Auto load-more is off, so the next page is requested only when the user pulls up.
        refreshLayout.setEnableAutoLoadMore(false);
        // Without a network the load-more spinner is stopped at once so it does not stay visible.
        refreshLayout.setOnLoadMoreListener((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) layout -> {
            if (!NetworkUtil.checkNetwork(FormationDetailActivity.this)) {
                refreshLayout.finishLoadMore();
                return;
            }
            loadComments(false);
        });
        // Pull-to-refresh reloads only the comments from the first page, not the plan detail.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                if (!NetworkUtil.checkNetwork(FormationDetailActivity.this)) {
                    refreshLayout.finishRefresh();
                    return;
                }

                loadComments(true);
            }
        });


        // 数据部分
        statusRecyclerView = (StatusHeaderRecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        statusRecyclerView.setLayoutManager(layoutManager);

        // 评论数据
        comments = new ArrayList<>();
        // The adapter does not read the comments field directly; loadComments passes the list
        // through setLatestComments.
        commentAdapter = new CommentAdapter(this);
        statusRecyclerView.setAdapter(commentAdapter);
        setupRecyclerTouch();

        // 评论点击
        setupCommentAdapter();

        // The header is added after the adapter is set, and the empty-state footer after it.
        statusRecyclerView.addHeaderView(headerView);

        // The footer status view stays hidden until a load returns no comments at all.
        emptyView = getLayoutInflater().inflate(R.layout.item_empty_content_view, statusRecyclerView, false);

        footerStatusView = (LoadStatusView) emptyView.findViewById(R.id.footer_statusView);

        footerStatusView.setEmptyAttention(R.drawable.no_comments_ic, "同学请坐，这里还有沙发");
        footerStatusView.setVisibility(View.GONE);

        // 添加空数据页脚
        statusRecyclerView.addFooterView(emptyView);

        // 输入框布局
        inputContainer = findViewById(R.id.input_edit_root);
        commentBar = findViewById(R.id.cl_comment_view);

        // 输入提示
        inputHintView = findViewById(R.id.detail_input);

        // 点赞数量
        upCountView = findViewById(R.id.bottom_up_count);

        // 留言数量
        msgCountView = findViewById(R.id.bttom_msg_count);

        deletePlanView = findViewById(R.id.tv_delete_plan);
        deletePlanView.setOnClickListener(clickListener);

        inputHintView.setOnClickListener(clickListener);
        upCountView.setOnClickListener(clickListener);
    }


    // 清除输入框
    private void clearInputView() {
        // Requires inputEditView to exist; it is called only after a successful send, which in
        // turn needs the input view.
        inputContainer.removeAllViews();
        inputEditView.clearAll();
    }

    // 隐藏输入框
    private void hideInputView() {
        if (inputEditView != null) {
            // Ends input, then reads the draft saved under this plan id so the bottom hint shows
            // unsent text, or the default prompt when none is saved.
            inputEditView.finishInput();
            String draftText = inputEditView.getDraft(formationId);
            if (!TextUtils.isEmpty(draftText)) {
                inputHintView.setText(draftText);
            } else {
                inputHintView.setText("说说你的看法...");
            }

        }
        inputContainer.removeAllViews();
    }

    /**
     * 删除弹窗
     */
    private void showDeleteConfirm() {

        // An open confirmation is closed first so only one is on screen; the left button confirms
        // and starts deleteFormation.
        if (styleDialog != null && styleDialog.isShowing()) {
            styleDialog.dismiss();
        }

        styleDialog = DialogFactory.createDialog2();
        styleDialog.setContentMessage("确认删除");
        styleDialog.setDescribtionMessage("删除后该方案不可恢复，待审核的方案也会取消审核");
        styleDialog.setLeftButtonMessage("确认删除");
        styleDialog.setRightButtonMessage("取消");
        styleDialog.setLeftClickListener(view -> {
            styleDialog.dismiss();
            deleteFormation();
        });
        styleDialog.setRightClickListener(view -> {
            styleDialog.dismiss();
        });

        styleDialog.showStyleDialog(this);
    }

    /**
     * 报错弹窗
     */
    private void showReportDialog() {

        // Depends on loadErrorTypes having returned a non-empty list; until then only a toast is
        // shown.
        if (errorTypes == null || errorTypes.size() == 0) {
            ToastUtil.show("暂未获取到错误类型数据");
            return;
        }

        // The dialog's submit hands the chosen type and text to reportError.
        ChoiceErrorDialogFragment dialogFragment = ChoiceErrorDialogFragment.newInstance(errorTypes);
        dialogFragment.setSubmitListener(new ChoiceErrorDialogFragment.OnSubmitListener() {
            @Override
            public void onSubmit(String errorType, String content) {
                reportError(errorType, content);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "choiceErrorDialog");
    }


    /**
     * 分享弹窗页面
     */
    private void showShareDialog() {
        // Does nothing before the plan has loaded, because the menu depends on its owner and the
        // share content on its data.
        if (null == formationInfo) {
            return;
        }
        if (shareDialog == null) {
            List<PlatformDetailBean> list = new ArrayList<>();

            // 收藏
            collectPlatform = new PlatformDetailBean();
            collectPlatform.setNameCh(COLLECT_ICON);
            // The initial favorite icon follows isCollected at build time; later changes update
            // the same collectPlatform object.
            if (isCollected) {
                collectPlatform.setPlatformIcon(R.drawable.tc_shoucang_ic);
            } else {
                collectPlatform.setPlatformIcon(R.drawable.tc_shoucang_ic_d);
            }
            list.add(collectPlatform);

            // The owner gets a delete entry; everyone else gets error-report and report entries,
            // so the menu holds three or four items in total.
            if (formationInfo.getUser_id().equals(AccountManager.getInstance().getUserId())) {
                // 删除方案
                PlatformDetailBean deleteIcon = new PlatformDetailBean();
                deleteIcon.setPlatformIcon(R.drawable.black_delete_ic);
                deleteIcon.setNameCh(DELETE_ICON);
                list.add(deleteIcon);
            } else {
                // 报错
                PlatformDetailBean errorIcon = new PlatformDetailBean();
                errorIcon.setNameCh(ERROR_ICON);
                errorIcon.setPlatformIcon(R.drawable.note_ic);
                list.add(errorIcon);

                // 举报
                PlatformDetailBean reportIcon = new PlatformDetailBean();
                reportIcon.setNameCh(REPROT_ICON);
                reportIcon.setPlatformIcon(R.drawable.report_ic);
                list.add(reportIcon);
            }

            // 复制链接
            PlatformDetailBean copyIcon = new PlatformDetailBean();
            copyIcon.setNameCh(URL_ICON);
            copyIcon.setPlatformIcon(R.drawable.tc_fuzhilianjie_ic);
            list.add(copyIcon);

            shareDialog = new ShareManager2(this);
            shareDialog.setPlatforms(list);
            shareDialog.setShareListener(shareListener);

            shareDialog.setSelectListener(name -> {
                // Names are mapped to an index first; a name matching none of the labels keeps -1
                // and triggers nothing.
                int type = -1;
                switch (name) {
                    case COLLECT_ICON:
                        type = 0;
                        break;
                    case ERROR_ICON:
                        type = 1;
                        break;
                    case REPROT_ICON:
                        type = 2;
                        break;
                    case DELETE_ICON:
                        type = 3;
                        break;
                    case URL_ICON:
                        type = 4;
                        break;
                }

                switch (type) {
                    case 0:
                        onCollectClick();
                        break;
                    case 1:
                        showReportDialog();
                        break;
                    // Report checks connectivity and then shows its toast without sending any
                    // request; with no network the lambda returns and no toast appears.
                    case 2:
                        // 获取网络是否连接
                        if (!NetworkUtil.checkNetwork(this)) {
                            return;
                        }
                        ToastUtil.show(this, "举报成功");
                        break;
                    case 3:
                        showDeleteConfirm();
                        break;
                    case 4:
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the plan's share URL, not the plan code that copyFormationCode
                        // copies.
                        clip.setPrimaryClip(ClipData.newPlainText("share", formationInfo.getShare_url()));
                        ToastUtil.show(this, "链接复制成功");
                        break;
                }
            });
        }
        // Called on every click, including when the dialog was built earlier.
        shareDialog.checkPermissionAndShow();
    }

    // 打开用户中心
    private void openUserCenter() {
        // Opens the author's home only after the plan has loaded, because the author id comes from
        // it.
        if (null != formationInfo) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", formationInfo.getUser_id());
            RouterUtil.openUserHome(this, bundle);
        }
    }


    // 选择所有评论
    private void selectAllComments() {
        // The guard stops repeated taps from reloading; entering this tab always resets the order
        // to newest first and reloads from the first page.
        if (!allCommentSelected) {
            allCommentSelected = true;
            allCommentTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ownerCommentTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            orderTypeText.setVisibility(View.VISIBLE);
            orderTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.moments_qz_new_ic, 0, 0, 0);
            orderTypeText.setText("最新");
            isNewestFirst = true;
            sortType = "desc";
            loadComments(true);
        }

    }

    // 切换顺序
    private void toggleOrder() {
        // Each tap flips the order and reloads from the first page, for example newest sends
        // "desc" and the next tap sends "asc"; the toggle is hidden on the owner tab, so it only
        // runs while all comments are shown.
        isNewestFirst = !isNewestFirst;
        orderTypeText.setCompoundDrawablesWithIntrinsicBounds(isNewestFirst ? R.drawable.moments_qz_new_ic : R.drawable.moments_qz_earliest_ic, 0, 0, 0);
        orderTypeText.setText(isNewestFirst ? "最新" : "最早");
        sortType = isNewestFirst ? "desc" : "asc";
        loadComments(true);
    }

    // 选择楼主
    private void selectOwnerComments() {
        // Switching to the owner tab hides the order toggle and loads with sortType "owner";
        // returning to all comments resets the order to newest.
        if (allCommentSelected) {
            allCommentSelected = false;
            allCommentTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            ownerCommentTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            orderTypeText.setVisibility(View.GONE);

            sortType = "owner";
            loadComments(true);
        }
    }

    /**
     * 打开方案详情页
     *
     * @param activity
     * @param id
     */
    public static void start(Activity activity, String id) {
        // Puts the id under the "id" extra that readIntentId reads.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityUtil.startActivity(activity, FormationDetailActivity.class, bundle);
    }

    /**
     * 打开方案详情页
     *
     * @param activity
     * @param id
     * @param requestCode
     */
    public static void startForResult(Activity activity, String id, int requestCode) {
        // The caller receives RESULT_OK with the "formation_collect" flag when the user leaves
        // through the back button or back key.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ActivityUtil.startActivityForResult(activity, FormationDetailActivity.class, bundle, requestCode);
    }


    /**
     * 报错
     *
     * @param errorType
     * @param content
     */
    private void reportError(String errorType, String content) {
        // Requires a network connection; the loading dialog is dismissed in both outcomes.
        if (!NetworkUtil.checkNetwork(this)) {
            return;
        }

        loadingDialog.show();
        disposables.add(BlctNetHelper.INSTANCE.reportErrorType(formationId, errorType, content)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        loadingDialog.dismiss();
                        // The thanks toast appears only when the response reports success; an
                        // ApiException shows the server message and other errors show nothing.
                        if (booleanBeanResult.getData().isIs_success()) {
                            ToastUtil.show("感谢反馈，我们会尽快核实");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        if (throwable instanceof ApiException) {
                            ApiException api = (ApiException) throwable;
                            ToastUtil.show(api.getMessage());
                        }

                    }
                }));
    }

    /**
     * 发送有图评论
     *
     * @param commentInfo
     */
    private void uploadImagesAndSend(SendCommentInfo commentInfo) {

        // Uploads the images one at a time in list order, collects their attachment ids, and sends
        // the comment with those ids and its text fields in one request.
        List<ImageItem> imageItems = commentInfo.getImageList();
        // concatMap keeps upload order; indexOf gives each item's position, so a repeated item
        // reports the index of its first occurrence.
        disposables.add(io.reactivex.Flowable.fromIterable(imageItems)
                .concatMap(item -> BlctNetHelper.INSTANCE.upLoadPicFile(item.name, item.path, "10", imageItems.size(), imageItems.indexOf(item)))
                .buffer(commentInfo.getImageList().size())
                .flatMap(io.reactivex.Flowable::fromIterable)
                .map(result -> result.getData().getAttachment_id()).buffer(commentInfo.getImageList().size())
                .map(strings -> buildImageIdMap(strings)).flatMap(imageMap -> {
                    imageMap.put("params[content]", commentInfo.getContent());
                    imageMap.put("params[parent_id]", commentInfo.getParentId());
                    imageMap.put("params[to_post_id]", commentInfo.getToPostId());
                    imageMap.put("params[to_user_id]", commentInfo.getToUserId());
                    imageMap.put("params[dynamic_id]", commentInfo.getTopicId());
                    imageMap.put("params[game_alias]", commentInfo.getGameAlias());
                    return BlctNetHelper.INSTANCE.sendComment(imageMap);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Result>) booleanBeanResult -> {
                    loadingDialog.dismiss();
                    if (booleanBeanResult == null || booleanBeanResult.getData() == null || !((BooleanBean) booleanBeanResult.getData()).isIs_success()) {
                        return;
                    }
                    // On success, event 1001 is posted, the permission use is recorded as 2 for
                    // replies or 1 for top-level comments, the input is cleared and comments
                    // reload from the first page; the displayed comment count is not changed on
                    // this path.
                    CommentEventHelper.getInstance().post(1001);
                    PermissionChecker.getInstance().recordSuccess(commentInfo.isReply() ? 2 : 1);
                    ToastUtil.show(this, "发送成功");
                    clearInputView();
                    loadComments(true);
                }, e -> {
                    loadingDialog.dismiss();
                    // A network error shows the network message and an ApiException its own
                    // message; other errors only dismiss the dialog.
                    if (e instanceof NetException) {
                        NetworkUtil.showNetworkError(this);
                    } else if (e instanceof ApiException) {
                        ApiException api = (ApiException) e;
                        ToastUtil.show(api.getMessage());
                    }
                }));
    }

    /**
     * 加载评论列表
     *
     * @param isRefresh 是否刷新
     */
    private void loadComments(boolean isRefresh) {
        // A refresh resets the cursor so the request starts from the first page; load-more keeps
        // the cursor from the last load.
        if (isRefresh) {
            lastCommentSort = "0";
        }
        Map<String, String> params = new HashMap<>();
        params.put("params[type]", sortType);
        params.put("params[sort]", "0");
        params.put("params[includeLast]", "0");
        params.put("params[dynamicId]", formationId);
        params.put("params[tagsFilter]", "0");
        params.put("params[game_alias]", "blzz");
        // The cursor is passed separately from the fixed parameter map, which carries sortType,
        // this plan's id and the game alias.
        disposables.add(BlctNetHelper.INSTANCE.getDetailComment(params, lastCommentSort)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Result>) result -> {
                    // Both indicators are stopped on every result, since the same callback serves
                    // refresh and load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    List<CommentDetailBean> dataList = (List<CommentDetailBean>) result.getData();
                    if (dataList == null) {
                        dataList = new ArrayList<>();
                    }

                    // Refreshing replaces the held list; load-more appends the new page to it.
                    if (isRefresh) {
                        comments.clear();
                    }
                    comments.addAll(dataList);

                    refreshLayout.setEnableLoadMore(true);

                    // With no comments at all, the empty footer is sized to the list height minus
                    // the header height so it fills the remaining space, and load-more is turned
                    // off.
                    if (comments.size() == 0) {
                        commentAdapter.setLatestComments(comments);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusRecyclerView.getMeasuredHeight() - statusRecyclerView.getHeaderHeight());
                        footerStatusView.setLayoutParams(lp);
                        footerStatusView.setVisibility(View.VISIBLE);
                        footerStatusView.showEmpty();
                        refreshLayout.setEnableLoadMore(false);
                    } else {
                        footerStatusView.setVisibility(View.GONE);
                        footerStatusView.clearViews();
                        // The cursor becomes the last held comment's sort value, so a following
                        // load-more continues after it.
                        lastCommentSort = comments.get(comments.size() - 1).getSort();
                        commentAdapter.setLatestComments(comments);
                        // 没有更多数据
                        if (dataList.size() == 0) {
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.setNoMoreData(false);
                        }
                    }

                    // After 800 ms a new GifScrollHelper is attached and the list is scrolled by
                    // one pixel, which makes RecyclerView report a scroll to its listeners without
                    // user input.
                    statusRecyclerView.postDelayed(() -> {
                        gifScroller = new GifScrollHelper();
                        gifScroller.attachToRecyclerView(statusRecyclerView);
                        statusRecyclerView.scrollBy(0, 1);
                    }, 800);

                }, e -> {
                    // On failure the indicators stop and the empty footer is hidden; the comments
                    // already held stay on screen.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    footerStatusView.setVisibility(View.GONE);
                    footerStatusView.clearViews();
                }));
    }

    /**
     * 发送评论
     *
     * @param commentInfo
     */
    private void sendComment(SendCommentInfo commentInfo) {
        // The loading dialog shown here is dismissed in submitComment or uploadImagesAndSend,
        // whichever path the image list selects.
        loadingDialog.show();
        if (commentInfo.getImageList().isEmpty()) {
            submitComment(commentInfo);
        } else {
            uploadImagesAndSend(commentInfo);
        }
    }


    /**
     * 点赞
     *
     * @param id
     */
    private void praiseComment(String id) {
        // Sends a like for one comment; both outcomes are ignored, so nothing on screen changes.
        disposables.add(BlctNetHelper.INSTANCE.praiseComment(id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Footer inflated in initViews that holds footerStatusView.
     */
    private View emptyView;

    /**
     * 构造imageID
     *
     * @param imageIds
     */
    private Map<String, String> buildImageIdMap(List<String> imageIds) {
        // Keys are indexed by list position, for example ids [7, 9] give params[image_ids][0]=7
        // and params[image_ids][1]=9; an empty list gives an empty map.
        Map<String, String> imageMap = new HashMap<>();
        for (int i = 0; i < imageIds.size(); i++) {
            String id = imageIds.get(i);
            imageMap.put("params[image_ids][" + i + "]", id);
        }
        return imageMap;
    }

    /**
     * Besides handling back, its handler runs the delayed navigation in copyFormationCode.
     */
    private ImageView backButton;  // 回退

    /**
     * 给方案点赞
     */

    private void onUpClick() {
        // 获取网络是否连接
        if (!NetworkUtil.checkNetwork(this)) {
            return;
        }
        // A logged-out user is sent to login after the network check, so the like is not counted.
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.toLogin(this);
            return;
        }
        // The like is counted on screen before the request: a count of "12" becomes "13" in both
        // the view and formationInfo, and it stays so whatever the server answers; Integer.valueOf
        // requires the stored count to be numeric.
        if (!hasLiked) {
            hasLiked = true;
            int up = Integer.valueOf(formationInfo.getGood_count());
            upCountView.setText("" + (up + 1));
            formationInfo.setGood_count("" + (up + 1));
            upCountView.setSelected(true);
            submitUpAction();
        } else {
            ToastUtil.show("您已经点过赞了");
        }
    }

    // 返回方法
    private void finishWithResult() {
        // Used by both the back button and the back key, so the caller always learns the latest
        // favorite state on those exits.
        Intent intent = new Intent();
        intent.putExtra("formation_collect", isCollected);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 复制方法
    private void onCopyClick() {
        // 获取网络是否连接
        if (!NetworkUtil.checkNetwork(this)) {
            // Without a network connection the code is not copied and no favorite request is made.
            return;
        }
        // 复制，并且跳转
        copyFormationCode();
    }

    // 收藏事件
    private void onCollectClick() {
        // Only reached from the share menu, so collectPlatform and shareDialog are non-null by the
        // time the success callback uses them.
        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.toLogin(this);
            return;
        }

        // 获取网络是否连接
        if (!NetworkUtil.checkNetwork(this)) {
            return;
        }

        loadingDialog.show();
        // The request depends on the current state: a favorited plan is removed from favorites,
        // any other is added.
        io.reactivex.Flowable<Result<BooleanBean>> call = isCollected ? BlctNetHelper.INSTANCE.favDeleteFormation(formationId) : BlctNetHelper.INSTANCE.favFormation(formationId);

        disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BooleanBean>>() {

            @Override
            public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                loadingDialog.dismiss();
                // The toast is chosen before the flag flips, so it describes the action that just
                // completed.
                ToastUtil.show(isCollected ? "取消收藏成功" : "已收藏到方案列表");

                isCollected = !isCollected;
                if (isCollected) {
                    collectPlatform.setPlatformIcon(R.drawable.tc_shoucang_ic);
                } else {
                    collectPlatform.setPlatformIcon(R.drawable.tc_shoucang_ic_d);
                }
                shareDialog.dismissDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadingDialog.dismiss();
                // On failure isCollected is unchanged, so the toast names the action that was
                // attempted.
                ToastUtil.show(isCollected ? "取消收藏失败" : "收藏失败");

            }
        }));
    }

    /**
     * 点赞，调用add接口
     */
    private void submitUpAction() {
        // Likes the plan itself with the same endpoint used for comment likes but a different
        // second argument; the response is ignored.
        disposables.add(BlctNetHelper.INSTANCE.addUpAction(formationId, "0", "0", "blzz")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> booleanResult) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * 发送主页评论
     */
    public void submitComment(SendCommentInfo commentInfo) {
        // The single comment is wrapped in a Flowable so that building the parameter map and
        // sending it both run on the io scheduler.
        disposables.add(io.reactivex.Flowable.fromArray(commentInfo)
                .flatMap(comment -> {
                    Map<String, String> commentMap = new HashMap<>();
                    commentMap.put("params[content]", comment.getContent());
                    commentMap.put("params[parent_id]", comment.getParentId());
                    commentMap.put("params[to_post_id]", comment.getToPostId());
                    commentMap.put("params[to_user_id]", comment.getToUserId());
                    commentMap.put("params[dynamic_id]", comment.getTopicId());
                    commentMap.put("params[game_alias]", comment.getGameAlias());
                    return BlctNetHelper.INSTANCE.sendComment(commentMap);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Result>) booleanBeanResult -> {
                    loadingDialog.dismiss();
                    // A missing or unsuccessful response only dismisses the loading dialog,
                    // leaving the input and the comment list unchanged.
                    if (booleanBeanResult == null || booleanBeanResult.getData() == null || !((BooleanBean) booleanBeanResult.getData()).isIs_success()) {
                        return;
                    }
                    CommentEventHelper.getInstance().post(1001);
                    // Records the permission use with the same codes that the send check used: 2
                    // for replies, 1 for top-level comments.
                    if (commentInfo.isReply()) {
                        PermissionChecker.getInstance().recordSuccess(2);
                    } else {
                        PermissionChecker.getInstance().recordSuccess(1);
                    }
                    // The shown count must parse as an integer. Each send raises the displayed
                    // value by one, while formationInfo keeps the original count.
                    msgCountView.setText("" + (Integer.valueOf(msgCountView.getText().toString()) + 1));
                    ToastUtil.show(this, "发送成功");
                    clearInputView();
                    loadComments(true);
                }, e -> {
                    loadingDialog.dismiss();
                    if (e instanceof NetException) {
                        NetworkUtil.showNetworkError(this);
                    } else if (e instanceof ApiException) {
                        ApiException api = (ApiException) e;
                        ToastUtil.show(api.getMessage());
                    }
                })
        );
    }

    /**
     * 删除评论
     *
     * @param id
     * @param event
     */
    public void deleteCommentRequest(String id, DeleteCommentEvent event) {
        // Success removes the comment or reply from the adapter in place without reloading; a
        // reported failure or any error shows a toast, while a null response or body does nothing.
        disposables.add(BlctNetHelper.INSTANCE
                .deleteComment(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        if (booleanBeanResult != null && booleanBeanResult.getData() != null) {
                            if (booleanBeanResult.getData().isIs_success()) {
                                commentAdapter.removeComment(event.isReply(), event.getCommentId(), event.getReplyId());
                                return;
                            } else {
                                ToastUtil.show("删除失败");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show("删除失败");
                    }
                }));
    }


    /**
     * 删除事件监听，有两种类型的评论，一种是普通评论，一种是回复
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void commentDeleteEvent(DeleteCommentEvent event) {
        // Runs on whichever thread posts the event, since the mode is POSTING; the request result
        // is observed on the main thread before the adapter changes.
        if (event == null) {
            return;
        }
        String id;
        // A reply is deleted by its reply id and a top-level comment by its comment id; an empty
        // id sends no request.
        if (event.isReply()) {
            id = event.getReplyId();
        } else {
            id = event.getCommentId();
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        deleteCommentRequest(id, event);
    }

    /**
     * 选择图片返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only image-picker results with data are handled; the selected items are passed to the
        // input view, and any exception, such as a failed cast or a missing input view, shows an
        // error toast.
        if (resultCode == ImagePickerHelper.RESULT_CODE_ITEMS && data != null) {
            try {
                Serializable obj = data.getSerializableExtra("extra_result_items");
                if ((obj instanceof ArrayList)) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) obj;
                    inputEditView.setSelectedImages(images);
                }
            } catch (Exception e) {
                ErrorToast.show("选择图片出错");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through finishWithResult so the caller receives the favorite
        // flag.
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_formation_detail);
        // Registered before any request starts so deletion events posted while this screen is
        // alive reach commentDeleteEvent.
        EventBus.getDefault().register(this);
        // initListeners must precede initViews, which attaches the banner listener, and
        // readIntentId must precede retryLoad, whose requests use formationId.
        initListeners();
        readIntentId();
        initViews();
        retryLoad();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and disposing stop pending requests and events from calling back into
        // views of a destroyed screen.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
    }
}
