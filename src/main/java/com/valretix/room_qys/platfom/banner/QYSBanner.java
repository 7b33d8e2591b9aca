/*
 * Loads and displays a QYS banner for the mediation layer. load works out the banner size in dp
 * from the load parameters. On the UI thread it then converts that size to pixels, splits the
 * block id and builds the ad object with a listener that maps SDK callbacks to platform events.
 * show later clears the given container on the UI thread and passes it to that same ad object, so
 * load's task must run before show's.
 */
package com.valretix.room_qys.platfom.banner;

import android.view.ViewGroup;

import com.valretix.commom.utils.DensityUtil;
import com.valretix.commom.utils.LogUtil;
import com.valretix.commom.utils.ScreenUtil;
import com.valretix.core.tsdk.IPlatformSDKManager;
import com.valretix.platform.banner.BaseBannerPlatform;
import com.valretix.plugins.factory.IChannel;
import com.valretix.room_qys.platfom.thirdparty.QYSSDKManager;
import com.calsator.libs.open.a_2;
import com.calsator.libs.open.b_2;
import com.calsator.libs.open.c_2;

/**
 * Medation 通道中 QYS Banner 广告平台
 */
@IChannel(key = "QYS", type = "Banner")
public class QYSBanner extends BaseBannerPlatform {

	private static final String TAG = "ValretixAds_QYSBanner";

	private static final int DEFAULT_WIDTH = 320;

	private static final int DEFAULT_HEIGHT = 50;

	/**
	 * Width and height in dp, written by load and read only when its posted UI task runs.
	 */
	private int mBannerWidth;

	private int mBannerHeight;

	b_2 ad;

	@Override
	public String getThirdPartyName() {
		return "QYS";
	}

	@Override
	public String getPlatformVersion() {
		return "3.1.8";
	}

	@Override
	public void load() {
		LogUtil.i(TAG,"load: "+mUniqueKey);
		// 计算加载的 Banner 宽高
		if (getLoadParams() == null) {
			mBannerWidth = DEFAULT_WIDTH;
			mBannerHeight = DEFAULT_HEIGHT;
		}else {
			mBannerWidth = (int) getLoadParams().getExpressViewAcceptedWidth();
			mBannerHeight = (int) getLoadParams().getExpressViewAcceptedHeight();
			// A width of 0 or less falls back to 320, and a larger one is capped at the screen
			// width, so 400 on a 360-wide screen becomes 360. Height has no cap, only the fallback
			// to 50.
			if (mBannerWidth <= 0) {
				mBannerWidth = DEFAULT_WIDTH;
			} else {
				int screenWidth = ScreenUtil.getScreenWidth(getContext());
				if (mBannerWidth > screenWidth) {
					mBannerWidth = screenWidth;
				}
			}
			if (mBannerHeight <= 0) {
				mBannerHeight = DEFAULT_HEIGHT;
			}
		}
		LogUtil.i(TAG,"load: width="+mBannerWidth+" height="+mBannerHeight);
		getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The block id must hold two comma-separated parts and only the first two are
				// used; with no comma, ids[1] throws ArrayIndexOutOfBoundsException inside the UI
				// task.
				String[] ids = mThirdPartyBlockId.split(",");
				a_2.a_3 builder = new a_2.a_3();
				builder.a(DensityUtil.dip2px(getContext(), mBannerWidth), DensityUtil.dip2px(getContext(), mBannerHeight));
				a_2 options = builder.a();
				ad = new b_2(getContext(), ids[0], ids[1], new c_2() {
					//广告加载成功回调
					@Override
					public void onAdSuccess() {
						LogUtil.d(TAG, "onAdSuccess: ");
						callAdEvent(2);
					}

					//广告加载失败回调
					@Override
					public void onAdError(int errorCode, String desc) {
						LogUtil.d(TAG, "show error: error code is " + errorCode + " , msg is " + desc);
						// The same error callback serves both loading and showing, so isCallShow
						// decides whether the error is reported as a show failure (2600) or a load
						// failure (1800).
						if(isCallShow){
							callShowFailedEvent(2600,errorCode + " " + desc);
						}else {
							callLoadFailedEvent(1800, errorCode + " " + desc);
						}

					}

					//广告准备完毕
					@Override
					public void onAdReady() {
						LogUtil.d(TAG, "onShow  ");
						callAdEvent(4);
					}

					//广告关闭回调
					@Override
					public void onAdClose() {
						LogUtil.d(TAG, "onClosed: ");
						callAdEvent(16);
					}

					//广告点击事件
					@Override
					public void onAdClick() {
						LogUtil.d(TAG, "onClicked: ");
						callAdEvent(8);
					}
				} ,!isShowCloseButton() ,options);
				ad.a();
			}
		});

	}

	@Override
	public void show(final ViewGroup container) {
		LogUtil.d(TAG, "show: "+mUniqueKey);
		getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				report(4100);
				container.removeAllViews();
				ad.a(container);
			}
		});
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
