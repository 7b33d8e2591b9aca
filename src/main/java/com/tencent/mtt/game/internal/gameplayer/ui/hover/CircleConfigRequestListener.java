/*
 * Adapts the response handler used by GameLauncher.sendRequest to a ValueCallback: each of the
 * four outcomes delivers one CircleConfigResult, success with code 0, an empty message and the
 * response url, and every failure with code -1000, a reason message and no url.
 */
package com.tencent.mtt.game.internal.gameplayer.ui.hover;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.net.ResponseHandler;
import com.tencent.mtt.game.base.model.CircleRequest;
import com.tencent.mtt.game.base.model.CircleResponse;

class CircleConfigRequestListener implements ResponseHandler<CircleRequest, CircleResponse> {
  final ValueCallback resCallback;
  final CircleConfigManager mgr;

  CircleConfigRequestListener(CircleConfigManager mgr, ValueCallback resCallback) {
    this.mgr = mgr;
    this.resCallback = resCallback;
  }



  @Override
  public void onNoResponse(CircleRequest request) {
    resCallback.onReceiveValue((mgr).new CircleConfigResult(-1000, "service not available", null));
  }

  @Override
  public void onFailed(CircleRequest request, int retCode, String retMsg) {
    resCallback.onReceiveValue(mgr.new CircleConfigResult(-1000, "wup fail: " + retMsg, null));
  }

  @Override
  public void onSuccess(CircleRequest request, CircleResponse response) {
    if(response == null) {
      // A success call without a response object is reported as a failure, so the callback still
      // gets -1000.
      resCallback.onReceiveValue(mgr.new CircleConfigResult(-1000, "resp empty in response", null));
    } else {
      resCallback.onReceiveValue(mgr.new CircleConfigResult(0, "", response.url));
    }
  }

  @Override
  public void onError(CircleRequest request, int errorCode, String errorMsg) {
    resCallback.onReceiveValue(mgr.new CircleConfigResult(-1000, errorMsg, null));
  }
}
