/*
 * Handles the confirm button of the dialog built in AppDownloadManager.showDownloadConfirm(),
 * holding every argument that startDownloadTask() later needs.
 */
package com.pelrodex.user.download;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.download.util.NetworkUtils;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;

class ConfirmClickListener implements View.OnClickListener {

    final AppDownloadManager manager;
    final Context context;
    final String url;
    final String name;
    final String packageName;
    final DownloadStatusListener statusListener;
    final String pkgName;
    final AnzoUiDialog1Fragment dialog;

    ConfirmClickListener(AppDownloadManager manager, Context context, String url, String name, String packageName, DownloadStatusListener statusListener, String pkgName, AnzoUiDialog1Fragment dialog) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.name = name;
        this.packageName = packageName;
        this.statusListener = statusListener;
        this.pkgName = pkgName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Returns before dismissing, so the dialog stays open for a retry once the network is
        // back.
        if(!NetworkUtils.isConnected(context)){
            ToastUtil.show(context, "网络已断开，请连接后重试");
            return;
        }
        if(manager.isValidUrl(url)) {
            Handler handler = new Handler();
            // Posted to a Handler on the current thread's looper, so the start runs after this
            // click returns. An invalid URL skips it, but the dialog is still dismissed.
            handler.post(new ConfirmRunnable(this));
        }
        dialog.dismissAllowingStateLoss();
    }
}
