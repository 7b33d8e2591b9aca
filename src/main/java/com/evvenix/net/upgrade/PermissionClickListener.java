/*
 * Positive-button handler for the storage prompt of non-forced updates. It keeps the context,
 * permissions, version and URL, requests the permissions through RxPermissions and passes the
 * result to PermissionResultConsumer, which reads these fields back. The AppUpdateDialog argument
 * is not stored.
 */
package com.evvenix.net.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;

class PermissionClickListener implements DialogInterface.OnClickListener {

    final Context context;
    final String[] permissions;
    final String version;
    final String url;

    PermissionClickListener(AppUpdateDialog dialog, Context context, String[] permissions,
                            String version, String url) {
        this.context = context;
        this.permissions = permissions;
        this.version = version;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        CompositeDisposable disposables = new CompositeDisposable();
        // RxPermissions is built from the context, so it must be a FragmentActivity.
        disposables.add(new RxPermissions((FragmentActivity) context)
                .request(permissions)
                .subscribe(new PermissionResultConsumer(this)));
    }


}
