/*
 * Registers a ZzqService with the router under the simple name of IZzqService when the component
 * starts. It removes that same key when the component stops, so other modules can find the service
 * by that name in between.
 */
package com.pelrodex.zzq.component;

import com.pelrodex.router.component.IComApplication;
import com.pelrodex.router.component.IZzqService;
import com.pelrodex.router.component.RouterRegister;

/**
 * 自走棋组件入口: offers the chess module's service to the other modules.
 */
public class ZzqComponent implements IComApplication {
    @Override
    public void onCreate() {
        RouterRegister.getInstance().addService(IZzqService.class.getSimpleName(), new ZzqService());
    }

    @Override
    public void onStop() {
        RouterRegister.getInstance().removeService(IZzqService.class.getSimpleName());
    }
}
