package lib.core.common.util;

import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.base.BaseApplication;

/**
 * Sizes in pixels, read through the application's resources.
 */
public class DimenUtil {
    private static float density() {
        return BaseApplication.appContext.getResources().getDisplayMetrics().density;
    }

    /** A dimension resource in pixels. */
    public static int getDimenPx(int dimenRes) {
        return BaseApplication.appContext.getResources().getDimensionPixelSize(dimenRes);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / density() + 0.5f);
    }

    public static int getScreenWidth() {
        return BaseApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /** Takes the view out of its parent, so that it can be added elsewhere. */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
