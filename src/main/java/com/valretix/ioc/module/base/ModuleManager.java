/*
 * Registry of lazily created modules stored under an interface's name. registerCheckerModule
 * builds the checker implementation by reflection, and getModule looks modules up by
 * Class.getName, matching that key.
 */
package com.valretix.ioc.module.base;

import com.valretix.commom.utils.LogUtil;
import com.valretix.ioc.module.ICheckerPlug;

import java.util.HashMap;
import java.util.Map;

public class ModuleManager {

    private Map<String, IMoudule> mModule = new HashMap<>();
    private static final String TAG = "ValretixAds_ModuleManager";

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return ModuleManagerHolder.instance;
    }

    private static class ModuleManagerHolder {
        private static ModuleManager instance = new ModuleManager();
    }

    /**
     * The target needs a public no-argument constructor; a failed load is only logged and nothing
     * is stored, so a later call tries again.
     */
    private void registerModule(String cls, String dclsName) {
        if (mModule.containsKey(cls))
            return;

        Object module;
        try {
            module = Class.forName(dclsName).newInstance();
            if (module instanceof IMoudule) {
                mModule.put(cls, (IMoudule) module);
            }
        } catch (Exception e){
            LogUtil.w(TAG, "can't create module " +e.getMessage());
        }
    }

    /**
     * Returns null when the module was never created, for example because its class could not be
     * loaded.
     */
    public IMoudule getModule(Class iCls) {
        return mModule.get(iCls.getName());
    }

    public void registerCheckerModule() {
        if (mModule.containsKey(ICheckerPlug.class.getName())) {
            return;
        }

        registerModule(ICheckerPlug.class.getName(), "com.valretix.checker.checker.CheckerPlugImpl");
    }
}
