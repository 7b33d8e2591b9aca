/*
 * Shows a native interstitial as a TemplateFragment dialog through one shared instance. It reports
 * show, close and failure to the listener under the bean's block id.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.parser.NativeCustomBean;
import com.valretix.listener.InterstitialAdEventListener;

/** Puts native-ad interstitials on screen over the activity. */
public class InterstitialNativeManager {
    private static final InterstitialNativeManager instance = new InterstitialNativeManager();

    public static InterstitialNativeManager getInstance() {
        return instance;
    }

    public void showToutiao(Activity activity, final NativeCustomBean bean, TemplateFragment fragment, final InterstitialAdEventListener listener) {
        // The dialog needs a FragmentActivity's fragment manager, and a finishing activity can't
        // host it, so either case fails at once with SHOW_FAILED.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            listener.onAdFailed(bean.blockId, ValretixAdsError.SHOW_FAILED, "no activity to show the ad in");
            return;
        }
        // The listener is set before show, so any dismissal of the dialog reaches onAdClose
        // through TemplateFragment.onDismiss.
        fragment.setOnDismissListener(dialog -> listener.onAdClose(bean.blockId));
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "valretix_interstitial");
        // onAdShow fires right after the show transaction is committed, before the dialog is
        // drawn.
        listener.onAdShow(bean.blockId, bean.ad.platformName);
    }
}
