/*
 * Names the single XinYi SDK class that the integration check looks for.
 */
package com.valretix.room_xinyi.check;

import com.valretix.core.check.IChecker;

import java.util.Collection;
import java.util.Collections;

public class XinYiChecker implements IChecker {
    @Override
    public Collection<String> getClassName() {
        return Collections.singletonList("com.xy.sdk.SDK");
    }
}
