/*
 * Forwards SDK interaction callbacks for one bound ad to AdReporter, reading the bean from the
 * runnable's entry and the source name from its controller on each call. A show failure goes
 * through reportLoadFail, the same call used when loading fails.
 */
package com.pelrodex.advertnew.adcontroller.feed;

import com.valretix.openapi.MGNativeAd;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.dispatch.AdReporter;

class LedouBindListener implements MGNativeAd.NativeAdInteractCallback {
    private final LedouBindRunnable runnable;

    LedouBindListener(final LedouBindRunnable paramRunnable) {
        this.runnable = paramRunnable;
    }

    @Override
    public void onClick() {
        ADOneBean adOneBean = runnable.entry.bean;
        AdReporter.reportClick(adOneBean, runnable.controller.getSourceName(), null);
    }

    @Override
    public void onShow() {
        ADOneBean adOneBean = runnable.entry.bean;
        AdReporter.reportShow(adOneBean, runnable.controller.getSourceName(), null);
    }

    @Override
    public void onShowFailed(int code, String msg) {
        ADOneBean adOneBean = runnable.entry.bean;
        AdReporter.reportLoadFail(adOneBean, runnable.controller.getSourceName(), null);
    }
}
