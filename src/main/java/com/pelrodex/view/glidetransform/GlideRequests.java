package com.pelrodex.view.glidetransform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/** The requests of one screen (from GlideApp.with), typed as GlideRequest. */
public class GlideRequests {
    private final RequestManager manager;

    GlideRequests(@NonNull RequestManager manager) {
        this.manager = manager;
    }

    /** Options every later request of this screen starts from. */
    @NonNull
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
        manager.applyDefaultRequestOptions(options);
        return this;
    }

    @NonNull
    public GlideRequest<Drawable> asDrawable() {
        return new GlideRequest<>(Drawable.class, manager.asDrawable());
    }

    @NonNull
    public GlideRequest<Bitmap> asBitmap() {
        return new GlideRequest<>(Bitmap.class, manager.asBitmap());
    }

    /** Downloads into Glide's disk cache and gives the file. */
    @NonNull
    public GlideRequest<File> asFile() {
        return new GlideRequest<>(File.class, manager.asFile());
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable String url) {
        return asDrawable().load(url);
    }
}
