/*
 * Connects a XinYi splash ad to the ad platform under key XinYi and type Splash. preload builds an
 * SDK Controller for the block id on the UI thread, attaches a proxy listener and loads it. show
 * reports an event and shows that controller. Unlike preload, show calls the SDK directly on
 * whichever thread invokes it, and it relies on preload having created mSplash. The lifecycle
 * hooks do nothing in this class.
 */
package com.valretix.room_xinyi.platform.splash;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_xinyi.platform.thirdparty.XinYiSDKManager;
import com.xy.sdk.Controller;
import com.xy.sdk.Listener;

@IChannel(key = "XinYi", type = "Splash")
public class XinYiSplash extends BaseSplashPlatform {

  private final static String TAG = "ValretixAds_XinYiSplash";

  private SplashAdListener mSplashAdListener;
  private int mStatusCode = 0;

  Controller mSplash;
  SplashProxyListener mProxyListener;

  @Override
  public boolean isSDKInclude() {
    return true;
  }

  public XinYiSplash() {
    super();
  }

  @Override
  public boolean isSupported() {
    // Defers entirely to the base class check.
    return super.isSupported();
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
  public void preload() {
    LogUtil.i(TAG, "XinYiSplash preload: " + mUniqueKey);
    getContext().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mSplash = new Controller(mThirdPartyBlockId, 1);
        mProxyListener = new SplashProxyListener();
        mSplash.setListener(mProxyListener);
        mSplash.load();
      }
    });
  }

  @Override
  public void onResume() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public void show() {
    LogUtil.i(TAG, "show : " + mUniqueKey);
    report(4100);
    mSplash.show();
  }

  @Override
  public int getStatusCode(String adType) {
    // Returns mStatusCode, which starts at 0, whatever adType is passed.
    return mStatusCode;
  }

  @Override
  public IPlatformSDKManager getPlatformSDKManager() {
    return new XinYiSDKManager(getContext());
  }

  private class SplashProxyListener implements Listener {

  }
}
