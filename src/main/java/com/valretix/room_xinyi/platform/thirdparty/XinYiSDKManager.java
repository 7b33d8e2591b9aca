/*
 * Initializes the XinYi SDK for the platform core, which supplies the app key and the callback to
 * realInit. The activity is held through a WeakReference, so this manager does not keep it alive.
 * In both branches, realInit posts a runnable that calls SDK.init with the base class's context
 * and then reports success to the callback, instead of doing this inline.
 */
package com.valretix.room_xinyi.platform.thirdparty;

import android.app.Activity;

import com.valretix.commom.utils.LogUtil;
import com.valretix.core.check.IChecker;
import com.valretix.core.tsdk.BasePlatformSDKManager;
import com.valretix.core.tsdk.InitCallback;
import com.valretix.room_xinyi.check.XinYiChecker;
import com.xy.sdk.SDK;

import java.lang.ref.WeakReference;

public class XinYiSDKManager extends BasePlatformSDKManager {

  WeakReference<Activity> mActivity;

  public XinYiSDKManager(Activity activity) {
    mActivity = new WeakReference<Activity>(activity);
  }

  @Override
  protected IChecker getChecker() {
    return new XinYiChecker();
  }

  @Override
  public Object getSDKController() {
    // No controller object is exposed, so callers get null.
    return null;
  }

  @Override
  protected void realInit(String appKey, final InitCallback callback) {
    // If the activity has already been collected, init is posted to the main looper instead.
    if (mActivity.get() != null) {
      mActivity.get().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          SDK.init(mContext);
          callback.onSuccess();
        }
      });
    } else {
      LogUtil.d("XinYiSDKManager", "realInit: activity destroy");
      mMainHandler.post(new Runnable() {
        @Override
        public void run() {
          SDK.init(mContext);
          callback.onSuccess();
        }
      });
    }
  }
}
