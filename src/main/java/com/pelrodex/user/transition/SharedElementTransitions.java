/*
 * Changes an activity's exit shared-element mapping when a returning screen reports that the user
 * moved to a different item. storeResultExtras copies the returned intent's extras into the static
 * resultBundle. The callback installed by applyExitTransition later reads the starting and current
 * positions from it. resultBundle and viewCache are each read once and then cleared, so one stored
 * result affects at most one mapping.
 */
package com.pelrodex.user.transition;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelrodex.user.R;

import java.util.List;
import java.util.Map;

public class SharedElementTransitions {
    private static ViewCache<Integer, View> viewCache;
    public static Bundle resultBundle;

    /**
     * Below Lollipop no callback is installed, and the framework's default mapping applies.
     */
    public static void applyExitTransition(final Activity activity) {
        if (supportsTransitions())
            activity.setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (resultBundle != null) {
                        int initialPosition = resultBundle.getInt("extra_starting_item_position");
                        int currentPosition = resultBundle.getInt("extra_current_item_position");

                        // When the positions match, the default mapping is kept. For example,
                        // start 2 and current 5 replace every mapped name with the transition name
                        // formatted from 5, paired with the view cached for 5.
                        if (initialPosition != currentPosition) {
                            String transitionName = activity.getString(R.string.user_transition_view_hd, currentPosition);
                            View sharedView = takeCachedView(currentPosition);

                            // With no cached view, names and sharedElements are left as the
                            // framework passed them.
                            if (sharedView != null) {
                                names.clear();
                                names.add(transitionName);

                                sharedElements.clear();
                                sharedElements.put(transitionName, sharedView);
                            }
                        }
                        // Cleared whether or not remapping happened, so a later transition without
                        // fresh extras keeps the default mapping.
                        resultBundle = null;
                    }
                }
            });
    }

    public static void storeResultExtras(Activity activity, int resultCode, Intent data) {
        resultBundle = new Bundle(data.getExtras());
    }

    public static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * Returns the view cached for the position and drops the whole cache, so any later lookup
     * returns null until viewCache is set again.
     */
    @Nullable
    private static View takeCachedView(Integer position) {
        View view = null;

        if (viewCache != null) {
            view = viewCache.get(position);
            viewCache = null;
        }

        return view;
    }
}
