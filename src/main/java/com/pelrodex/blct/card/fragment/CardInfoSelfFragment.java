/*
 * Shows the current user's own tribe card and lets them share it as an image. onCreateView
 * inflates the layout once, reads the user id from the arguments, binds the views and fetches card
 * data through BlctNetHelper on an IO thread, then fills the text views on the main thread. Each
 * CardChangeBean event on EventBus repeats that fetch. Tapping share asks for storage permissions,
 * renders the share and QR-code layouts into one bitmap saved to a file, stores it in shareImage
 * and opens a ShareManager2 dialog whose callback builds the share content from it. All
 * subscriptions share one CompositeDisposable, which onDestroy disposes along with unregistering
 * from EventBus.
 */
package com.pelrodex.blct.card.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ShareImagePathBean;
import com.evvenix.share.entity.ThirdLoginBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.activity.CreateCardFirstActivity;
import com.pelrodex.blct.entity.CardInfoEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.router.entity.CardChangeBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardInfoSelfFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls, so setup, EventBus registration and the first load each
     * run only once per fragment instance.
     */
    private View rootView;

    /**
     * Set in onAttach and used as the context for dialogs, toasts, navigation and finishing the
     * screen.
     */
    private Activity activity;

    /**
     * Covers the card fetch. progressDialog below covers screenshot generation and is made
     * non-cancelable.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog progressDialog;

    private TextView nickNameView;
    private TextView labelView;
    private TextView tribeNameView;
    private TextView roleView;
    private TextView levelView;
    private TextView nightLevelView;

    private ShareManager2 shareDialog;

    /**
     * Created in initViews, so every method that adds a subscription relies on onCreateView having
     * run first.
     */
    private CompositeDisposable compositeDisposable;

    private LinearLayout qrCodeLayout;
    private LinearLayout shareLayout;

    /**
     * Filled only when a screenshot succeeds and read by shareListener. showShareDialog is called
     * only after it is set.
     */
    private ShareImagePathBean shareImage;

    private String userId;


    /**
     * The arguments are read in getBundleData, where "user_id" selects whose card is fetched.
     */
    public static CardInfoSelfFragment newInstance(Bundle args) {
        CardInfoSelfFragment fragment = new CardInfoSelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects cardInfo.getInfo() to be non-null. Each level line gets a fixed prefix, so level 12
     * shows as "大本营等级  12".
     */
    private void bindCardInfo(CardInfoEntity cardInfo) {
        nickNameView.setText(cardInfo.getRole_name());
        labelView.setText(cardInfo.getLabel());
        tribeNameView.setText(cardInfo.getInfo().getClan_name());
        roleView.setText(cardInfo.getInfo().getPosition());
        levelView.setText("大本营等级  " + cardInfo.getInfo().getLevel());
        nightLevelView.setText("BH等级  " + cardInfo.getInfo().getBh_level());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity.
        this.activity = (Activity) context;

    }

    private void getBundleData() {
        if (getArguments() != null) {
            // Bundle.getString returns null when the key is missing, and that null is then passed
            // as it is to getCardInfo.
            userId = getArguments().getString("user_id");
            // 当前游戏
            getArguments().getString("game_alias");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.blct_fragment_self_card_info, container, false);
            // Registration sits inside the one-time branch, which pairs it with the single
            // unregister in onDestroy.
            EventBus.getDefault().register(this);
            getBundleData();
            // initViews must run before loadCardInfo, because it creates loadingDialog and
            // compositeDisposable, which the load uses.
            initViews();
            loadCardInfo();
        }
        return rootView;
    }

    private void initViews() {
        compositeDisposable = new CompositeDisposable();
        loadingDialog = new LoadingDialog(activity);
        progressDialog = new LoadingDialog(activity);
        progressDialog.setCancelable(false);
        // The cancel listener disposes every subscription in compositeDisposable, which stops any
        // pending fetch, permission request or screenshot along with the dialog.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Runtime.getRuntime().gc();
                compositeDisposable.dispose();
            }
        });

        ImageView ivBack = rootView.findViewById(R.id.iv_back);
        TextView tvFunc = rootView.findViewById(R.id.tv_func);
        TextView tvShare = rootView.findViewById(R.id.tv_share);
        ivBack.setOnClickListener(clickListener);
        tvFunc.setOnClickListener(clickListener);
        tvShare.setOnClickListener(clickListener);

        qrCodeLayout = rootView.findViewById(R.id.ll_share_qr_code);
        shareLayout = rootView.findViewById(R.id.ll_share);

        nickNameView = rootView.findViewById(R.id.tv_nick_name);
        labelView = rootView.findViewById(R.id.tv_label);
        tribeNameView = rootView.findViewById(R.id.tv_tribe_name);
        roleView = rootView.findViewById(R.id.tv_role);
        levelView = rootView.findViewById(R.id.tv_level);
        nightLevelView = rootView.findViewById(R.id.tv_night_level);
    }

    /**
     * Dispatches by view id: back finishes the activity, the function button opens
     * CreateCardFirstActivity, and share starts the permission step.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            activity.finish();
        } else if (view.getId() == R.id.tv_func) {
            ActivityUtil.startActivity(activity, CreateCardFirstActivity.class);
        } else if (view.getId() == R.id.tv_share) {
            requestSharePermission();
        }
    };

    private void requestSharePermission() {
        // RxPermissions emits one combined boolean that is true only when both storage permissions
        // are granted. The screenshot is saved to a file, so it is generated only in that case.
        compositeDisposable.add(new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        generateShareImage();
                    } else {
                        ToastUtil.show("未授权存储权限");
                    }
                }));
    }

    private void generateShareImage() {
        progressDialog.setMessage("生成截图中");
        progressDialog.show();

        // Subscription and delivery both use the main thread, so the view capture and the file
        // save run there, where the views live.
        compositeDisposable.add(Observable.create(new ObservableOnSubscribe<ShareImagePathBean>() {
            @Override
            public void subscribe(ObservableEmitter<ShareImagePathBean> emitter) throws Exception {
                // The share layout and the QR-code layout are passed in this order and captured
                // together into one bitmap.
                List<View> views = new ArrayList<>();
                views.add(shareLayout);
                views.add(qrCodeLayout);

                Bitmap bitmap = ScreenshotUtils.captureViewList(views, null);
                String filePath = BitmapSaver.saveBitmap(bitmap);
                ShareImagePathBean shareImagePath = new ShareImagePathBean();
                // Both the file path and the in-memory bitmap are kept, because the share callback
                // sends the path to Weibo and both the bitmap and the path to other platforms.
                shareImagePath.setNormalImagePath(filePath);
                shareImagePath.setBitmap(bitmap);
                emitter.onNext(shareImagePath);
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareImagePathBean>() {
                    @Override
                    public void accept(ShareImagePathBean shareImagePath) throws Exception {
                        // Stored before the dialog opens, so getShareContent can read it.
                        // progressDialog is dismissed only after the dialog has been requested.
                        shareImage = shareImagePath;
                        showShareDialog();
                        progressDialog.dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the dialog is dismissed and a message is shown.
                        progressDialog.dismiss();
                        ToastUtil.show("生成截图失败");
                    }
                }));
    }

    /**
     * Called once at creation and again on each CardChangeBean event. A null data field leaves the
     * views unchanged, and an error only closes the loading dialog.
     */
    private void loadCardInfo() {
        loadingDialog.show();
        compositeDisposable.add(BlctNetHelper.INSTANCE.getCardInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CardInfoEntity>>() {
                    @Override
                    public void accept(Result<CardInfoEntity> cardInfoResult) throws Exception {
                        loadingDialog.dismiss();
                        CardInfoEntity cardInfo = cardInfoResult.getData();
                        if (cardInfo != null) { // 展示卡片信息
                            bindCardInfo(cardInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                    }
                }));
    }

    private void showShareDialog() {
        // The dialog is built once with a single "保存图片" entry and reused on later shares. Every
        // share still goes through checkPermissionAndShow.
        if (shareDialog == null) {
            List<PlatformDetailBean> platformList = new ArrayList<>();
            PlatformDetailBean bean = new PlatformDetailBean();
            bean.setNameCh("保存图片");
            bean.setPlatformIcon(R.drawable.blct_bcjt_ic);
            platformList.add(bean);

            shareDialog = new ShareManager2(activity);
            shareDialog.setPlatforms(platformList);
            shareDialog.setShareListener(shareListener);
        }
        shareDialog.checkPermissionAndShow();
    }

    private ShareCallback shareListener = new ShareCallback() {

        @Override
        public ShareContent getShareContent(String platName) {
            // The share type is always "share_image". Weibo gets the file path, a title and a
            // link, while any other platform gets the bitmap, site name and link in addition to
            // the file path.
            ShareContent shareContent = new ShareContent();
            shareContent.setShareType("share_image");
            if ("微博".equals(platName)) {
                shareContent.setImagePath(shareImage.getNormalImagePath());
                shareContent.setTitle("一键生成你的部落个人简历，快来乐玩盒体验吧");
                shareContent.setUrl("http://www.gamehub.example/index-esportsapp.html");
            } else {
                shareContent.setData(shareImage.getBitmap());
                shareContent.setSite("乐玩盒");
                shareContent.setSiteUrl("http://www.gamehub.example/index-esportsapp.html");
                if ("微信".equals(platName)) {
                } else if ("朋友圈".equals(platName)) {
                }
                shareContent.setImagePath(shareImage.getNormalImagePath());
            }
            return shareContent;
        }

        @Override
        public Map<String, String> getPlatformNameMap() {
            // Supplies fixed request parameters to the share manager, of which only business
            // ("info") has a non-empty value.
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("params[game_alias]", "");
            dataMap.put("params[business]", "info");
            dataMap.put("params[id]", "");
            dataMap.put("params[sub_business]", "");
            return dataMap;
        }

        @Override
        public void onShareStart(String platName) {
            ToastUtil.show(activity, "分享中");
        }

        @Override
        public void onCancel(String platName, int type) {
            ToastUtil.show(activity, "分享取消");
        }

        @Override
        public void onLoginSuccess(String platName, int type, ThirdLoginBean bean) {
            // The success toast is shown from onLoginSuccess, the callback this listener uses to
            // signal a completed share.
            ToastUtil.show(activity, "分享成功");
        }

        @Override
        public void onError(String platName, int type, Throwable e) {
            ToastUtil.show(activity, "分享失败");
        }
    };

    /**
     * Runs on the main thread, so loadCardInfo can show its dialog and touch views. Any posted
     * CardChangeBean triggers a fresh fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindCardSuccess(CardChangeBean event) {
        loadCardInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels any pending fetch or screenshot, so their callbacks do not touch the
        // views after destruction. Unregistering pairs with the registration in onCreateView.
        compositeDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }
}
