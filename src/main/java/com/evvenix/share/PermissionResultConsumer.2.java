package com.evvenix.share;

import android.widget.Toast;

import com.pelrodex.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * Receives whether all requested permissions were granted. In both cases it disposes its own
 * subscription afterwards.
 */
class PermissionResultConsumer implements Consumer<Boolean> {
    final CompositeDisposable disposable;
    final PermissionClickListener clickListener;

    PermissionResultConsumer(PermissionClickListener clickListener, CompositeDisposable disposable) {
        this.clickListener = clickListener;
        this.disposable = disposable;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            clickListener.shareManager.handleShareDetail(clickListener.bean);
        } else {
            Toast.makeText(BaseActivity.currentActivity, "未授予相关权限，无法进行分享操作", Toast.LENGTH_SHORT).show();
        }
        disposable.dispose();
    }
}
