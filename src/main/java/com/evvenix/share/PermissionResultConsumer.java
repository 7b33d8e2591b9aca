package com.evvenix.share;

import android.widget.Toast;

import com.pelrodex.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * On grant, it resumes the share with the stored bean; otherwise it shows a toast. Either way it
 * then disposes the subscription.
 * Receives whether all requested permissions were granted. In both cases it disposes its own
 * subscription afterwards.
 */
class PermissionResultConsumer implements Consumer<Boolean> {
    private final PermissionRequestClickListener requestClickListener;
    private final CompositeDisposable compositeDisposable;
    final CompositeDisposable disposable;
    final PermissionClickListener clickListener;
    PermissionResultConsumer(PermissionRequestClickListener permissionRequestClickListener, CompositeDisposable compositeDisposable) {
        this.requestClickListener = permissionRequestClickListener;
        this.compositeDisposable = compositeDisposable;
        this.clickListener = null;
        this.disposable = compositeDisposable;
    }

    PermissionResultConsumer(PermissionClickListener clickListener, CompositeDisposable disposable) {
        this.clickListener = clickListener;
        this.disposable = disposable;
        this.requestClickListener = null;
        this.compositeDisposable = disposable;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (requestClickListener != null) {
        if(aBoolean){
            requestClickListener.shareManager.handleShare(requestClickListener.bean);
        } else {
            Toast.makeText(BaseActivity.currentActivity,"未授予相关权限，无法进行分享操作",Toast.LENGTH_SHORT).show();
        }
        compositeDisposable.dispose();
            return;
        }
        if (aBoolean) {
            clickListener.shareManager.handleShareDetail(clickListener.bean);
        } else {
            Toast.makeText(BaseActivity.currentActivity, "未授予相关权限，无法进行分享操作", Toast.LENGTH_SHORT).show();
        }
        disposable.dispose();
    }
}
