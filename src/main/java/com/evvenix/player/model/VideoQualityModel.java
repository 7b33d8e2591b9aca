/*
 * Holds one quality level, a code such as "sd", "hd" or "shd", together with its list of line
 * models. It maps that code to a display title and checks it against the default quality kept in
 * PlayerPrefs.
 */
package com.evvenix.player.model;

import android.text.TextUtils;

import com.evvenix.player.utils.PlayerPrefs;

import java.util.ArrayList;

/**
 * 视频清晰度
 *
 * @packname: com.evvenix.player.model
 */
public class VideoQualityModel {

    private String mQuality; //视频清晰度类型
    private ArrayList<WQVideoModel> videoLineUrls;
    private boolean mIsDefaultQuality; //是否默认清晰度

    public VideoQualityModel(String quality) {
        super();
        videoLineUrls = new ArrayList<WQVideoModel>();
        mIsDefaultQuality = false;
        mQuality = quality;
    }

    public String getQuality() {
        return mQuality;
    }

    /**
     * Any code other than "hd" or "shd" falls back to the "sd" title, including unknown codes;
     * mQuality must not be null here, since equals is called on it.
     */
    public String getQualityTitle() {
        if (mQuality.equals("sd")) {
            return "标清";
        } else if (mQuality.equals("hd")) {
            return "高清";
        } else if (mQuality.equals("shd")) {
            return "超清";
        }
        return "标清";
    }

    public void setQuality(String mQuality) {
        this.mQuality = mQuality;
    }

    public ArrayList<WQVideoModel> getVideoLineUrls() {
        return videoLineUrls;
    }

    /**
     * The list is stored as given and not copied, so later changes the caller makes to it show up
     * here.
     */
    public void setVideoLineUrls(ArrayList<WQVideoModel> videoLineUrls) {
        this.videoLineUrls = videoLineUrls;
    }

    /**
     * 是否默认清晰度
     */
    public boolean isDefaultQuality() {
        // Null or empty codes are never the default. The stored preference is read on each call,
        // so a changed default takes effect at once.
        if (TextUtils.isEmpty(mQuality)) {
            return false;
        }
        if (mQuality.equals(PlayerPrefs.getDefaultQuality())) {
            return true;
        }

        return false;
    }
}
