/*
 * Handles the permission result for a non-forced update. When granted, it starts a DownloadManager
 * download titled with the configured prefix, two spaces and the version, the same call
 * AppUpdateDialog makes when permission is already held. When denied, it shows a toast.
 */
package com.evvenix.net.upgrade;

import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.util.ToastUtil;

import io.reactivex.functions.Consumer;

class PermissionResultConsumer implements Consumer<Boolean> {

    final PermissionClickListener clickListener;

    PermissionResultConsumer(PermissionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void accept(Boolean granted) throws Exception {
        if (granted) {
            String title = AppConfig.NOTIFY_PREFIX + "  " + this.clickListener.version;
            DownloadManager downloadManager = DownloadManager.getInstance();
            downloadManager.download(this.clickListener.context, this.clickListener.url, title);
        } else {
            ToastUtil.show(this.clickListener.context, "");
        }
    }
}
