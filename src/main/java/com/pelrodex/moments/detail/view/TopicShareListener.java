/*
 * Shares the topic screenshot from TopicDetaiActivity. getShareContent decodes the watermark
 * drawable and stamps it onto the image at imagePath with ScreenshotUtils, then marks the content
 * as an image share. Only for Weibo does it also add a title built from the author's user name and
 * a link. getPlatformNameMap builds its request parameters from the activity's gameAlias and
 * topicId. Both methods read the activity's fields at call time, so those fields must be filled in
 * before sharing starts.
 */
package com.pelrodex.moments.detail.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvenix.next.view.IconWarmer;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.moments.R;

import java.util.HashMap;
import java.util.Map;

class TopicShareListener implements ShareCallback {
    final TopicDetaiActivity activity;
    final String imagePath;
    TopicShareListener(TopicDetaiActivity activity, String imagePath){
        this.activity = activity;
        this.imagePath = imagePath;
    }
    @Override
    public Map<String, String> getPlatformNameMap() {
        // The map is rebuilt on every call, so it always reflects the activity's current gameAlias
        // and topicId.
        Map<String, String> nameMap = new HashMap<>();
        nameMap.put("params[game_alias]", this.activity.gameAlias);
        nameMap.put("params[business]", "dynamic");
        nameMap.put("params[id]", this.activity.topicId);
        nameMap.put("params[sub_business]", "info");
        return nameMap;
    }

    @Override
    public void onShareStart(String platform) {

    }

    @Override
    public void onLoginSuccess(String platform, int status, ThirdLoginBean thirdLoginBean) {
        // This callback shows the share-success toast.
        ToastUtil.show(this.activity, "分享成功");
    }

    @Override
    public ShareContent getShareContent(String platform) {
        ShareContent content = new ShareContent();
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.watermark);
        content.setData(ScreenshotUtils.addWatermarkToImageFile(this.imagePath, watermarkBitmap));
        content.setShareType("share_image");
        // Only the Weibo platform name gets a title and URL. Every other platform receives just
        // the watermarked image.
        if("微博".equals(platform)){
            // The URL resource and an empty user name are defaults. Both are replaced by the user
            // name and share_url of the loaded detail once the LiveData holds a value. Otherwise
            // the title is formatted with an empty name.
            String shareUrl = this.activity.getResources().getString(R.string.share_url);
            String userName = "";
            if(this.activity.viewModel.mDetailInfoLiveData != null && this.activity.viewModel.mDetailInfoLiveData.getValue() != null){
                userName = this.activity.viewModel.mDetailInfoLiveData.getValue().getUser_name();
                shareUrl = this.activity.viewModel.mDetailInfoLiveData.getValue().getShare_url();
            }
            String title = String.format(this.activity.getResources().getString(R.string.moments_topic_screen_sina), userName);
            content.setTitle(title);
            // 分享微博要加上url
            content.setUrl(shareUrl);
        }
        return content;

    }

    @Override
    public void onCancel(String platform, int status) {
        // Cancelling the share calls IconWarmer.init with the activity and shows no toast.
        IconWarmer.init(this.activity);
    }

    @Override
    public void onError(String platform, int status, Throwable throwable) {
        // Every share error shows the same failure toast, whatever the platform or error.
        ToastUtil.show(this.activity, "分享失败");
    }
}
