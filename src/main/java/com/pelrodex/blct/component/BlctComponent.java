/*
 * Registers a new BLCTService with the RouterRegister singleton in onCreate and removes it in
 * onStop, keyed both times by the simple class name of IBLCTService.
 */
package com.pelrodex.blct.component;

import com.pelrodex.router.component.IBLCTService;
import com.pelrodex.router.component.IComApplication;
import com.pelrodex.router.component.RouterRegister;

/**
 * BLCT 组件入口
 */

public class BlctComponent implements IComApplication {
    @Override
    public void onCreate() {
        // 注册服务
        RouterRegister.getInstance().addService(IBLCTService.class.getSimpleName(), new BLCTService());
    }

    @Override
    public void onStop() {
        // The key must match the one used in onCreate exactly, or this removal leaves the
        // registered service in place.
        RouterRegister.getInstance().removeService(IBLCTService.class.getSimpleName());
    }
}
