/*
 * Checks, on a Robolectric activity, that CustomWebView.injectThemeColors loads a javascript: URL
 * calling dayModel or nightModel with the same three colour strings. The function name follows
 * AppCompatDelegate's default night mode at the moment of the call.
 */
package com.pelrodex.view.webview;

import android.app.Activity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;

import com.pelrodex.base.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The article page is told the theme's background and text colours, for day or night. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CustomWebViewTest {

    /**
     * The default night mode is a process-wide static setting, so it is reset to day after each
     * test; otherwise a later test would start in night mode.
     */
    @After
    public void day() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void theArticleGetsTheThemeColoursForDayOrNight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomWebView article = new CustomWebView(activity, new RecyclerView(activity));

        article.injectThemeColors();
        assertEquals("javascript:dayModel('#ffffff','#999999','#666666')", shadowOf(article).getLastLoadedUrl());

        // The same view instance is reused and only the global mode changes, so injectThemeColors
        // must read the mode at call time rather than keep what it saw at construction.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        article.injectThemeColors();
        assertEquals("javascript:nightModel('#ffffff','#999999','#666666')", shadowOf(article).getLastLoadedUrl());
    }
}
