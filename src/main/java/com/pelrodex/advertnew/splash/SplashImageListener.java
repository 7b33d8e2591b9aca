/*
 * Glide listener for the splash image. Once the image decodes, it announces the splash on EventBus
 * and reports a show. It then has the presenter put up the overlay and start its countdown on the
 * UI thread. The presenter, the report bean and the activity come from SplashAdPresenter.loadAd.
 */
package com.pelrodex.advertnew.splash;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.BeanADConfig;
import com.pelrodex.advertnew.dispatch.AdReporter;

import org.greenrobot.eventbus.EventBus;

class SplashImageListener implements RequestListener<Drawable> {

    /**
     * Read for its platform name and advertDetail, and driven to show the overlay.
     */
    final SplashAdPresenter presenter;
    final ADOneBean bean;
    final Activity activity;

    SplashImageListener(SplashAdPresenter presenter, ADOneBean adBean, Activity activity) {
        this.presenter = presenter;
        this.bean = adBean;
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's default handling.
        return false;
    }

    @Override
    public boolean onResourceReady(final Drawable resource, Object model,
                                   Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {

        // Posted from Glide's callback thread before the overlay exists.
        EventBus.getDefault().post(new BeanADConfig.LolBean.AdvInfoBean.FAdvertSplashBean());

        // The show is reported before showSplashView runs, so it is recorded even if that call
        // returns false.
        AdReporter.reportShow(bean, presenter.getPlatformName(), presenter.advertDetail);

        // submit() calls back on Glide's thread; the overlay is made on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.showSplashView(activity, resource);

                // Must follow showSplashView, which sets the skip view the countdown needs.
                presenter.startCountdown();
            }
        });

        // Returning false lets Glide finish the request as it normally would.
        return false;
    }
}
