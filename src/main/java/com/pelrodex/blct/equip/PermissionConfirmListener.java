/*
 * Positive-button handler for the storage permission dialog that SaveClickListener shows. It
 * requests the permissions through RxPermissions. When they are granted it asks the activity to
 * capture the table held by the save listener; a refusal only shows a toast.
 */
package com.pelrodex.blct.equip;

import android.content.DialogInterface;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelrodex.base.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 权限提示框
 */
class PermissionConfirmListener implements DialogInterface.OnClickListener {

    final SaveClickListener listener;

    final String[] permissions;

    PermissionConfirmListener(final SaveClickListener listener, String[] permissions) {
        this.listener = listener;
        this.permissions = permissions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The subscription is added to the activity's disposables, so onDestroy clears it.
        RxPermissions rxPermissions = new RxPermissions(listener.activity);
        listener.activity.addDisposable(rxPermissions.request(permissions)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        // RxPermissions emits true here only when every requested permission is
                        // granted.
                        if (granted) {
                            listener.activity.generateScreenshot(listener.view, listener.layout, listener.scrollView);
                        } else {
                            ToastUtil.show(listener.activity, "未授权存储权限");
                        }
                    }
                }));
    }
}
