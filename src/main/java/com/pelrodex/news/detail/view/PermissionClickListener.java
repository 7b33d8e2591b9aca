/*
 * Handles the positive button of the storage prompt in the GIF-share flow. It requests the
 * permissions through RxPermissions and passes the result to PermissionResultConsumer, which
 * downloads the GIF if they are granted. The CompositeDisposable travels with the consumer so it
 * can dispose its own subscription.
 */
package com.pelrodex.news.detail.view;

import android.content.DialogInterface;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

class PermissionClickListener implements DialogInterface.OnClickListener {
    final ImageDetailActivity activity;
    final String[] permissions;
    final String gifUrl;

    PermissionClickListener(ImageDetailActivity activity, String[] permissions, String gifUrl) {
        this.activity = activity;
        this.permissions = permissions;
        this.gifUrl = gifUrl;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(rxPermissions.request(permissions).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new PermissionResultConsumer(this, disposable)));
    }
}
