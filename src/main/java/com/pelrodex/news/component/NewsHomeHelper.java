package com.pelrodex.news.component;

import com.pelrodex.router.entity.ChoiceGameBean;

import java.util.List;

import app.ucm.cache.ChoiceGameCache;
import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;

/**
 * The games the user follows on the news home, kept where the game choice keeps them
 * ("choice_game"/"games", read by ChoiceGameCache).
 */
public class NewsHomeHelper {

    public static List<ChoiceGameBean> getSelectedGames() {
        return ChoiceGameCache.getCached();
    }

    public static void saveSelectedGames(List<ChoiceGameBean> games) {
        GameDataStore.putString("choice_game", "games", ThumbnailLoader.getGson().toJson(games));
    }
}
