/*
 * Lazily created singleton that maps icon names to image URLs and loads them into ImageViews with
 * Glide. The map is filled on first use from a remote config value that holds a JSON object of
 * name-to-URL pairs. A non-empty remote value is also saved to SharedPreferences, so a run where
 * the remote value is empty falls back to the saved copy.
 */
package com.pelrodex.user.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.ucm.config.UcmConfigManager;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IconUrlLoader {
    private static IconUrlLoader instance;
    /**
     * Filled once; while it stays empty, every lookup repeats the config read and the parse.
     */
    private Map<String, String> iconUrls = new HashMap<>();

    public static IconUrlLoader getInstance() {
        if (instance == null) {
            synchronized (IconUrlLoader.class) {
                if (instance == null) {
                    instance = new IconUrlLoader();
                }
            }
        }
        return instance;
    }

    private String getIconUrl(Context ctx, String icon) {
        if (iconUrls != null && iconUrls.size() == 0) {
            SharedPreferences preferences = ctx.getSharedPreferences("config_icon_url",
                    Context.MODE_PRIVATE);
            String config = UcmConfigManager.getInstance().getValue("g_config_icon_url");

            if (TextUtils.isEmpty(config)) {
                config = preferences.getString("icon_url", "");
            } else {
                preferences.edit().putString("icon_url", config).apply();
            }
            try {
                if (!TextUtils.isEmpty(config)) {
                    // Each top-level key becomes an icon name; if parsing fails partway, the
                    // entries already added are kept.
                    JSONObject configJo = new JSONObject(config);

                    Iterator<String> iterator = configJo.keys();
                    while (iterator.hasNext()) {
                        String iconName = iterator.next();
                        iconUrls.put(iconName, configJo.getString(iconName));
                    }
                }
            } catch (Exception e) {
            }
        }
        if (iconUrls != null && iconUrls.size() > 0) {
            return iconUrls.get(icon);
        }
        return null;
    }

    public void loadIcon(Context ctx, String icon, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // An empty icon or "0" hides the view; a name with no known URL leaves the view's
        // visibility and image unchanged.
        if (TextUtils.isEmpty(icon) || "0".equals(icon)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        String url = getIconUrl(ctx, icon);
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(ctx).load(url).into(imageView);
        }
    }
}
