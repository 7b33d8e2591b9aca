/*
 * Shows a tribe's recruitment card in one of four template fragments and lets the user share it as
 * one long image. initView reads the tribe detail from the launch extras, picks a template
 * fragment from its template id and adds it to the container. The share button asks for storage
 * permissions, then composes the template's share views with a background and a watermark footer
 * into one bitmap, saves it and opens a share dialog. The saved image is kept in shareImage, which
 * the share callback reads whenever a platform asks for content, so it must exist before the
 * dialog shares.
 */
package com.pelrodex.blct.tribe.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ShareImagePathBean;
import com.evvenix.share.entity.ThirdLoginBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.LuaTribeInfoEntity;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.tribe.fragment.TemplateFourFragment;
import com.pelrodex.blct.tribe.fragment.TemplateOneFragment;
import com.pelrodex.blct.tribe.fragment.TemplateThreeFragment;
import com.pelrodex.blct.tribe.fragment.TemplateTwoFragment;
import com.pelrodex.view.dialog.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TribeCardActivity extends BaseMvpActivity<BasePresenter> {

    /**
     * Parsed from the extras in initView; stays null when the activity is launched without them,
     * and then no template is added.
     */
    private TribeDetailEntity tribeDetail = null;
    /**
     * Chosen in initView; composeShareBitmap casts it back to a concrete template type using the
     * same id mapping, so the two switches must stay in step.
     */
    private Fragment templateFragment = null;
    private LoadingDialog loadingDialog;
    /**
     * Holds the permission and screenshot subscriptions so that cancelling the loading dialog can
     * dispose of them together.
     */
    private CompositeDisposable disposables;

    private ShareManager2 shareDialog;
    /**
     * Set by generateShareImage before the share dialog opens; getShareContent reads both its file
     * path and its bitmap.
     */
    private ShareImagePathBean shareImage;


    /**
     * Stores the detail under the key initView reads back; initView then passes this whole bundle,
     * serialized tribe info included, to the template fragment as its arguments.
     */
    public static Bundle createArguments(TribeDetailEntity tribeDetail, LuaTribeInfoEntity tribeInfo) {
        Bundle extras = new Bundle();
        extras.putParcelable("tribe_detail", tribeDetail);
        extras.putSerializable("param_data_one", tribeInfo);
        return extras;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_tribe_card;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    protected void initView() {
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        // Disposing drops any pending permission request or screenshot work, and the runtime is
        // also asked for a garbage collection.
        loadingDialog.setOnCancelListener(dialog -> {
            Runtime.getRuntime().gc();
            disposables.dispose();
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_share).setOnClickListener(v -> checkPermissionAndShare());
        Intent intent = getIntent();
        // Starts as an empty bundle so the fragment still gets arguments, with the template type
        // added below, when the intent carries no extras.
        Bundle extras = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            extras = intent.getExtras();
            tribeDetail = extras.getParcelable("tribe_detail");
        }

        // The template fragment receives this fixed type as part of its arguments.
        extras.putInt("template_type", 1002);
        if (tribeDetail != null) {
            // Ids "1" to "4" pick their own template and any other id falls back to template one;
            // for example, an id of "7" gets TemplateOneFragment here and is also cast as one in
            // composeShareBitmap's default branch.
            switch (tribeDetail.getTemplate_id()) {
                case "1":

                    templateFragment = new TemplateOneFragment();
                    break;
                case "2":

                    templateFragment = new TemplateTwoFragment();
                    break;
                case "3":

                    templateFragment = new TemplateThreeFragment();
                    break;
                case "4":

                    templateFragment = TemplateFourFragment.newInstance(1002,tribeDetail);
                    templateFragment = new TemplateFourFragment();
                    break;


                default:
                    templateFragment = new TemplateOneFragment();
                    break;
            }
            templateFragment.setArguments(extras);
        }
        // Null only when no tribe detail was supplied, which leaves the container empty.
        if (templateFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.template_container, templateFragment);
            transaction.commit();
        }
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    // 检查权限
    private void checkPermissionAndShare() {
        // RxPermissions emits a single boolean for this combined request, true only when both
        // storage permissions are granted; on denial a toast is shown and no image is generated.
        disposables.add(new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                    if (aBoolean) {
                        generateShareImage();
                    } else {
                        ToastUtil.show(this, "未授权存储权限");
                    }
                })
        );
    }

    private void generateShareImage() {
        // The dialog stays up until the subscriber below either opens the share dialog or reports
        // failure.
        loadingDialog.setMessage("生成截图中");
        loadingDialog.show();

        // An exception thrown inside subscribe, such as a failed capture or save, goes to the
        // error consumer, which dismisses the dialog and shows the failure toast.
        disposables.add(Observable.create(new ObservableOnSubscribe<ShareImagePathBean>() {
            @Override
            public void subscribe(ObservableEmitter<ShareImagePathBean> emitter) throws Exception {
                // Runs on the main thread, where the views are drawn. The bitmap is kept in memory
                // and also saved as a file: every platform gets the path, and non-Weibo platforms
                // also get the bitmap.
                Bitmap bitmap = composeShareBitmap();
                String path = BitmapSaver.saveBitmap(bitmap);
                ShareImagePathBean shareImagePath = new ShareImagePathBean();
                shareImagePath.setNormalImagePath(path);
                shareImagePath.setBitmap(bitmap);
                emitter.onNext(shareImagePath);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareImagePathBean>() {
                    @Override
                    public void accept(ShareImagePathBean bitmap) throws Exception {
                        // Must be stored before showShareDialog, because the share callback reads
                        // it when a platform requests content.
                        shareImage = bitmap;
                        showShareDialog();
                        loadingDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show(TribeCardActivity.this, "生成截图失败");
                    }
                }));



    }




    /**
     * Needs tribeDetail and templateFragment, which initView only sets together. Each template
     * supplies its share views and a full-size background, template four reuses background three,
     * and every case uses the small watermark as the footer of the long screenshot.
     */
    private Bitmap composeShareBitmap() {
        List<View> views = null;
        Bitmap bgBmp = null;
        String template = tribeDetail.getTemplate_id();
        switch (template) {
            case "1":
                views = ((TemplateOneFragment) templateFragment).getShareViews();
                bgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.blct_mb_big_bg_one);
                break;
            case "2":
                views = ((TemplateTwoFragment) templateFragment).getShareViews();
                bgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.blct_mb_big_bg_two);
                break;
            case "3":
                views = ((TemplateThreeFragment) templateFragment).getShareViews();
                bgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.blct_mb_big_bg_three);
                break;
            case "4":
                views = ((TemplateFourFragment) templateFragment).getShareViews();
                bgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.blct_mb_big_bg_three);
                break;
            default:
                views = ((TemplateOneFragment) templateFragment).getShareViews();
                bgBmp = BitmapFactory.decodeResource(getResources(), R.drawable.blct_mb_big_bg_one);
                break;
        }
        Bitmap bottomBmp = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_small);
        return ScreenshotUtils.captureLongScreenshotWithHeaderFooter(views, bgBmp, bottomBmp);
    }

    /**
     * Handed to the dialog in showShareDialog; it builds per-platform content from shareImage and
     * turns each share outcome into a toast.
     */
    private ShareCallback shareListener = new ShareCallback() {
        @Override
        public Map<String, String> getPlatformNameMap() {
            // Built fresh on every call with fixed values: business is info and the other three
            // parameters are empty strings.
            Map<String, String> map = new HashMap<>();
            map.put("params[game_alias]", "");
            map.put("params[business]", "info");
            map.put("params[id]", "");
            map.put("params[sub_business]", "");
            return map;
        }

        @Override
        public void onShareStart(String platform) {
            ToastUtil.show(TribeCardActivity.this, "分享中");
        }

        @Override
        public void onLoginSuccess(String platform, int operationType, ThirdLoginBean object) {
            ToastUtil.show(TribeCardActivity.this, "分享成功");
        }

        @Override
        public ShareContent getShareContent(String platform) {
            ShareContent content = new ShareContent();
            // Every platform gets an image share; only the fields set below differ.
            content.setShareType("share_image");
            // The Weibo branch also sends a fixed title and link, while every other platform gets
            // a site name and site link in addition to the bitmap and the file path.
            if ("微博".equals(platform)) {
                content.setImagePath(shareImage.getNormalImagePath());
                content.setTitle("部落助手一键生成部落招募令，快来加入我的部落吧。");
                content.setUrl("http://www.share-site.example/index-esportsapp.html");
            } else {
                content.setData(shareImage.getBitmap());
                content.setSite("部落助手");
                content.setSiteUrl("http://www.share-site.example/index-esportsapp.html");
                if ("微信".equals(platform)) {
                } else if ("朋友圈".equals(platform)) {
                } else {
                }
                content.setImagePath(shareImage.getNormalImagePath());
            }
            return content;
        }

        @Override
        public void onCancel(String platform, int operationType) {
            ToastUtil.show(TribeCardActivity.this, "分享取消");
        }

        @Override
        public void onError(String platform, int operationType, Throwable error) {
            ToastUtil.show(TribeCardActivity.this, "分享失败");
        }
    };

    /**
     * Created once and reused on later shares; its platform list has a single custom save-image
     * entry with its own icon, and checkPermissionAndShow runs every time the dialog is requested.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            List<PlatformDetailBean> platformList = new ArrayList<>();
            PlatformDetailBean cp = new PlatformDetailBean();
            cp.setNameCh("保存图片");
            cp.setPlatformIcon(R.drawable.blct_bcjt_ic);
            platformList.add(cp);
            shareDialog = new ShareManager2(this);
            shareDialog.setPlatforms(platformList);
            shareDialog.setShareListener(shareListener);
        }
        shareDialog.checkPermissionAndShow();
    }




}
