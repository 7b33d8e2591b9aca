package app.ucm.cache;

import com.google.gson.reflect.TypeToken;
import com.pelrodex.router.entity.ChoiceGameBean;

import java.util.List;

import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;

/**
 * The games the user chose, kept as JSON in the store ("choice_game"/"games").
 */
public class ChoiceGameCache {
    /** The stored list, or null when none is stored or it can't be read. */
    public static List<ChoiceGameBean> getCached() {
        String json = GameDataStore.getString("choice_game", "games");
        if (json == null) {
            return null;
        }
        try {
            return ThumbnailLoader.getGson().fromJson(json, new TypeToken<List<ChoiceGameBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
