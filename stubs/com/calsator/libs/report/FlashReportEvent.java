/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.report;

import com.calsator.libs.bean.FlashBean;
import com.calsator.libs.util.LogUtil;

/** The ad's tracking reports (to the ad service, not rebuilt): logged only. */
public class FlashReportEvent {
    private final int adType;

    public FlashReportEvent(int adType) {
        this.adType = adType;
    }

    private void log(String event, FlashBean bean) {
        LogUtil.debug("FlashReportEvent", adType + " " + event + " " + bean.title);
    }

    public void reportShow(FlashBean bean) { log("show", bean); }
    public void reportClick(FlashBean bean) { log("click", bean); }
    public void reportClose(FlashBean bean) { log("close", bean); }
    public void reportDeepLinkSuccess(FlashBean bean) { log("deeplink_success", bean); }
    public void reportDeepLinkFail(FlashBean bean) { log("deeplink_fail", bean); }
    public void reportMute(FlashBean bean) { log("mute", bean); }
    public void reportUnmute(FlashBean bean) { log("unmute", bean); }
    public void reportVideoStart(FlashBean bean) { log("video_start", bean); }
    public void reportVideoPause(FlashBean bean) { log("video_pause", bean); }
    public void reportVideoComplete(FlashBean bean) { log("video_complete", bean); }
    public void reportVideoError(FlashBean bean) { log("video_error", bean); }
    public void reportVideoProgress(FlashBean bean, int progress) { log("video_progress " + progress, bean); }
}
