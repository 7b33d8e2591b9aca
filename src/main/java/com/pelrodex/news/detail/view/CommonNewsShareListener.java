/*
 * Share callback for the common news detail screen that gives the share service a parameter map
 * and a watermarked copy of the image at imagePath. The map is built from the activity's
 * gameAlias, unusedText and topicId fields. Each getShareContent call logs one analytics event.
 * For Weibo it also reads the activity's current news detail from its view model to build a title.
 * Results are reported with toasts.
 */
package com.pelrodex.news.detail.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.ucm.config.Analytics;

import com.evvenix.next.view.IconWarmer;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.news.R;
import com.pelrodex.news.detail.entity.NewsDetailBean;

import java.util.HashMap;
import java.util.Map;

class CommonNewsShareListener implements ShareCallback {
    private final CommonNewsDetailActivity activity;
    private final String imagePath;

    CommonNewsShareListener(CommonNewsDetailActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public Map<String, String> getPlatformNameMap() {
        Map<String, String> map = new HashMap<>();
        map.put("params[game_alias]", activity.gameAlias);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the business
        // value "news".
        map.put("params[business]", TextUtils.isEmpty(activity.unusedText) ? "news" : activity.unusedText);
        map.put("params[sub_business]", "info");
        map.put("params[id]", activity.topicId);
        return map;
    }

    @Override
    public void onShareStart(String s) {

    }

    @Override
    public void onLoginSuccess(String s, int i, ThirdLoginBean thirdLoginBean) {
        ToastUtil.show(activity, "分享成功");
    }

    @Override
    public ShareContent getShareContent(String platformName) {
        ShareContent shareContent = new ShareContent();
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.watermark);
        shareContent.setData(ScreenshotUtils.addWatermarkToImageFile(imagePath, watermarkBitmap));
        shareContent.setShareType("share_image");
        // Weibo and WeChat Moments get their own event names; every other platform name, null
        // included, logs the generic more-share event.
        if ("微博".equals(platformName)) {
            Analytics.onEvent(activity, "a_zx_detail_pages_one_click_sharing_weibo");
        } else if ("朋友圈".equals(platformName)) {
            Analytics.onEvent(activity, "a_zx_detail_pages_one_click_sharing_wechat_moments");
        } else {
            Analytics.onEvent(activity, "a_zx_detail_pages_more_share");
        }
        // Only Weibo receives a title and a landing URL; other platforms share the image alone.
        if ("微博".equals(platformName)) {
            NewsDetailBean detailBean = activity.newsDetailViewModel.newsDetailLiveData.getValue();
            // An empty title gives a fixed slogan; a title X gives the screenshot caption with X
            // placed inside the brackets.
            shareContent.setTitle(TextUtils.isEmpty(detailBean.getTitle()) ? "游戏资讯，玩家动态，尽在乐玩盒子" : "来自乐玩盒子截屏:[" +
                    detailBean.getTitle() + "]更多游戏资讯尽在乐玩盒子");
            shareContent.setUrl("http://www.playbox.example/index-esportsapp.html");
        }
        return shareContent;
    }

    @Override
    public void onCancel(String s, int i) {
        IconWarmer.init(activity);
    }

    @Override
    public void onError(String s, int i, Throwable throwable) {
        // The toast is posted through runOnUiThread so it runs on the main thread, whichever
        // thread reports the error.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, "分享失败");
            }
        });
    }
}
