/*
 * Contract ShareManager relies on to fetch share content per platform label and to report share
 * start, completed platform actions, cancellations and errors coming from ShareSDK.
 */
package com.evvenix.share;

import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;

import java.util.Map;

public interface ShareCallback {

  /**
   * 分享开始回调
   */
  void onShareStart(String platform);

  /**
   * 平台操作完成回调
   */
  void onLoginSuccess(String platform, int action,ThirdLoginBean bean);

  Map<String, String> getPlatformNameMap( );

  /**
   * 获取具体分享内容
   */
  ShareContent getShareContent(String plat);

  /**
   * 取消回调
   */
  void onCancel(String platformName, int action);

  /**
   * 分享失败回调
   */
  void onError(String platformName, int action, Throwable throwable);
}
