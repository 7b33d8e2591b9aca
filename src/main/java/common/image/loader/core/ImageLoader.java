package common.image.loader.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images from links into image views (through Glide): optionally with rounded corners (a
 * dimension resource), a placeholder drawable and an extra transformation.
 */
public class ImageLoader {
    /** Shown while loading and when a load fails, when the caller names none. */
    public static int placeholderResId = android.R.color.darker_gray;

    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * How an image is fitted: cropped to fill the view (the default) or rounded.
     */
    public static class Options {
        boolean crop = true;
        boolean rounded;
        int cornerRadius;

        public Options setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Options setRounded(boolean rounded) {
            this.rounded = rounded;
            return this;
        }

        /** Corner radius in pixels of a rounded image. */
        public Options setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(ImageView view, String url) {
        load(view, url, 0, placeholderResId, null);
    }

    public void load(ImageView view, String url, int radiusRes) {
        load(view, url, radiusRes, placeholderResId, null);
    }

    public void load(ImageView view, String url, int radiusRes, int placeholderRes) {
        load(view, url, radiusRes, placeholderRes, null);
    }

    public void load(ImageView view, String url, Options options) {
        Options o = options == null ? new Options() : options;
        RequestOptions request = new RequestOptions().placeholder(placeholderResId).error(placeholderResId);
        if (o.rounded) {
            request = request.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(o.cornerRadius > 0 ? o.cornerRadius : radiusPx(view, 0))));
        } else if (o.crop) {
            request = request.centerCrop();
        }
        into(view, url, request);
    }

    /**
     * @param radiusRes      dimension resource of the corner radius, 0 for square corners
     * @param placeholderRes drawable shown while loading and on failure, 0 for none
     * @param transformation applied to the image, or null
     */
    public void load(ImageView view, String url, int radiusRes, int placeholderRes, Transformation<Bitmap> transformation) {
        if (view == null) {
            return;
        }
        RequestOptions request = new RequestOptions();
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        if (transformation != null && radiusRes != 0) {
            request = request.transform(new MultiTransformation<>(transformation, new RoundedCorners(radiusPx(view, radiusRes))));
        } else if (transformation != null) {
            request = request.transform(transformation);
        } else if (radiusRes != 0) {
            request = request.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radiusPx(view, radiusRes))));
        }
        into(view, url, request);
    }

    private static int radiusPx(ImageView view, int radiusRes) {
        if (radiusRes == 0) {
            return (int) (5 * view.getResources().getDisplayMetrics().density);
        }
        return Math.max(1, view.getResources().getDimensionPixelSize(radiusRes));
    }

    private static void into(ImageView view, String url, RequestOptions request) {
        Context context = view.getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(view).load(url).apply(request).into(view);
    }
}
