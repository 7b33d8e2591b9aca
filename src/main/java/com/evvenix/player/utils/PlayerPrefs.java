package com.evvenix.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.player.model.QualityContast;
import com.pelrodex.base.BaseApplication;

/**
 * The player's stored settings: the chosen quality, hardware decoding, whether its tip was shown,
 * where each video stopped, and whether a player is active.
 */
public class PlayerPrefs {
    private static final String NAME = "wq_player";

    private static SharedPreferences prefs() {
        return BaseApplication.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The quality key last chosen, "hd" until one is chosen. */
    public static String getDefaultQuality() {
        return prefs().getString("quality", QualityContast.QUALITY_HD);
    }

    public static void saveQuality(String quality) {
        prefs().edit().putString("quality", quality).apply();
    }

    /** Title of the stored quality: 标清, 高清 or 超清. */
    public static String getQualityName() {
        String quality = getDefaultQuality();
        if (QualityContast.QUALITY_SHD.equals(quality)) {
            return "超清";
        } else if (QualityContast.QUALITY_HD.equals(quality)) {
            return "高清";
        }
        return "标清";
    }

    /** "true" or "false". */
    public static String getHardwareDecode() {
        return prefs().getString("hardware_decode", "false");
    }

    public static void setHardwareDecode(String value) {
        prefs().edit().putString("hardware_decode", value).apply();
    }

    public static boolean isHardwareTipShown() {
        return prefs().getBoolean("hardware_tip_shown", false);
    }

    public static void setHardwareTipShown(boolean shown) {
        prefs().edit().putBoolean("hardware_tip_shown", shown).apply();
    }

    public static void savePlayPosition(String videoId, int position) {
        prefs().edit().putInt("position_" + videoId, position).apply();
    }

    /** The stored position of the video, 0 when none; reading it clears it. */
    public static int takePlayPosition(String videoId) {
        int position = prefs().getInt("position_" + videoId, 0);
        prefs().edit().remove("position_" + videoId).apply();
        return position;
    }

    public static void setActive(boolean active) {
        prefs().edit().putBoolean("active", active).apply();
    }
}
