/*
 * Connects a XinYi banner to the ad platform as the channel with key XinYi and type Banner. load
 * initializes the XinYi SDK on the UI thread, sizes the banner to the screen width and raises an
 * ad event. show then builds a new SDK view inside a new RelativeLayout, starts loading the
 * third-party block id and adds that layout to the caller's container. show reads the size fields
 * that load writes, so load must run first or the banner is sized 0 by 0.
 */
package com.valretix.room_xinyi.platform.banner;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_xinyi.platform.thirdparty.XinYiSDKController;
import com.valretix.room_xinyi.platform.thirdparty.XinYiSDKManager;
import com.xy.sdk.Listener;
import com.xy.sdk.Size;
import com.xy.sdk.VideoListener;
import com.xy.sdk.View;

@IChannel(key = "XinYi", type = "Banner")
public class XinYiBanner extends BaseBannerPlatform {

  private final static String TAG = "ValretixAds_XinYiBanner";

  private final static int DEFAULT_WIDTH = 640;
  private final static int DEFAULT_HEIGHT = 100;

  private int mBannerWidth, mBannerHeight;

  BannerProxyListener mProxyListener;

  private View mView = null;
  private RelativeLayout container = null;
  private View lastContainer = null;

  @Override
  public void load() {
    getContext().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //初始化sdk
        XinYiSDKController.getInstance(getContext().getApplicationContext()).init();
        // banner keeps the 640x100 aspect ratio at full screen width
        mBannerWidth = ScreenUtil.getScreenWidth(getContext());
        // With a 1080-pixel-wide screen this gives 1080 / 6.4 = 168.75, which the int cast
        // truncates to a height of 168.
        mBannerHeight = (int) (mBannerWidth / 6.4f);
        callAdEvent(2);
      }
    });
  }

  @Override
  public void show(@NonNull final ViewGroup container) {
    LogUtil.d(TAG, "show: " + mUniqueKey);
    getContext().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        report(4100);

        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(mBannerWidth, mBannerHeight);
        // The show parameter named container hides this field, so the field has to be reached
        // through XinYiBanner.this.
        XinYiBanner.this.container = new RelativeLayout(getContext());
        XinYiBanner.this.container.setLayoutParams(layoutParams);

        // A view from an earlier show is destroyed before it is replaced, so this object holds
        // only one SDK view at a time.
        if (mView != null) {
          mView.destroy();
          mView = null;
        }
        mView = new View(getContext());
        mProxyListener = new BannerProxyListener();
        mView.setListener(mProxyListener);
        mView.setSize(new Size(mBannerWidth, mBannerHeight));
        // The same proxy instance is registered as both the view listener and the video
        // controller's listener.
        mView.getVideoController().setVideoListener(mProxyListener);
        XinYiBanner.this.container.addView(mView, mBannerWidth, mBannerHeight);
        mView.load(mThirdPartyBlockId);

        container.addView(XinYiBanner.this.container);
      }
    });
  }

  private class BannerProxyListener implements Listener, VideoListener {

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

  @Override
  public boolean isSDKInclude() {
    return true;
  }
}
