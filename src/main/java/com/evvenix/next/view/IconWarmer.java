/*
 * Exposes a static init entry point whose body is empty, so calling it has no effect.
 */
package com.evvenix.next.view;

import android.content.Context;

public class IconWarmer {

    public static void init(final Context ctx) {
    }

}
