package com.pelrodex.user.view;

import com.pelrodex.user.R;

/**
 * Icons of the tabs on the game profile: one per lane, and a plain one for ranks and anything
 * else.
 */
public enum GameDataTabType {
    TOP("上单", R.drawable.user_game_tab_top),
    JUNGLE("打野", R.drawable.user_game_tab_jungle),
    MID("中单", R.drawable.user_game_tab_mid),
    BOTTOM("下路", R.drawable.user_game_tab_bottom),
    SUPPORT("辅助", R.drawable.user_game_tab_support);

    private final String name;
    private final int icon;

    GameDataTabType(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public static int getIcByName(String name) {
        for (GameDataTabType type : values()) {
            if (type.name.equals(name)) {
                return type.icon;
            }
        }
        return R.drawable.user_game_tab_default;
    }
}
