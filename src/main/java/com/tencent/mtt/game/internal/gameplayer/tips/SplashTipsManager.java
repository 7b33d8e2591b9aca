/*
 * A singleton holding splash tip strings, kept in memory and in x5_game_tips.dat in the app data
 * directory. saveTips accepts a batch only if its timestamp is newer than the one
 * GameSettingManager holds. It then replaces the list, rewrites the file, records the timestamp
 * and fires onTipsUpdated. loadTipsFromDisk reads the file only until something is loaded and
 * afterwards just fires onTipsLoaded. getRandomTips hands out a shuffled copy.
 */
package com.tencent.mtt.game.internal.gameplayer.tips;

import com.tencent.mtt.game.base.utils.ContextHolder;
import com.tencent.mtt.game.base.utils.Log;
import com.tencent.mtt.game.base.utils.VersionUtil;
import com.tencent.mtt.game.internal.gameplayer.setting.GameSettingManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SplashTipsManager {
    /**
     * A synchronized list, but the clear-then-refill in saveTips and the copy in getRandomTips
     * also take lock, so a reader never sees a half-replaced list.
     */
    private List tips;
    /**
     * Null until the first addListener; the notify methods and removeListener do nothing while it
     * is null.
     */
    private Set listeners;
    private Object lock = new Object();
    private SplashTipsManager() {
        tips = Collections.synchronizedList(new ArrayList());
    }

    private static SplashTipsManager instance;
    /**
     * Set by a save or by the first disk read; once true, loadTipsFromDisk skips the file, so disk
     * contents are never appended on top of a saved batch.
     */
    private boolean loaded;



    public static synchronized SplashTipsManager getInstance() {
        if (instance == null) {
            instance = new SplashTipsManager();
        }
        return instance;
    }

    /**
     * The file holds an int count, then each tip as writeUTF (a 2-byte length plus modified
     * UTF-8). For example ["a","bc"] becomes 2, then length 1 with "a", then length 2 with "bc".
     * Null tips are written as "". An empty or null list returns early and leaves the old file
     * untouched.
     */
    private void writeTipsToDisk(ArrayList newTips) {
        if (newTips == null || newTips.size() <= 0) {
            return;
        }

        String dir = VersionUtil.getDataDir(ContextHolder.getAppContext()).getAbsolutePath();
        String fname = dir + File.separator + "x5_game_tips.dat";
        File file = new File(fname);
        DataOutputStream outputStream = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new DataOutputStream(VersionUtil.openOutputStream(file));
            int size = newTips.size();
            outputStream.writeInt(size);

            for (int index = 0; index < newTips.size(); index++) {
                String tips = (String) newTips.get(index);
                Log.debug("QBGameSplashTipsManager", "saveSplashTipsToDisk "+tips);
                if (tips == null) {
                    tips = "";
                }
                outputStream.writeUTF(tips);
            }
        } catch (Throwable e) {
            // Write errors are only printed; saveTips still updates memory and the timestamp
            // afterwards.
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyTipsUpdated() {
        if (listeners != null) {

            // Listeners run on the caller's thread; for saveTips and loadTipsFromDisk that is
            // inside this manager's lock.
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                SplashTipsListener listener = (SplashTipsListener) iterator.next();
                listener.onTipsUpdated();
            }
        }

    }

    private void notifyTipsLoaded() {
        if (listeners != null) {

            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                SplashTipsListener listener = (SplashTipsListener) iterator.next();
                listener.onTipsLoaded();
            }
        }

    }

    /**
     * 添加data loaded
     */
    public void addListener(SplashTipsListener listener) {
        if (listeners == null) {
            listeners = Collections.synchronizedSet(new HashSet());
        }
        listeners.add(listener);

    }

    /**
     * The batch must be strictly newer: with 1000 stored, timestamp 1000 is ignored and 1001
     * accepted.
     */
    public synchronized void saveTips(ArrayList newTips, long timeStamp) {
        if (timeStamp <= getLastTimestamp()) {
            return;
        }
        synchronized (lock) {
        tips.clear();
        tips.addAll(newTips);
        writeTipsToDisk(newTips);
        loaded = true;
        }
        Log.debug("QBGameSplashTipsManager", "saveSplashTipsToDisk timestamp"+timeStamp);
        // Recorded only after the list and file are replaced, so a rejected or not yet finished
        // batch never advances the timestamp.
        GameSettingManager.getInstance().setSplashTipsTimeStamp(timeStamp);
        notifyTipsUpdated();
    }

    public void loadTips() {
        loadTipsFromDisk();
    }

    public void removeListener(SplashTipsListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);

    }

    /**
     * The shuffle runs on the copy made under lock, so each call gets its own order and callers
     * cannot change the stored list.
     */
    public ArrayList getRandomTips() {
        ArrayList result = new ArrayList();
        synchronized (lock) {
        result.addAll(tips);
            Collections.shuffle(result);
        }
        return result;
    }

    /**
     * return timestamp of the saved tips
     */
    public long getLastTimestamp() {
        return GameSettingManager.getInstance().getSplashTipsTimeStamp();
    }

    public synchronized void loadTipsFromDisk() {
        if (loaded) {
            notifyTipsLoaded();
            return;
        }

        if (tips == null) {
            tips = Collections.synchronizedList(new ArrayList());
        }

        String fname = VersionUtil.getDataDir(ContextHolder.getAppContext()).getAbsolutePath() + File.separator + "x5_game_tips.dat";
        File file = new File(fname);
        DataInputStream inputStream = null;
        try {
            // Any failure, such as a missing or truncated file, is printed; tips read before it
            // stay. If the count says 3 but only 2 strings follow, 2 tips are kept.
            inputStream = new DataInputStream(VersionUtil.openInputStream(file));
            int length = inputStream.readInt();
            for (int i = 0; i < length; i++) {
                String tip = inputStream.readUTF();
                tips.add(tip);
                Log.debug("QBGameSplashTipsManager", "loadSplashTips "+tip);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set even after a failed read, so the file is not read again; only a later saveTips
        // changes the list.
        loaded = true;
        notifyTipsLoaded();
    }

    public static interface SplashTipsListener {
        public void onTipsUpdated();

        public void onTipsLoaded();

    }
}
