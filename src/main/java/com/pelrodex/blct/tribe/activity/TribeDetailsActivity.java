/*
 * Shows one tribe's detail page. It reads a tribe id and tag from the launching intent or a link,
 * asks the presenter for the tribe record and, when a config switch allows, for scraped tribe
 * data, then fills the header and a dynamic-list fragment from the callbacks. The presenter
 * answers through the TribeInfoView methods, which store tribeDetail and luaTribeInfo for later
 * clicks: recruiting opens a card with both, the share button appears only once scraped data is
 * held, and copying and refreshing use the tag. Sharing runs in order: permission request, then an
 * on-screen capture into shareBitmap, then the share sheet built in initShareHelper, which reads
 * that bitmap back. The label of the manage button doubles as the membership state that its click
 * handler branches on.
 */
package com.pelrodex.blct.tribe.activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ucm.config.Analytics;
import app.ucm.config.GameDataStore;
import app.ucm.config.UcmConfigManager;

import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.api.TribeInfoView;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.tribe.fragment.TribeDynamicListFragment;
import com.pelrodex.blct.tribe.presenter.TribeDetailPresenter;
import com.pelrodex.blct.view.PublishPopup;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The activity is both the click listener for every header control and the view its presenter
 * calls back; onClick dispatches by view id.
 */
public class TribeDetailsActivity extends BaseMvpActivity<TribeDetailPresenter> implements View.OnClickListener, TribeInfoView {


    private TextView titleText;             //部落标题
    private AppCompatImageView avatarImage;         //部落图标
    private AppCompatTextView nameText;             //部落名称
    private AppCompatTextView infoText;             //部落信息
    private TextView manageText;            //部落操作
    private AppCompatImageView shareImage;          //部落分享信息
    private AppCompatImageView refreshImage;        //部落数据刷新
    private AppCompatTextView levelText;            //显示等级
    private ImageView bgImage;
    private AppCompatTextView codeText;
    private AppCompatTextView recruitText;          //部落招募
    private FrameLayout publishLayout;              //发布事件
    private View headerLayout;

    /**
     * Starts as the intent extra or link parameter and is replaced by the id of each loaded detail
     * record; the fragment, the presenter calls and the publish bundle all read it.
     */
    private String tribeId;

    /**
     * Holds the caller's tag until a non-empty uk_label replaces it; it is what gets copied to the
     * clipboard and, with '#' stripped, sent on manual refresh, so an empty tag blocks refresh.
     */
    private String tribeTag;
    //动态列表
    private TribeDynamicListFragment dynamicFragment;
    //申请弹框
    private AnzoUiDialog1Fragment applyDialog;
    //复制通知
    private AnzoUiDialog7Fragment copySuccessDialog;

    //Lua部落数据
    private LuaTribeInfoEntity luaTribeInfo;

    //部落默认部落信息
    private TribeDetailEntity tribeDetail;

    //Scrapy 接口开关
    private boolean scrapyEnabled;

    /**
     * Created on the first publish click and reused after that.
     */
    PublishPopup publishPopup;

    //上次刷新的时间
    private long lastRefreshTime;

    /**
     * Created on the first share; both capture callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    //分享帮助类
    private ShareManager2 shareDialog;
    private ShareCallback shareCallback;
    /**
     * Written by the capture step and read by getShareContent when a platform is picked; onDestroy
     * recycles it.
     */
    private Bitmap shareBitmap;

    public TribeDetailsActivity() {
        new ArgbEvaluator();
    }

    /**
     * Captures the header, the fragment's web view and the QR layout into one bitmap, then opens
     * the share sheet. The refresh and share buttons are hidden first so they are not drawn into
     * the image, and their earlier visibility is remembered so a button that was already hidden
     * stays hidden when both result paths restore them.
     */
    private void generateShareImage(){
        final List<View> shareViews = new LinkedList<>();

        final boolean refreshVisible = refreshImage.getVisibility()==View.VISIBLE;
        final boolean shareVisible = shareImage.getVisibility()==View.VISIBLE;

        //截图前隐藏操作按钮
        if(refreshVisible)refreshImage.setVisibility(View.GONE);
        if(shareVisible)shareImage.setVisibility(View.GONE);
        // Hidden without a check and set back to VISIBLE in both callbacks, which matches initView
        // always showing it.
        recruitText.setVisibility(View.GONE);

        shareViews.add(headerLayout);
        // The web view and QR layout are added only when the fragment exists, so without it the
        // image holds just the header.
        if (dynamicFragment != null){
            View webView = dynamicFragment.getWebDataView();
            if (webView != null) {
                shareViews.add(webView);
            }
            final View qrPicLayout = this.findViewById(R.id.qr_pic_layout);
            if (qrPicLayout != null) {
                shareViews.add(qrPicLayout);
            }
        }
        // 40 dp converted to pixels for this screen and handed to the capture as padding.
        final int padding = DensityUtil2.dp2px(40f, this);
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        // Guards against showing the dialog a second time when a share is started while one is
        // still running.
        if (!loadingDialog.isShowing()) {
            loadingDialog.showWithMessage("正在生成分享图片...");
        }
        final CompositeDisposable disposable = new CompositeDisposable();
        // The source emits one boolean and never completes, so each consumer disposes the
        // composite itself after its single value or error. Subscribing and observing both happen
        // on the main thread because the capture draws views, which Android allows only on that
        // thread.
        disposable.add(Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> emitter) throws Exception {
                // The watermark is decoded first and then the field is replaced by the capture
                // result; a null result emits false and leads to the failure toast.
                shareBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.watermark_small);
                shareBitmap = ScreenshotUtils.captureViewListCropped(shareViews,shareBitmap,padding);
                emitter.onNext(shareBitmap!=null);
            }
        }, BackpressureStrategy.BUFFER)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                // Cleanup comes before the result check so the dialog closes and the buttons
                // return whether or not the image was made.
                disposable.dispose();
                loadingDialog.dismiss();
                if (refreshVisible) refreshImage.setVisibility(View.VISIBLE);
                if (shareVisible) shareImage.setVisibility(View.VISIBLE);
                recruitText.setVisibility(View.VISIBLE);
                if(!success){
                    ToastUtil.show(TribeDetailsActivity.this, "生成图片失败");
                    return;

                }
                // Opens the sheet whose getShareContent reads the shareBitmap set just above.
                shareDialog.checkPermissionAndShow();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Mirrors the success cleanup but always reports failure, since no image is known
                // to exist.
                disposable.dispose();
                loadingDialog.dismiss();
                if (refreshVisible) refreshImage.setVisibility(View.VISIBLE);
                if (shareVisible) shareImage.setVisibility(View.VISIBLE);
                recruitText.setVisibility(View.VISIBLE);
                ToastUtil.show(TribeDetailsActivity.this, "生成图片失败");

            }
        }));
    }

    /**
     * Requests read and write storage together; RxPermissions emits true only when both are
     * granted, and only then is the image generated, while a denial or an error gives the same
     * toast.
     */
    private void checkStoragePermissionAndShare(){
        final CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isOk) throws Exception {
                        disposable.dispose();
                        if (isOk) {
                            generateShareImage();
                            return;
                        }else{
                            ToastUtil.show(TribeDetailsActivity.this, "获取存储权限失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        disposable.dispose();
                        ToastUtil.show(TribeDetailsActivity.this, "获取存储权限失败");
                    }
                }));
    }

    /**
     * 初始化分享配置
     */
    private void initShareHelper() {
        shareDialog = new ShareManager2(this);
        // The sheet is given a one-item list, a save-image action with its own label and icon.
        List<PlatformDetailBean> platformLists = new ArrayList<>();
        PlatformDetailBean savap = new PlatformDetailBean();
        savap.setNameCh("保存图片");
        savap.setPlatformIcon(R.drawable.blct_bcjt_ic);
        platformLists.add(savap);
        shareDialog.setPlatforms(platformLists);
        shareCallback = new ShareCallback() {
            @Override
            public Map<String, String> getPlatformNameMap() {
                // Tracking parameters for the share manager: business is fixed to "info" and the
                // other keys are present with empty values.
                HashMap<String, String> map = new HashMap<>();
                map.put("params[game_alias]", "");
                map.put("params[business]", "info");
                map.put("params[id]", "");
                map.put("params[sub_business]", "");
                return map;
            }

            @Override
            public void onShareStart(String platform) {

            }

            @Override
            public void onLoginSuccess(String platform, int action, ThirdLoginBean loginData) {
                // This callback is where the success toast comes from in this screen.
                ToastUtil.show(TribeDetailsActivity.this,"分享成功");
            }

            @Override
            public ShareContent getShareContent(String platform) {
                ShareContent shareContent = new ShareContent();
                // Content is always an image carrying shareBitmap as it is at the moment the
                // platform is chosen; only the platform named 微博 also gets a link from resources
                // and a fixed title.
                shareContent.setShareType("share_image");
                shareContent.setData(shareBitmap);
                if ("微博".equals(platform)) {
                    shareContent.setUrl(getResources().getString(R.string.share_url));
                    shareContent.setTitle("一键即可获取部落资料，快来乐玩盒看看我的部落吧！");
                }
                return shareContent;
            }

            @Override
            public void onCancel(String platform, int action) {
                ToastUtil.show(TribeDetailsActivity.this,"取消分享");
            }

            @Override
            public void onError(String platform, int action, Throwable throwable) {
                ToastUtil.show(TribeDetailsActivity.this,"分享失败");
            }
        };
        shareDialog.setShareListener(shareCallback);
    }

    private void showCopySuccessDialog() {
        // One dialog instance is reused; if it is already showing it is dismissed before its texts
        // are reset and it is shown again, so one copy is on screen.
        if (copySuccessDialog == null) {
            copySuccessDialog = new AnzoUiDialog7Fragment();
        }
        if (copySuccessDialog.isShowing()) {
            copySuccessDialog.dismiss();
        }
        copySuccessDialog.setTitleText("复制成功");
        copySuccessDialog.setContentMessage("该部落标签已经复制成功，进入游戏粘贴即可直接搜索");
        copySuccessDialog.setButtonText("知道了");
        copySuccessDialog.setButtonClickListener(view -> {
            copySuccessDialog.dismiss();
        });
        copySuccessDialog.showStyleDialog(this);
    }

    /**
     * 显示部落动态列表
     */
    private void showDynamicListFragment() {
        // Built with tribeId, so it needs parseIntent to have found an id; replace swaps out any
        // fragment already in layout_dynamic under the same tag.
        dynamicFragment = TribeDynamicListFragment.newInstance(tribeId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_dynamic, dynamicFragment, "tribeDynamicListFragment");
        transaction.commit();
    }

    private void showManageGuide() {
        // The guide is only for chiefs or underbosses and only once: the stored flag defaults to
        // true and is set to false right after the popup is queued.
        if (tribeDetail != null && (tribeDetail.isIs_chief() || tribeDetail.isIs_underboss())) {
            if (!GameDataStore.getBoolean("blct_base_data"
                    ,"show_tribe_manage_guide",true)) {
                return;
            }

            ImageView img = new ImageView(this);
            img.setBackgroundColor(getResources().getColor(R.color.b_14));
            img.setImageResource(R.drawable.blct_tribe_manage_guid);
            int paddingHorizontal = DensityUtil2.dp2px(30f, this);
            img.setPadding(paddingHorizontal,0,paddingHorizontal,0);
            // A full-screen, focusable popup so it receives the back key; the transparent
            // background lets tapping the image or pressing back dismiss it.
            PopupWindow popup = new PopupWindow(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popup.setFocusable(true);
            img.setFocusableInTouchMode(true);
            popup.setBackgroundDrawable(new ColorDrawable(0));
            img.setOnClickListener(view -> {
                popup.dismiss();
            });
            img.setOnKeyListener((view, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popup.dismiss();
                    return true;
                }
                return false;
            });
            // Posting to titleText defers showAtLocation until the anchor is attached to a window,
            // which a popup needs.
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    popup.showAtLocation(titleText, Gravity.CENTER, 0, 0);
                }
            });
            // Cleared as soon as the popup is queued, before it appears, so a second detail load
            // in the same session does not queue it again.
            GameDataStore.putBoolean("blct_base_data"
                    ,"show_tribe_manage_guide",false);
        }
    }

    /**
     * 显示申请已提交弹框
     */
    private void showApplySubmittedDialog() {
        // Same reuse pattern as the copy dialog: one instance, dismissed first if already showing.
        if (applyDialog == null) {
            applyDialog = new AnzoUiDialog1Fragment();
        }
        if (applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        applyDialog.setContentMessage("已提交申请，通过后将有消息通知哦！");
        applyDialog.setRightButtonMessage("知道了");
        // Only the right button remains, as an acknowledgment.
        applyDialog.setLeftButtonVisible(false);
        applyDialog.setRightClickListener(v -> {
            applyDialog.dismiss();
        });
        applyDialog.showStyleDialog(this);
    }

    private void showPublishPopup() {
        if (publishPopup == null) {
            publishPopup = new PublishPopup(this);
            publishPopup.setListener(new PublishPopup.PublishPopupListener() {
                @Override
                public void onPublishDynamic() {
                    // A plain post goes to the publish screen with the video flag false and no
                    // item.
                    publishVideo(false, null);
                }

                @Override
                public void onPublishVideo() {
                    // The picked video returns through onActivityResult under REQUEST_CODE_PICK.
                    ImagePickerHelper.configVideoPicker();
                    ImagePickerHelper.startVideoPicker(TribeDetailsActivity.this);
                }
            });
        }
        publishPopup.show();
    }

    /**
     * 拼装部落详情参数
     *
     * @return 部落详情参数
     */
    public static Intent createIntent(Context context, String tribeId, String tribeTag) {
        // These extra keys must match the ones parseIntent reads.
        Intent intent = new Intent();
        intent.putExtra("tribe_id", tribeId);
        intent.putExtra("tribe_tag", tribeTag);
        intent.setClass(context, TribeDetailsActivity.class);
        return intent;
    }

    /**
     * Extras win; when they give no tribe id, the id comes from the "tribe_id" query parameter of
     * the activity's own data URI, e.g. a link ending in ?tribe_id=123 yields "123". The tag is
     * never read from the URI, so a link start has no tag until showTribeDetail supplies uk_label.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            tribeId = intent.getStringExtra("tribe_id");
            tribeTag = intent.getStringExtra("tribe_tag");
        }
        if (TextUtils.isEmpty(tribeId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                tribeId = uri.getQueryParameter("tribe_id");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_tribe_details;
    }

    @Override
    protected TribeDetailPresenter createPresenter() {
        return new TribeDetailPresenter();
    }

    @Override
    protected void initView() {
        manageText = findViewById(R.id.title_manage);
        manageText.setOnClickListener(this);
        shareImage = findViewById(R.id.tribe_info_share);
        // The share button is visible only while scraped data is held; showLuaTribeInfo shows or
        // hides it as data arrives.
        if (luaTribeInfo == null) {
            shareImage.setVisibility(View.GONE);
        } else {
            shareImage.setVisibility(View.VISIBLE);
        }
        shareImage.setOnClickListener(this);
        bgImage = findViewById(R.id.img_bg_color);
        publishLayout = findViewById(R.id.layout_publish);
        publishLayout.setOnClickListener(this);
        codeText = findViewById(R.id.tv_tribe_code);
        // Underlines the tag text, which is clickable and copies the tag.
        codeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        codeText.setOnClickListener(this);
        recruitText = findViewById(R.id.tv_tribe_recruit);
        // Always shown here; generateShareImage restores it to this state after a capture.
        recruitText.setVisibility(View.VISIBLE);
        recruitText.setOnClickListener(this);
        final ImageView backImage = findViewById(R.id.activity_back);
        titleText = findViewById(R.id.title_name);
        titleText.setText(getResources().getString(R.string.blct_tribe_details_title));
        avatarImage = findViewById(R.id.img_tribe_avater);
        nameText = findViewById(R.id.tv_tribe_name);
        infoText = findViewById(R.id.tv_tribe_info);
        levelText = findViewById(R.id.tribe_header_level);
        refreshImage = findViewById(R.id.tribe_refresh);
        refreshImage.setOnClickListener(this);
        headerLayout = findViewById(R.id.blct_layout_header);
        findViewById(R.id.activity_back).setOnClickListener(this);
        // The config switch decides whether the refresh button shows and, in onCreate, whether
        // scraped data is requested at start.
        scrapyEnabled = UcmConfigManager.getInstance().isEnabled("g_coc_scrapy_data");
        if (scrapyEnabled) {
            refreshImage.setVisibility(View.VISIBLE);
        } else {
            refreshImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLuaTribeInfo(LuaTribeInfoEntity luaTribeInfo) {
        // A disabled refresh button means a manual refresh from onClick is pending; this callback
        // reports its outcome and re-enables the button. A null result hides sharing and keeps any
        // earlier luaTribeInfo.
        if (luaTribeInfo == null) {
            if (shareImage != null) shareImage.setVisibility(View.GONE);
            if (!refreshImage.isEnabled()) {
                ToastUtil.show(TribeDetailsActivity.this, "刷新失败，请稍后重试");
                refreshImage.setEnabled(true);
            }
            return;
        }else{
            if (!refreshImage.isEnabled()) {
                ToastUtil.show(TribeDetailsActivity.this, "刷新最新数据成功");
                refreshImage.setEnabled(true);
            }
        }
        // Only non-null data is stored and passed on to the fragment.
        this.luaTribeInfo = luaTribeInfo;
        if (shareImage != null) shareImage.setVisibility(View.VISIBLE);
        if (tribeDetail != null) {
            tribeDetail.getName();
        }
        if (dynamicFragment != null) {
            dynamicFragment.setTribeInfo(luaTribeInfo);
        }
    }

    @Override
    public void showTribeDetail(TribeDetailEntity tribeDetail) {
        // Stored even when null, so a later recruit click shows the empty-data toast.
        this.tribeDetail = tribeDetail;
        if (tribeDetail == null) {
            return;
        }
        tribeId = tribeDetail.getId();//刷新
        String isTribeMember = tribeDetail.getIs_member();
        // is_member codes: "0" shows join; "1" shows the publish entry and manage, and asks the
        // presenter about messages; "2" shows applied. Any other value leaves the label unchanged.
        if (!TextUtils.isEmpty(isTribeMember)) {
            if (TextUtils.equals("0", isTribeMember)) {
                manageText.setText("加入");
            } else if ("1".equals(isTribeMember)) {
                publishLayout.setVisibility(View.VISIBLE);
                manageText.setText("管理");
                getPresenter().checkHasMessage(tribeId);
            } else if (TextUtils.equals("2", isTribeMember)) {
                manageText.setText("已申请");
            }
        }
        nameText.setText(tribeDetail.getName());

        // A non-empty uk_label replaces the tag used for copy and refresh.
        if (!TextUtils.isEmpty(tribeDetail.getUk_label())) {
            codeText.setText(String.format("%s", tribeDetail.getUk_label()));
            tribeTag = tribeDetail.getUk_label();
        }
        // Without a badge URL the background comes from background_icon over a default drawable
        // and the level shows; with a badge the background is cleared, the badge loads into the
        // avatar and the level is hidden.
        if (TextUtils.isEmpty(tribeDetail.getBadge_url())) {
           bgImage.setBackgroundResource(R.drawable.bg_l6_w4dp_c10dp);
            if(!TextUtils.isEmpty(tribeDetail.getBackground_icon())) {
                Glide.with(this).load(tribeDetail.getBackground_icon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                        .into(bgImage);
            }
            // Falls back from badge to icon; since this branch runs only with an empty badge, it
            // is the icon here, and an empty icon leaves the default background image.
            String imgUrl = tribeDetail.getBadge_url();
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = tribeDetail.getIcon();
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                Glide.with(this)
                        .load(tribeDetail.getIcon())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                        .apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder_4dp))
                        .into(avatarImage);
            } else {
                bgImage.setImageResource(R.drawable.b2_c2dp);
            }
            levelText.setVisibility(View.VISIBLE);
        }else {
            bgImage.setBackgroundDrawable(null);
            bgImage.setImageResource(0);
            // RESOURCE caches the transformed image on disk, so later loads skip the rounding
            // step.
            Glide.with(this)
                    .load(tribeDetail.getBadge_url())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder_4dp))
                    .into(avatarImage);
            levelText.setVisibility(View.GONE);
        }
        String members = tribeDetail.getPeople();
        // Joins the non-empty parts with "•": people "45", level "L2", no type and location "X"
        // give "45人•L2•X"; if people is empty, the text begins with "•".
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(members)) {
            info.append(members).append("人");
        }
        String level = tribeDetail.getLeague_level();
        if (!TextUtils.isEmpty(level)) {
            info.append("•").append(level);
        }
        String type = tribeDetail.getType();
        if (!TextUtils.isEmpty(type)) {
            info.append("•").append(type);
        }
        String location = tribeDetail.getLocation();
        if (!TextUtils.isEmpty(location)) {
            info.append("•").append(location);
        }
        infoText.setText(info);
        levelText.setText(tribeDetail.getLevel());
        // Chiefs and underbosses may shield entries in the list; the same roles are checked for
        // the guide.
        dynamicFragment.setCanShield(tribeDetail.isIs_chief() || tribeDetail.isIs_underboss());
        showManageGuide();
    }

    @Override
    public void showFollowState(boolean hasFollow) {
        // Always sets the label to manage; hasFollow true adds the red dot on the right, false
        // clears all compound drawables.
        manageText.setText("管理");
        if (hasFollow) {
            manageText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.news_oval_red), null);
        } else {
            manageText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
        }
    }

    @Override
    public void showInfoLoading() {
        // Posted to the UI thread; it acts only while a manual refresh is pending, showing the
        // failure toast and re-enabling the button.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!refreshImage.isEnabled()) {
                    ToastUtil.show(TribeDetailsActivity.this, "刷新失败，请稍后重试");
                    refreshImage.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void hideInfoLoading() {
        // Sets the label to applied, so later manage clicks do nothing, and confirms with the
        // dialog.
        manageText.setText("已申请");
        showApplySubmittedDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are handled here, publishing the first picked item as a video; every
        // other request code is forwarded to the fragment.
        if (requestCode == ImagePickerHelper.REQUEST_CODE_PICK) {
            if (resultCode == ImagePickerHelper.RESULT_CODE_ITEMS && null != data) {
                List<ImageItem> images =
                        (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                publishVideo(true, images.get(0));
            }
        } else {
            if (dynamicFragment != null) {
                dynamicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The bundle carries a fixed game alias and name plus tribeId; videoData is null for a plain
     * post.
     */
    private void publishVideo(boolean isPublishVideo, ImageItem data) {
        Bundle bundle = new Bundle();
        bundle.putString("game_alias", "blzz");
        bundle.putString("game_name", "部落冲突");
        bundle.putString("tribe_id", tribeId);
        bundle.putBoolean("isPublishVideo", isPublishVideo);
        bundle.putSerializable("videoData", data);
        RouterUtil.openPublish(this, bundle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The shown label acts as state: join calls the presenter with tribeId, manage opens the
        // zone screen, and applied matches no branch. Users who are not logged in are sent to
        // login.
        if (id == R.id.title_manage) {
            if (AccountManager.getInstance().isLogin()) {
                if (manageText.getText().toString().equals("加入")) {
                    getPresenter().quitTribe(tribeId);
                } else if (manageText.getText().toString().equals("管理")) {
                    ActivityUtil.startActivity(this, TribeZoneActivity.newIntent(this, tribeId));
                }
            } else {
                RouterUtil.toLogin(this);
            }
        } else if (id == R.id.layout_publish) {
            showPublishPopup();
        } else if (id == R.id.tv_tribe_code) {
            Analytics.onEvent(this, getResources().getString(R.string.blct_tribe_detail_copy));
            // Copies the tag as currently held, which may be the intent value or the loaded
            // uk_label.
            ScreenshotUtils.copyToClipboard(this,tribeTag);
            showCopySuccessDialog();
        } else if (id == R.id.tv_tribe_recruit) {
            Analytics.onEvent(this, getResources().getString(R.string.blct_tribe_detail_recruit));
            // Recruiting needs tribeDetail; luaTribeInfo is passed even if still null.
            if(tribeDetail!=null) {
                ActivityUtil.startActivity(this, TribeCardActivity.class
                        , TribeCardActivity.createArguments(tribeDetail, luaTribeInfo));
            } else {
                ToastUtil.show(this,"部落资料为空");
            }
        } else if (id == R.id.tribe_info_share) {
            Analytics.onEvent(this, getResources().getString(R.string.blct_tribe_detail_share));
            // Starts the share chain: permission, capture, then the sheet.
            checkStoragePermissionAndShare();
        } else if (id == R.id.tribe_refresh) {
            Analytics.onEvent(this, getResources().getString(R.string.blct_tribe_detail_refresh));
            // Allows one refresh per 60*1000 = 60000 ms; lastRefreshTime starts at 0, so the first
            // click passes. With the last refresh at 100000, a click at 145000 differs by 45000
            // and gets the too-frequent toast, while one at 161000 differs by 61000 and proceeds;
            // a tag "#ABC" is sent as "ABC".
            long curr= System.currentTimeMillis();
            if (TextUtils.isEmpty(tribeTag)) {
                ToastUtil.show(TribeDetailsActivity.this, "刷新失败，请稍后重试");
            } else if(curr - lastRefreshTime >= 60*1000){
                lastRefreshTime = curr;
                getPresenter().loadLuaRequest(this,tribeTag.replace("#",""));
                if (dynamicFragment != null) {
                    // The fragment's loading is stopped when the request starts.
                    dynamicFragment.stopLoading();
                }
                // Disabling marks the refresh as pending until showLuaTribeInfo or showInfoLoading
                // re-enables it.
                refreshImage.setEnabled(false);
                ToastUtil.show(TribeDetailsActivity.this, "数据更新中，更新成功后会刷新该页面");
            } else{
                ToastUtil.show(TribeDetailsActivity.this, "数据更新会存在延迟，请勿频繁刷新哦");
            }
        } else if (id == R.id.activity_back) {
            ActivityUtil.finish(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is parsed first; the fragment and detail load need an id, and scraped info
        // needs both the switch read in initView and a tag from the intent.
        parseIntent(getIntent());
        if (!TextUtils.isEmpty(tribeId)) {
            showDynamicListFragment();
            getPresenter().loadTribeDetail(tribeId);
        }
        if(scrapyEnabled && !TextUtils.isEmpty(tribeTag)) {
            getPresenter().loadTribeInfo(tribeTag);
        }
        // shareDialog must exist before the share button can lead to checkPermissionAndShow.
        initShareHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the captured share image's pixels when the screen goes away.
        if(shareBitmap!=null){
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the front, so the label and header reflect
        // changes made while another screen was showing.
        getPresenter().loadTribeDetail(tribeId);
    }

}
