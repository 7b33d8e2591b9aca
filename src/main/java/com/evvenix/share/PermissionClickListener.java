/*
 * When the user accepts the storage prompt, asks for the stored permissions through RxPermissions
 * on the current activity. The grant result goes to a PermissionResultConsumer, which also gets
 * this listener, holding the manager and the clicked platform entry, and the CompositeDisposable
 * that owns the subscription.
 */
package com.evvenix.share;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.evvenix.share.entity.PlatformDetailBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

class PermissionClickListener implements DialogInterface.OnClickListener {
    final String[] permissions;
    final PlatformDetailBean bean;
    final ShareManager2 shareManager;

    PermissionClickListener(ShareManager2 shareManager, String[] permissions, PlatformDetailBean bean) {
        this.shareManager = shareManager;
        this.permissions = permissions;
        this.bean = bean;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The current activity is cast to FragmentActivity, so any other kind of activity here
        // throws ClassCastException.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) BaseActivity.currentActivity);
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(rxPermissions.request(permissions)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new PermissionResultConsumer(this, disposable))
        );
    }
}
