/*
 * Handles a successful helpfulness submission from AdapterFixedBottom. The silent status 0 report
 * is ignored. A vote stores its status on the bean, refreshes the parent list, schedules a
 * RefreshRunnable one second later and closes the loading dialog.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import com.evvenix.net.Result;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;

import io.reactivex.functions.Consumer;

class HelpfulCallback implements Consumer<Result<Object>> {
    final AdapterFixedBottom adapter;
    final int status;
    final BeanRecommen recommen;

    HelpfulCallback(AdapterFixedBottom adapter, int status, BeanRecommen recommen) {
        this.adapter = adapter;
        this.status = status;
        this.recommen = recommen;
    }

    @Override
    public void accept(Result<Object> objectResult) throws Exception {
        if(status == 0) { // 上报
            return;
        }

        // The result's content is never inspected, so any success delivery records the vote.
        recommen.setFeedback_status(status);

        adapter.parentAdapter.refresh();
        // The refresh above redraws the footer first, and RefreshRunnable acts only 1000 ms later.
        adapter.handler.postDelayed(new RefreshRunnable(this), 1000);

        if(adapter.loadingDialog != null) {
            adapter.loadingDialog.dismiss();
        }
    }
}
