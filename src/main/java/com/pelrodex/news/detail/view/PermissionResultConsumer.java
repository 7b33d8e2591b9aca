/*
 * Receives the combined grant result of the GIF-share permission request. If granted, it starts
 * the activity's downloadGifForShare with the listener's URL, and in both cases it disposes the
 * subscription that delivered the result.
 */
package com.pelrodex.news.detail.view;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

class PermissionResultConsumer implements Consumer<Boolean> {
    final PermissionClickListener permissionClickListener;
    final CompositeDisposable disposable;

    PermissionResultConsumer(PermissionClickListener permissionClickListener, CompositeDisposable disposable) {
        this.permissionClickListener = permissionClickListener;
        this.disposable = disposable;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            permissionClickListener.activity.downloadGifForShare(permissionClickListener.gifUrl);
        }
        disposable.dispose();
    }
}
