package com.pelrodex.router.component;

import android.support.v4.app.Fragment;

/**
 * What the blct module offers to the others, registered under this interface's simple name.
 */
public interface IBLCTService {
    Fragment getGameCardFragment();
}
