package image.display.core.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a bitmap already in memory in an image view.
 */
public class BitmapDisplayer {
    /**
     * Shows the bitmap, or the fallback drawable when there is no usable bitmap.
     */
    public static void display(Bitmap bitmap, ImageView view, Drawable fallback) {
        if (view == null) {
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(fallback);
        }
    }
}
