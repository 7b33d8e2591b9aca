/*
 * Builds the app's typed Glide request managers. Each `with` overload passes its argument to
 * `Glide.with`, which ties the requests to the lifecycle of that context, activity, fragment or
 * view. It then wraps the result in a GlideRequests, whose loads are typed as GlideRequest.
 */
package com.pelrodex.view.glidetransform;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

/** Entry to the app's Glide API: the requests of a screen, bound to its lifecycle. */
public final class GlideApp {

    /**
     * Holds only static factories, so no instance is ever made.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        return new GlideRequests(Glide.with(context));
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return new GlideRequests(Glide.with(fragment));
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return new GlideRequests(Glide.with(view));
    }
}
