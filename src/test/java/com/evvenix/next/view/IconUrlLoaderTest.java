/*
 * Seeds the UCM preferences with a cached config and refreshes UcmConfigManager so it loads that
 * copy. It then asks IconUrlLoader for two ids: "0", which is absent from the map and whose view
 * is hidden, and "17", which is present. After the lookup the raw map string must be found under
 * icon_url in the config_icon_url preferences.
 */
package com.evvenix.next.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.ucm.config.UcmConfigManager;

import com.pelrodex.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Avatar frames come from the remote config key g_config_icon_url, kept as a copy for later starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class IconUrlLoaderTest {

    @Test
    public void frameIconsAreLookedUpInTheRemoteConfigAndItIsKept() {
        String icons = "{\"17\":\"https://cdn.example.test/frame17.png\"}";
        RuntimeEnvironment.getApplication().getSharedPreferences("UCM", Context.MODE_PRIVATE).edit()
                .putString("UCM", "{\"data\":{\"version\":\"3\",\"config\":{\"g_config_icon_url\":" + com.google.gson.JsonParser.parseString("\"" + icons.replace("\"", "\\\"") + "\"") + "}}}")
                .commit();
        // refresh must come after commit, so that the manager reads the seeded copy rather than an
        // empty one.
        UcmConfigManager.getInstance().refresh();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ImageView none = new ImageView(activity);
        IconUrlLoader.getInstance().loadIcon("0", none);
        assertEquals(View.GONE, none.getVisibility());

        IconUrlLoader.getInstance().loadIcon("17", new ImageView(activity));
        assertEquals(icons, activity.getSharedPreferences("config_icon_url", Context.MODE_PRIVATE).getString("icon_url", ""));
    }
}
