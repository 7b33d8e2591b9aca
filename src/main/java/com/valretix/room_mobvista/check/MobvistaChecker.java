/*
 * Names the two Mintegral SDK classes that the integration check looks for on behalf of the
 * Mobvista network.
 */
package com.valretix.room_mobvista.check;

import com.valretix.core.check.IChecker;

import java.util.Arrays;
import java.util.Collection;

public class MobvistaChecker implements IChecker {
    @Override
    public Collection<String> getClassName() {
        return Arrays.asList("com.mintegral.msdk.MIntegralSDK", "com.mintegral.msdk.out.MIntegralSDKFactory");
    }
}
