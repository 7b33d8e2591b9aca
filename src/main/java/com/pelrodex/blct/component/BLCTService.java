/*
 * Implements IBLCTService by returning a fresh CreateCardFirstFragment on every
 * getGameCardFragment call, so no two callers share one fragment instance.
 */
package com.pelrodex.blct.component;

import android.support.v4.app.Fragment;

import com.pelrodex.blct.card.fragment.CreateCardFirstFragment;
import com.pelrodex.router.component.IBLCTService;

/**
 * BLCT 组件服务实现
 */

public class BLCTService implements IBLCTService {

    @Override
    public Fragment getGameCardFragment() {
        return new CreateCardFirstFragment();
    }
}
