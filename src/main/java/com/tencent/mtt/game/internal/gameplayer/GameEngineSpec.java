/*
 * Describes a game engine by name and the files it consists of, so the loader knows what jar and
 * native library to fetch and where they end up. The constructor chooses the entry list from the
 * name: the two cocos versions have a jar entry plus a so entry, "x5GamePlayer" has none, and any
 * other name has one combined entry. Once EngineEntry.setPath has stored a location, getJarName,
 * getLibName and getSoName scan the entries for the first one of a fitting type. A static map
 * separately lets callers register and look up a real engine name per game name.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.text.TextUtils;

import com.tencent.mtt.game.base.utils.GameConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * EngineSpec(引擎类型-Engine,如cocos-v2)
 * EngineEntry(引擎文件)
 */
public class GameEngineSpec {
    /**
     * Appended to the engine name to form libName for every engine except x5GamePlayer, which uses
     * defaultEngineName instead.
     */
    private static final String engineNameSuffix = GameConfig.getString("game_player_game_engine_name_suffix");
    private static final String defaultEngineName = GameConfig.getString("game_player_default_game_engine_name");

    public String name;
    public EngineEntry[] entries;
    public String libName;
    public String extraInfo = "";
    public boolean isDefault;
    public boolean isLoaded;

    /**
     * 每个游戏文件的描述，包含文件名和类型
     */
    public static class EngineEntry {
        // 0: jar和so，1: jar，2: so
        public int type;
        public String fileName;

        public String soName;
        public String libName;
        public long size;

        public EngineEntry(String fileName, int type) {
            this.fileName = fileName;
            this.type = type;
        }

        /**
         * Type 1 stores the path only as the jar location, type 2 only as the so location, and any
         * other type (0) as both.
         */
        public void setPath(String path) {
            switch (type) {
            case 1:
                libName = path;
                break;
            case 2:
                soName = path;
                break;
            default:
                libName = path;
                soName = path;
                break;
            }
        }
    }

    /**
     * 根据引擎名字初始化引擎文件列表
     * entry类型有三种：0 jar和so，1 jar，2 so
     */
    public GameEngineSpec(String name) {
        // Names match case-insensitively, but the cocos and x5 branches store a fixed spelling
        // while libName still uses the caller's spelling, e.g. "COCOS-V2" gives name "cocos-v2"
        // and libName "COCOS-V2" + suffix.
        if (name.equalsIgnoreCase("cocos-v2")) { //COCOS引擎
            // 有一个jar和一个so
            init("cocos-v2",
                    new EngineEntry[] {
                            new EngineEntry("cocos", 1),
                            new EngineEntry("cocos-v2", 2),
                    }, name + engineNameSuffix);
        }else if(name.equalsIgnoreCase("cocos-v3")) {//COCOS引擎
            init("cocos-v3",
                    new EngineEntry[]{
                            new EngineEntry("cocos", 1),
                            new EngineEntry("cocos-v3", 2),
                    }, name + engineNameSuffix);

        }else if (name.equalsIgnoreCase("x5GamePlayer")) { //X5 Web游戏引擎
            // X5 Web游戏引擎没有引擎文件entry
            init("x5GamePlayer",
                    null, defaultEngineName);
        } else { //其余普通游戏引擎
            // 普通游戏引擎只有1个entry，包含jar和so
            init(name,
                    new EngineEntry[] {
                            new EngineEntry(name, 0),
                    }, name + engineNameSuffix);
        }
    }

    /**
     * Shared by all instances and created lazily on the first registration; getEngineName returns
     * "" for a game never registered.
     */
    static Map engineNames = null;

    public static String getEngineName(String gameName) {
        if(engineNames != null && engineNames.containsKey(gameName)) {
            return (String)engineNames.get(gameName);
        }
        return "";
    }

    public static void registerEngineName(String gameEngineName, String realEngineName) {
        if(engineNames == null) {
            engineNames = new HashMap();
        }
        engineNames.put(gameEngineName, realEngineName);
    }

    /**
     * The entries array is copied into a new array, and a null list becomes an empty array, so the
     * getters can loop without null checks on entries.
     */
    private void init(String name, EngineEntry[] entries, String libName) {
        this.name = name;
        if (entries != null) {
            this.entries = new EngineEntry[entries.length];
            System.arraycopy(entries, 0, this.entries, 0, entries.length);
        } else {
            this.entries = new EngineEntry[0];
        }
        this.libName = libName;
    }

    public long getEntrySize(int index) {
        // Returns -1 for an out-of-range index, so a caller can tell a bad index from an entry
        // whose size is still 0.
        if (index < 0 || index >= entries.length) {
            return -1;
        }
        return entries[index].size;
    }

    /**
     * Game Engine Name
     */
    public String getName() {
        return name;
    }

    /**
     * Get Jar Name
     */
    public String getJarName() {
        // Joins the stored directory with the file name, e.g. after setPath("/lib/") on the
        // "cocos" entry of cocos-v2 it returns "/lib/cocos.jar"; with no type 0 or 1 entry it
        // returns "".
        for(int i = 0; i < entries.length; i++) {
            if(entries[i].type == 0 || entries[i].type == 1) {
                return entries[i].libName + entries[i].fileName + ".jar";
            }
        }
        return "";
    }

    /**
     * Get LibName
     */
    public String getLibName() {
        // Unlike getJarName, entries whose path was never set are skipped, so "" means no jar
        // location is known yet.
        for(int i = 0; i < entries.length; i++) {
            if((entries[i].type == 1 || entries[i].type == 0) &&
                    !TextUtils.isEmpty(entries[i].libName)) {
                return entries[i].libName;
            }
        }
        return "";
    }

    /**
     * Get SoName
     */
    public String getSoName() {
        for(int i = 0; i < entries.length; i++) {
            if((entries[i].type == 2 || entries[i].type == 0) &&
                    !TextUtils.isEmpty(entries[i].soName)) {
                return entries[i].soName;
            }
        }
        return "";
    }

    /**
     * Entries
     */
    public EngineEntry[] getEntries() {
        return entries;
    }

    /**
     * LibDir
     */
    public String getLibDir() {
        return libName;
    }

    /**
     * Adds the per-entry sizes, skipping null entries; x5GamePlayer, with no entries, totals 0.
     */
    public long getTotalSize() {
        long size = 0;
        if(entries != null) {
            for(EngineEntry entry : entries) {
                if(entry != null) {
                    size += entry.size;
                }
            }
        }
        return size;
    }

    /**
     * Is X5 Game Player;
     */
    public boolean isX5Player() {
        return "x5GamePlayer".equalsIgnoreCase(name);
    }
    
    /**
     * Is Empty;
     */
    public boolean isEmpty() {
    	return false;
    }

    /**
     * Is Default Engine;
     */
    public boolean isDefault() { return isDefault; }

    /**
     * is Engine Loaded
     */
    public boolean isLoaded() { return isLoaded; }

    public String toString() { return libName; }
}
