/*
 * Fetches one splash advert over the network, loads its image with Glide, and lays it over the
 * activity as a full-window view with a countdown. Skip, countdown end and click are passed back
 * to a SplashAdvertListener. loadAd stores the listener and advertDetail. When the image is ready,
 * SplashImageListener calls showSplashView and then startCountdown on the main thread. Those two
 * methods set the view, window manager and timer fields, and onSkip, onEnd and onAdClick each tear
 * them down. The touch listener writes press and release coordinates into ClickLocationParams
 * before a click reaches onAdClick.
 */
package com.pelrodex.advertnew.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.advert.AdvertNextPageHelper;
import com.pelrodex.advert.ClickLocationParams;
import com.pelrodex.advert.R;
import com.pelrodex.advert.config.AdvertConstant;
import com.pelrodex.advert.entity.AdvertDetailBean;
import com.pelrodex.advert.entity.FeedsDetailBean;
import com.pelrodex.advert.entity.ImageDetailBean;
import com.pelrodex.advert.entity.MaterialsDetailBean;
import com.pelrodex.advert.factory.SplashAdvertListener;
import com.pelrodex.advertnew.AdConfigManager;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.dispatch.AdReporter;
import com.pelrodex.advertnew.net.NetAD;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashAdPresenter {

    /**
     * First advert of the last response. It is set in loadAd and read by getImageUrl, the reports
     * and click navigation. It is package-visible so SplashImageListener can read it for the show
     * report.
     */
    AdvertDetailBean advertDetail;
    /**
     * Replaced on every loadAd call; each callback checks it for null before use.
     */
    SplashAdvertListener listener;
    /**
     * Set by showSplashView; startCountdown returns early while it is still null.
     */
    private TextView skipView;
    private WindowManager windowManager;
    private View splashView;
    /**
     * Countdown subscription; each exit path disposes it so a later tick cannot call onEnd after
     * teardown.
     */
    private Disposable timerDisposable;

    /**
     * Built once in the constructor and shared by the image and the skip text, so onClick tells
     * them apart by view id.
     */
    private View.OnClickListener clickListener;

    /**
     * Touch listener set on the overlay root; it records coordinates only.
     */
    private View.OnTouchListener touchListener;

    // 类加载时创建一次实例
    static {
        new SplashAdPresenter();
    }

    /**
     * Each call returns a presenter with its own fields; the constructor is private, so this is
     * the way in from outside the class.
     */
    public static SplashAdPresenter newInstance() {
        return new SplashAdPresenter();
    }

    private SplashAdPresenter() {
        initListeners();
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.advert_flash) {
                    onAdClick();
                } else if (id == R.id.jump_time) {
                    onSkip();
                }
            }
        };

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every path returns false, so the event is never consumed and click handling
                // still runs. Raw values are relative to the screen and getX/getY to the view;
                // each is floored and stored as a string, so 123.7 becomes "123".
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            ClickLocationParams.getmInstance().siteParams.put("down_x", (int) Math.floor(motionEvent.getRawX()) + "");
                            ClickLocationParams.getmInstance().siteParams.put("down_y", (int) Math.floor(motionEvent.getRawY()) + "");
                            ClickLocationParams.getmInstance().siteParams.put("ad_down_x", (int) Math.floor(motionEvent.getX()) + "");
                            ClickLocationParams.getmInstance().siteParams.put("ad_down_y", (int) Math.floor(motionEvent.getY()) + "");
                        } catch (Exception e) {
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            ClickLocationParams.getmInstance().siteParams.put("up_x", (int) Math.floor(motionEvent.getRawX()) + "");
                            ClickLocationParams.getmInstance().siteParams.put("up_y", (int) Math.floor(motionEvent.getRawY()) + "");
                            ClickLocationParams.getmInstance().siteParams.put("ad_up_x", (int) Math.floor(motionEvent.getX()) + "");
                            ClickLocationParams.getmInstance().siteParams.put("ad_up_y", (int) Math.floor(motionEvent.getY()) + "");
                        } catch (Exception e) {
                            return false;
                        }
                        break;
                }
                return false;
            }
        };
    }

    /**
     * Platform label passed to AdReporter with every load, show and click report from this class.
     */
    public String getPlatformName() {
        return "mob";
    }

    /**
     * 加载开屏广告
     */
    public void loadAd(final Activity activity, final SplashAdvertListener listener) {
        // Stored before the request so the error paths and the later view callbacks can reach it.
        this.listener = listener;
        // The request runs on an io thread and its result is delivered on the main thread.
        NetAD.INSTANCE.getFlashAdvert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<AdvertDetailBean>>>() {
                    @Override
                    public void accept(Result<List<AdvertDetailBean>> data) throws Exception {
                        try {
                            // Only the first advert is used; null data or an empty list throws
                            // here and ends in onAdError.
                            advertDetail = data.getData().get(0);

                            String imageUrl = getImageUrl();
                            // getImageUrl returns null when any step is missing, so a null or
                            // empty URL is treated as a failed load.
                            if (TextUtils.isEmpty(imageUrl)) {
                                throw new RuntimeException("开屏广告 picUrl = null");
                            }

                            ADOneBean adBean = new ADOneBean();
                            adBean.showLocation = 4;

                            // The load is reported before the image is fetched, so it is recorded
                            // even if the image never arrives.
                            AdReporter.reportLoad(adBean, getPlatformName(), advertDetail);

                            // submit() binds no view target; the listener receives the drawable
                            // and shows it itself. RESOURCE caches the decoded image on disk.
                            Glide.with(activity)
                                    .load(imageUrl)
                                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                    .listener(new SplashImageListener(SplashAdPresenter.this, adBean, activity))
                                    .submit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onAdError();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.getMessage();
                        ADOneBean adBean = new ADOneBean();
                        adBean.showLocation = 4;
                        if (listener != null) {
                            listener.onAdError();
                        }
                    }
                });
    }

    /**
     * Returns false when activity is null or inflation gives null, and true once the overlay is
     * added. It sets skipView, splashView and windowManager, which startCountdown and
     * removeSplashView rely on.
     */
    protected boolean showSplashView(Activity activity, Drawable drawable) {
        if (activity == null) {
            return false;
        }

        // Inflated without a parent because the window manager hosts it, not the activity layout.
        splashView = LayoutInflater.from(activity).inflate(R.layout.advert_view_own_splash, null, false);
        if (splashView == null) {
            return false;
        }

        ImageView splashImageView = (ImageView) splashView.findViewById(R.id.advert_flash);
        skipView = (TextView) splashView.findViewById(R.id.jump_time);

        splashImageView.setImageDrawable(drawable);

        skipView.setOnClickListener(clickListener);
        splashImageView.setOnClickListener(clickListener);
        splashView.setOnTouchListener(touchListener);

        //通过WindowManager，将开屏广告覆盖在Activity上
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // An application window at MATCH_PARENT in both directions covers the whole activity until
        // it is removed.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // After this, splashView has a parent, which removeSplashView checks before removing it.
        windowManager.addView(splashView, params);

        return true;
    }

    /**
     * Walks the first material, then its first feed when the type is feeds, then picks the first
     * image named "图片". For example, imgs [{name "x"}, {name "图片", url u}] give u. Any other type,
     * no match, or an exception (null advertDetail or an empty list) gives null.
     */
    public String getImageUrl() {
        String imageUrl = null;

        try {
            MaterialsDetailBean materialsDetail = advertDetail.getMaterials().get(0);

            if (materialsDetail != null) {
                String type = materialsDetail.getType();

                if (AdvertConstant.MATERIALS_FEEDS.equals(type)) {
                    FeedsDetailBean feedsDetailBean = materialsDetail.getFeeds().get(0);

                    List<ImageDetailBean> imgList = feedsDetailBean.getImgs();

                    for (ImageDetailBean imageDetailBean : imgList) {
                        if ("图片".equals(imageDetailBean.getName())) {
                            imageUrl = imageDetailBean.getUrl();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageUrl;
    }

    /**
     * The order is: notify the listener, stop the timer, remove the overlay. onEnd and onAdClick
     * share the same teardown.
     */
    protected void onSkip() {
        if (listener != null) {
            listener.onSplashSkip();
        }

        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        removeSplashView();
    }

    /**
     * Runs on the last countdown tick or when the timer fails.
     */
    protected void onEnd() {
        if (listener != null) {
            listener.onSplashEnd();
        }

        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        removeSplashView();
    }

    private void removeSplashView() {
        // Only an attached view is removed, since WindowManager.removeView throws for a view it
        // does not hold.
        if (windowManager != null && splashView != null && splashView.getParent() != null) {
            windowManager.removeView(splashView);
        }
        // Cleared so that a second teardown call does nothing.
        splashView = null;
    }

    /**
     * Reports the click, notifies the listener and tears down the overlay, then opens the advert's
     * target through AdvertNextPageHelper using advertDetail.
     */
    protected void onAdClick() {
        ADOneBean adBean = new ADOneBean();
        adBean.showLocation = 4;
        AdReporter.reportClick(adBean, getPlatformName(), advertDetail);

        if (listener != null) {
            listener.onSplashClick();
        }

        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        removeSplashView();

        AdvertNextPageHelper.getmInstance().advertNextPage(advertDetail);
    }

    /**
     * Needs showSplashView first, because it returns while skipView is null. With a duration of 5,
     * the label shows 5 at once. intervalRange then emits 1 to 5 one second apart: ticks 1 to 4
     * show 4, 3, 2 and 1, and tick 5 calls onEnd.
     */
    protected void startCountdown() {
        if (skipView == null) {
            return;
        }

        final int duration = AdConfigManager.getInstance().getSplashDelaySeconds();

        skipView.setVisibility(View.VISIBLE);
        skipView.setText("跳过广告 " + duration);

        timerDisposable = Observable
                .intervalRange(1, duration, 1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) throws Exception {
                        // time is a Long and is unboxed, so this is a numeric comparison with the
                        // int duration.
                        if (time == duration) {
                            onEnd();
                        } else {
                            skipView.setText("跳过广告 " + (duration - time));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A timer error ends the splash the same way as a finished countdown.
                        onEnd();
                    }
                });
    }
}
