/*
 * Runs one second after a successful vote through AdapterFixedBottom's handler. For a status 1
 * vote it asks the parent AdapterRecommenMulti to remove the recommendation beans, while a status
 * -1 vote leaves the list unchanged.
 */
package com.pelrodex.home.main.activity.fragments.fragmentrecommen.adapters;

import com.pelrodex.home.main.activity.fragments.fragmentrecommen.AdapterRecommenMulti;

class RefreshRunnable implements Runnable {
    final HelpfulCallback helpfulCallback;

    RefreshRunnable(HelpfulCallback helpfulCallback) {
        this.helpfulCallback = helpfulCallback;
    }

    @Override
    public void run() {
        if(helpfulCallback.status == 1) { // 有用，且移除
            ((AdapterRecommenMulti)helpfulCallback.adapter.parentAdapter).removeRecommenBeans();
        }
    }
}
