package com.evvenix.share;

import android.widget.Toast;

import com.pelrodex.base.BaseActivity;

import io.reactivex.functions.Consumer;

/**
 * On grant, it resumes the share with the stored bean; otherwise it shows a toast. Either way it
 * then disposes the subscription.
 */
class PermissionResultConsumer implements Consumer<Boolean> {
    private final PermissionRequestClickListener l;
    private final io.reactivex.disposables.a_2 compositeDisposable;
    PermissionResultConsumer(PermissionRequestClickListener permissionRequestClickListener, io.reactivex.disposables.a_2 compositeDisposable) {
        this.l = permissionRequestClickListener;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if(aBoolean){
            l.shareManager.handleShare(l.bean);
        } else {
            Toast.makeText(BaseActivity.currentActivity,"未授予相关权限，无法进行分享操作",Toast.LENGTH_SHORT).show();
        }
        compositeDisposable.dispose();
    }
}
