/*
 * Runs when the user accepts the storage-permission prompt shown by ShareManager.onPlatformClick:
 * it requests the stored permissions through RxPermissions and hands the granted flag to
 * PermissionResultConsumer. That consumer reads the three fields and calls
 * shareManager.handleShare(bean) on grant. Each click creates its own CompositeDisposable, which
 * the consumer disposes once the result arrives.
 */
package com.evvenix.share;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.evvenix.share.entity.PlatformDetailBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

class PermissionRequestClickListener implements DialogInterface.OnClickListener {
    final ShareManager shareManager;
    final String[] permissions;
    final PlatformDetailBean bean;

    PermissionRequestClickListener(ShareManager shareManager, String[] permissions, PlatformDetailBean bean) {
        this.shareManager = shareManager;
        this.permissions = permissions;
        this.bean = bean;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
                        // BaseActivity.currentActivity must be a FragmentActivity, otherwise this
                        // cast throws ClassCastException.
                        RxPermissions rxPermissions=new RxPermissions((FragmentActivity) BaseActivity.currentActivity);
                        io.reactivex.disposables.CompositeDisposable compositeDisposable=new io.reactivex.disposables.CompositeDisposable();
                        compositeDisposable.add(rxPermissions.request(permissions)
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new PermissionResultConsumer(PermissionRequestClickListener.this,compositeDisposable)));
    }
}
