/*
 * A lazily created singleton over the "gameplayer_config" SharedPreferences file. It keeps each
 * game's screen orientation, the bottom ad height, the floating menu's position and the splash
 * tips timestamp, and every write commits synchronously.
 */
package com.tencent.mtt.game.internal.gameplayer.setting;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;

import com.tencent.mtt.game.base.utils.ContextHolder;
import com.tencent.mtt.game.base.utils.Log;

public class GameSettingManager {
    /**
     * Read from ContextHolder when the singleton is first built, so the app context must be set
     * before the first getInstance; mode 0 is private.
     */
    private SharedPreferences prefs = ContextHolder.getAppContext().getSharedPreferences("gameplayer_config", 0);
    private static GameSettingManager instance;

    private GameSettingManager() {

    }

    public static synchronized GameSettingManager getInstance() {
        if (instance == null) {
            instance = new GameSettingManager();
        }
        return instance;
    }

    public int getGameOrientation(String gameId) {
        String msg = "getGameOrientation gameId: " + gameId;
        // A null or empty id returns -1, the same value as an id with no saved orientation.
        if (gameId == null || TextUtils.isEmpty(gameId)) {
            return -1;
        }
        return prefs.getInt("rotate_gameid_" + gameId, -1);
    }

    public void saveGameOrientation(String gameId, int orientation) {
        String msg = "saveGameOrientation gameId: " + gameId + " orientation: " + orientation;
        prefs.edit().putInt("rotate_gameid_" + gameId, orientation).commit();
    }

    public void setBottomAdHeight(int height) {
        prefs.edit().putInt("game_bottom_ad_height", height).commit();
    }

    public int getBottomAdHeight() {
        return prefs.getInt("game_bottom_ad_height", 0);
    }

    public void saveHoverPosition(int x, int y) {
        Log.debug("GameSettingManager", "saveHoverPosition x"+x+" y"+y);
        // Two separate commits, so a read between them can pair the new x with the old y.
        prefs.edit().putInt("menu_pos_x", x).commit();
        prefs.edit().putInt("menu_pos_y", y).commit();
    }

    public Point getHoverPosition() {
        // -1 for either coordinate means no position has been saved yet.
        int px = prefs.getInt("menu_pos_x", -1);
        int py = prefs.getInt("menu_pos_y", -1);
        Log.debug("GameSettingManager", "getHoverPosition x"+px+" y"+py);

        return new Point(px, py);
    }

    public void setSplashTipsTimeStamp(long timeStamp) {
        prefs.edit().putLong("splash_tips_time_stamp", timeStamp).commit();
    }

    public long getSplashTipsTimeStamp() {
        // The default of 1 means SplashTipsManager.saveTips ignores any batch stamped 1 or lower
        // until a timestamp is saved.
        return prefs.getLong("splash_tips_time_stamp", 1);
    }



}
