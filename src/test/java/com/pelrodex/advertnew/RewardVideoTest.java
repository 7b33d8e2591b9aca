/*
 * Robolectric test of RewardVideoAdManager's reward flow. showRewardDialog adds a confirmation
 * fragment to the activity, and pressing its 去看视频 text requests the video. A failed request must
 * show a toast and call neither onRewarded nor onFailed. The findText helper finds that button by
 * its visible text, searching the dialog's view tree.
 */
package com.pelrodex.advertnew;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.advertnew.reward.RewardVideoAdManager;
import com.pelrodex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RewardVideoTest {

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly.
     * Returns null when nothing matches, and also for a null root, since it fails both instanceof
     * checks.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A task's reward video asks first; going on requests the video, and a failed load says so (no reward). */
    @Test
    public void confirmThenVideo_failedLoadShowsAToastAndNoReward() throws Exception {
        FragmentActivity activity = AdsTestSupport.start();
        final List<String> calls = new ArrayList<>();
        RewardVideoAdManager.getInstance().showRewardDialog(activity, new RewardVideoAdManager.RewardCallback() {
            @Override
            public void onRewarded() {
                calls.add("rewarded");
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        // The dialog fragment is added asynchronously, so the looper runs until the fragment
        // manager lists it; the first fragment listed is taken as the dialog.
        AdsTestSupport.await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());

        Fragment dialog = activity.getSupportFragmentManager().getFragments().get(0);
        View watch = findText(dialog.getView(), "去看视频");
        assertNotNull(watch);
        watch.performClick();
        // Waits for any toast to appear; the failed video request is expected to be what shows it.
        AdsTestSupport.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("广告请求失败", ShadowToast.getTextOfLatestToast());
        // Neither onRewarded nor onFailed is called on a failed load, so the toast is the only
        // sign of the failure.
        assertTrue(calls.isEmpty());
    }
}
