/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.video;

public interface VideoListener {
    void onPrepared();
    void onStart();
    void onCompletion();
    void onError(String msg);
    void onPause();
    void onStateChanged(int windowState, int startType);
    void onProgress(int progress, int surplusTime, int totalTime);
    void onClick();
}
