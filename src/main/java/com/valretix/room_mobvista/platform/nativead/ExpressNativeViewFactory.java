package com.valretix.room_mobvista.platform.nativead;

import android.app.Activity;

import com.mintegral.msdk.out.Campaign;

/** Makes the template view of a Mintegral ad; the one template draws text above a big image. */
class ExpressNativeViewFactory {
    static IExpressNativeView<Campaign> createNativeView(Activity activity, int viewType) {
        return new MintegralUTextBImageNativeView(activity);
    }
}
