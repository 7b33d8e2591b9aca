/*
 * Fixed, read-only lookup of two built-in setting strings, filled once at class load.
 */
package com.tencent.mtt.game.base.utils;

import java.util.HashMap;
import java.util.Map;

/** The player's fixed settings, by name ("" for an unknown name). */
public class GameConfig {
    private static final Map<String, String> values = new HashMap<>();

    static {
        values.put("game_player_game_engine_name_suffix", "_engine");
        values.put("game_player_default_game_engine_name", "x5GamePlayer");
    }

    public static String getString(String key) {
        String value = values.get(key);
        // A missing key gives "" rather than null, so callers can concatenate without checks.
        return value == null ? "" : value;
    }
}
