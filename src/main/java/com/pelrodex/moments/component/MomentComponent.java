package com.pelrodex.moments.component;

import com.pelrodex.router.component.IComApplication;

/**
 * 圈子组件入口. HomeInitializer registers it by name. The circle offers no service to the other
 * modules: its screens are opened by route (/topicDetail, /circleMainList, ...) and its tab by
 * HomeTabsProvider.
 */
public class MomentComponent implements IComApplication {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStop() {
    }
}
