/*
 * Loads and shows a QYS interstitial for the mediation layer. On the UI thread, preload splits the
 * block id and builds a new ad object. Its listener reports success as event 2 and sends errors to
 * a show failure or a load failure. show then reports 4100 and calls that object on the UI thread,
 * which needs an earlier preload to have set it.
 */
package com.valretix.room_qys.platfom.interstitial;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_qys.platfom.thirdparty.QYSSDKManager;
import com.calsator.libs.open.d;
import com.calsator.libs.open.e;

/**
 * Medation 通道中 QYS 插页式广告平台
 */
@IChannel(key = "QYS", type = "Interstitial")
public class QYSInterstitial extends BaseInsertPlatform {
    private static final String TAG = "ValretixAds_QYSInterstitial";
    private int statusCode=0;

    /**
     * Replaced on every preload, so show acts on the most recently built object.
     */
    private d ad;

    @Override
    public String getThirdPartyName() {
        return "QYS";
    }

    @Override
    public String getPlatformVersion() {
        return "3.1.8";
    }

    @Override
    public void preload() {
        LogUtil.i(TAG,"preload : "+mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Needs at least two comma-separated parts; without a comma, ids[1] throws
                // ArrayIndexOutOfBoundsException on the UI thread.
                String[] ids = mThirdPartyBlockId.split(",");
                ad = new d(getContext(), ids[0], ids[1], new e() {
                    @Override
                    public void onAdSuccess() {
                        LogUtil.d(TAG, "onAdSuccess: ");
                        callAdEvent(2);
                    }

                    @Override
                    public void onAdError(int errorCode, String desc) {
                        LogUtil.d(TAG, "onError:" + errorCode + "   " + desc);
                        // isCallShow picks the failure kind because one error callback covers both
                        // loading and showing.
                        if (isCallShow) {
                            callShowFailedEvent(2600, errorCode + " " + desc);
                        } else {
                            callLoadFailedEvent(1800, errorCode + " " + desc);
                        }
                    }
                });
                ad.a();
            }
        });
    }

    @Override
    public void show() {
        LogUtil.i(TAG,"QYS show: "+mUniqueKey);
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                report(4100);
                ad.b();
            }
        });
    }

    @Override
    public int getStatusCode(String s) {
        return statusCode;
    }

    @Override
    public boolean isSDKInclude() {
        return true;
    }

    @Override
    public IPlatformSDKManager getPlatformSDKManager() {
        return new QYSSDKManager(getContext());
    }
}
