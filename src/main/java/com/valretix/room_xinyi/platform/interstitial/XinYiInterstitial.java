/*
 * Connects a XinYi interstitial to the ad platform under key XinYi and type Interstitial. preload
 * creates an SDK Controller for the third-party block id on the UI thread, registers a proxy
 * listener and starts loading. show reports an event and displays that same controller on the UI
 * thread. show uses the controller that preload creates, so preload has to run first.
 */
package com.valretix.room_xinyi.platform.interstitial;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.interstitial.BaseInsertPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_xinyi.platform.thirdparty.XinYiSDKManager;
import com.xy.sdk.Controller;
import com.xy.sdk.Listener;

@IChannel(key = "XinYi", type = "Interstitial")
public class XinYiInterstitial extends BaseInsertPlatform {

  private static final String TAG = "ValretixAds_XinYiInterstitial";

  private int statusCode = 0;

  Controller mInsert;
  InterstitialProxyListener mProxyListener;

  public XinYiInterstitial() {

  }

  @Override
  public void preload() {
    LogUtil.d(TAG, "preload XinYiInterstitial :" + mUniqueKey);
    getContext().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The second argument is 0 here, while the splash class passes 1 to the same constructor.
        mInsert = new Controller(mThirdPartyBlockId, 0);
        mProxyListener = new InterstitialProxyListener();
        mInsert.setListener(mProxyListener);
        LogUtil.d(TAG, "start to load ");
        mInsert.load();
      }
    });
  }

  @Override
  public void show() {
    LogUtil.d(TAG, "show :" + mUniqueKey);
    getContext().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        report(4100);
        mInsert.show();
      }
    });
  }

  @Override
  public int getStatusCode(String adType) {
    // Returns the statusCode field whatever adType is passed; the field starts at 0.
    return statusCode;
  }

  private class InterstitialProxyListener implements Listener {

  }

  @Override
  public String getThirdPartyName() {
    return "XinYi";
  }

  @Override
  public String getPlatformVersion() {
    return "2.2.0";
  }

  @Override
  public IPlatformSDKManager getPlatformSDKManager() {
    return new XinYiSDKManager(getContext());
  }
}
