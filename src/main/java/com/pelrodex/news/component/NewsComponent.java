package com.pelrodex.news.component;

import com.pelrodex.router.component.IComApplication;

/**
 * 资讯组件入口. The news screens are opened through the route table (/newsDetail,
 * /imageListDetail, /commentDetail) and by class; the module offers no router service, so
 * starting and stopping it has nothing to register.
 */
public class NewsComponent implements IComApplication {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStop() {
    }
}
