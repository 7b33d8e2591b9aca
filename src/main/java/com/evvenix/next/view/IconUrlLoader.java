/*
 * Resolves an icon URL for a key and loads it into an ImageView with Glide, hiding the view when
 * there is no key or the load fails. A shared instance lazily fills a key-to-URL map from a JSON
 * object in remote config, saving that JSON in SharedPreferences and reading it back when the
 * remote value is empty.
 */
package com.evvenix.next.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.ucm.config.UcmConfigManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class IconUrlLoader {

    private static IconUrlLoader instance;
    private Map<String, String> iconUrls;

    public static IconUrlLoader getInstance() {
        if (instance == null) {
            synchronized (IconUrlLoader.class) {
                if (instance == null)
                    instance = new IconUrlLoader();
            }
        }
        return instance;
    }

    public IconUrlLoader() {
        iconUrls = new HashMap<>();
    }

    // Fills the cache once from the remote config, falling back to the locally stored copy.
    private String getIconUrl(Context context, String key) {
        // Runs only while the map is empty, so once any entry is cached, later config changes are
        // ignored; if both sources yield nothing, the lookup repeats on every call.
        if (iconUrls != null && iconUrls.size() == 0) {
            SharedPreferences sp = context.getSharedPreferences("config_icon_url", Context.MODE_PRIVATE);
            String json = UcmConfigManager.getInstance().getValue("g_config_icon_url");
            if (TextUtils.isEmpty(json))
                json = sp.getString("icon_url", "");
            else {
                // Saving the fresh value gives a later start with an empty remote value something
                // to fall back on.
                sp.edit().putString("icon_url", json).apply();
            }
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String tempKey = iterator.next();
                        // getString coerces non-string values to text; an error stops the loop but
                        // keeps entries already added, and the catch discards it.
                        String value = jsonObject.getString(tempKey);
                        iconUrls.put(tempKey, value);
                    }
                }
            } catch (Exception e) {

            }
        }
        if (iconUrls != null && iconUrls.size() > 0)
            return iconUrls.get(key);
        return null;
    }

    public void loadIcon(String league, final ImageView view) {
        if (view == null)
            return;
        Context mContext = view.getContext();
        // "0" is treated like a missing key and hides the view.
        if (TextUtils.isEmpty(league) || "0".equals(league)) {
            view.setVisibility(View.GONE);
            return;
        }
        String url = getIconUrl(mContext, league);
        // An empty URL leaves the view's visibility and image unchanged.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(mContext).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    view.setVisibility(View.GONE);
                    // Returning false lets Glide continue its normal failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    view.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(view);
        }
    }
}
