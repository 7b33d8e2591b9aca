/*
 * Extends Glide's RequestBuilder so that chaining load, apply, listener, placeholder, error and
 * diskCacheStrategy returns a GlideRequest, not the base builder. Each override only calls the
 * super method and casts its result. GlideRequests creates these through the package-private
 * constructor.
 */
package com.pelrodex.view.glidetransform;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/** A Glide request whose chained calls keep this type (the app's Glide API, see GlideApp). */
public class GlideRequest<T> extends RequestBuilder<T> {

    /**
     * Copies the state of the manager's builder (for example `asDrawable()`) into a request that
     * decodes to transcodeClass.
     */
    GlideRequest(@NonNull Class<T> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @NonNull
    @Override
    public GlideRequest<T> load(@Nullable String url) {
        // The cast relies on the super call returning this same builder; the other overrides keep
        // the same pattern.
        return (GlideRequest<T>) super.load(url);
    }

    @NonNull
    @Override
    public GlideRequest<T> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<T>) super.apply(options);
    }

    @NonNull
    @Override
    public GlideRequest<T> listener(@Nullable RequestListener<T> listener) {
        return (GlideRequest<T>) super.listener(listener);
    }

    @NonNull
    @Override
    public GlideRequest<T> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<T>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<T> error(@DrawableRes int resourceId) {
        return (GlideRequest<T>) super.error(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<T> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<T>) super.diskCacheStrategy(strategy);
    }
}
