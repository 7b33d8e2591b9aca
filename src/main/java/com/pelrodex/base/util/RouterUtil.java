/*
 * Turns a route path into an explicit Intent through RouteTable.find. It puts RouteTable.defaults
 * in first and the caller's extras after them, then starts the Intent through ActivityUtil, for a
 * result, or with a shared-element transition. openUri sorts a string by its scheme. With no
 * scheme, the string is a bare route path. http and https go to the in-app browser route with the
 * link under "url". The app's own scheme has its query parameters copied in as string extras
 * before routing. Any other scheme becomes an ACTION_VIEW intent. The named helpers fix the route
 * for common screens.
 */
package com.pelrodex.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.router.RouteTable;

/**
 * Opens screens by route: a host (RouteConfig) and a path resolved by RouteTable, or a whole URI
 * exampleapp://host/path?query whose query parameters become string extras. http(s) links open
 * in the in-app browser, other schemes go to the system.
 */
public class RouterUtil {
    private static final String TAG = "RouterUtil";

    /**
     * Adds the leading slash when it is missing: host "h" and path "x" give SCHEME + "://h/x", the
     * same as path "/x".
     */
    public static String buildRoute(String host, String path) {
        return RouteTable.SCHEME + "://" + host + (path.startsWith("/") ? path : "/" + path);
    }

    public static void navigate(Context context, String host, String path) {
        navigate(context, host, path, null);
    }

    /**
     * Answers false, and starts nothing, when the context or path is empty or no screen matches
     * the path.
     */
    public static boolean navigate(Context context, String host, String path, Bundle extras) {
        Intent intent = routeIntent(context, path, extras);
        if (intent == null) {
            return false;
        }
        ActivityUtil.startActivity(context, intent);
        return true;
    }

    public static void navigate(Context context, String host, String path, Bundle extras, int requestCode) {
        Intent intent = routeIntent(context, path, extras);
        if (intent == null) {
            return;
        }
        // startActivityForResult needs an Activity. From any other context the screen still opens,
        // but no result comes back for requestCode.
        if (context instanceof Activity) {
            ActivityUtil.startActivityForResult((Activity) context, intent, requestCode);
        } else {
            ActivityUtil.startActivity(context, intent);
        }
    }

    /**
     * Opens the route with a shared-element transition from the given view (when there is one).
     */
    public static void navigate(Context context, String host, String path, View sharedView, Bundle extras) {
        Intent intent = routeIntent(context, path, extras);
        if (intent == null) {
            return;
        }
        // The scene transition needs an Activity and a transition name on the view; without
        // either, the screen opens without the transition.
        if (sharedView != null && context instanceof Activity && sharedView.getTransitionName() != null) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    (Activity) context, sharedView, sharedView.getTransitionName());
            ActivityCompat.startActivity(context, intent, options.toBundle());
        } else {
            ActivityUtil.startActivity(context, intent);
        }
    }

    public static boolean openUri(Context context, String uri) {
        return openUri(context, uri, null);
    }

    /**
     * Opens a route URI, a web link or any other link. Answers whether something was opened.
     */
    public static boolean openUri(Context context, String uri, Bundle extras) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        // The trimmed text is parsed once, and that same trimmed text is what gets routed or
        // stored as "url".
        Uri parsed = Uri.parse(uri.trim());
        String scheme = parsed.getScheme();
        if (scheme == null) {
            // A string with no scheme, such as "/planDetail", is routed directly as a path.
            return navigate(context, null, uri.trim(), extras);
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // When the caller passes a bundle, "url" is written into that bundle itself; here no
            // copy is made.
            Bundle bundle = extras == null ? new Bundle() : extras;
            bundle.putString("url", uri.trim());
            openWebPage(context, bundle);
            return true;
        }
        if (RouteTable.SCHEME.equalsIgnoreCase(scheme)) {
            // Copied so that the query parameters stay out of the caller's bundle. They are put
            // after the copy, so ?id=5 replaces an "id" extra, and routeIntent then lets these
            // values replace the route defaults.
            Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
            for (String name : parsed.getQueryParameterNames()) {
                bundle.putString(name, parsed.getQueryParameter(name));
            }
            Intent intent = routeIntent(context, parsed.getPath(), bundle);
            if (intent == null) {
                return false;
            }
            // The whole URI is also set as the intent data, so the opened screen can read it as
            // well.
            intent.setData(parsed);
            ActivityUtil.startActivity(context, intent);
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, parsed);
        // resolveActivity is null when nothing installed handles the link; returning false here
        // keeps the start from failing with ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        ActivityUtil.startActivity(context, intent);
        return true;
    }

    public static void toLogin(Context context) {
        navigate(context, RouteConfig.MODULE_USER, "/login");
    }

    public static void toLogin(Activity activity, int requestCode) {
        navigate(activity, RouteConfig.MODULE_USER, "/login", null, requestCode);
    }

    public static void openUserHome(Context context, Bundle extras) {
        navigate(context, RouteConfig.MODULE_USER, "/userCenter", extras);
    }

    public static void openImagePreview(Context context, Bundle extras) {
        navigate(context, RouteConfig.MODULE_NEWS, "/imageListDetail", extras);
    }

    /**
     * The image preview entered from the tapped image, which carries the given transition name.
     */
    public static void openImagePreview(Activity activity, View sharedView, Bundle extras, String transitionName) {
        // Set before navigating because the transition check reads the view's transition name.
        if (sharedView != null && transitionName != null) {
            sharedView.setTransitionName(transitionName);
        }
        navigate(activity, RouteConfig.MODULE_NEWS, "/imageListDetail", sharedView, extras);
    }

    public static void openPlanDetail(Context context, Bundle extras) {
        navigate(context, RouteConfig.MODULE_LOL, "/planDetail", extras);
    }

    public static void openPublish(Context context, Bundle extras) {
        navigate(context, RouteConfig.MODULE_TOPIC, "/publish", extras);
    }

    /**
     * The in-app browser; the bundle carries "url" (and "title").
     */
    public static void openWebPage(Context context, Bundle extras) {
        navigate(context, RouteConfig.MODULE_HOME, "/webView", extras);
    }

    /**
     * The home screen switched to the given game.
     */
    public static void openGame(Context context, String gameAlias) {
        // The alias is URI-encoded into the query. openUri then copies game_alias into the extras
        // of the /homePage route.
        openUri(context, buildRoute(RouteConfig.MODULE_HOME, "/homePage") + "?game_alias=" + Uri.encode(gameAlias));
    }

    /**
     * Hands a base layout code to the game through its layout link.
     */
    public static void openWithCode(Context context, String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The code is URI-encoded into the link's id parameter. As an https link, it goes through
        // openUri to the in-app browser route.
        openUri(context, "https://link.clashofclans.com/cn?action=OpenLayout&id=" + Uri.encode(code));
    }

    /**
     * Common builder. It gives null for a null context, an empty path, or a path RouteTable does
     * not know (that case is logged). Extras are put after the route defaults, so a caller's value
     * replaces a default with the same key.
     */
    private static Intent routeIntent(Context context, String path, Bundle extras) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        Class<?> target = RouteTable.find(path);
        if (target == null) {
            Log.w(TAG, "no screen for route " + path);
            return null;
        }
        Intent intent = new Intent(context, target);
        Bundle defaults = RouteTable.defaults(path);
        if (defaults != null) {
            intent.putExtras(defaults);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
