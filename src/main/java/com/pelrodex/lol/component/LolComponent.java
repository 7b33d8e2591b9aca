package com.pelrodex.lol.component;

import com.pelrodex.router.component.IComApplication;

/**
 * 云顶组件入口. The lol screens (wallpapers and ringtones, the plan preview) are opened from the
 * tools tab by class and through the route table (/planDetail); the module offers no router
 * service, so starting and stopping it has nothing to register.
 */
public class LolComponent implements IComApplication {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStop() {
    }
}
