package com.pelrodex.advert;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the last touch on an advert went down and up (screen and view coordinates), sent with
 * the click report.
 */
public class ClickLocationParams {
    private static final ClickLocationParams mInstance = new ClickLocationParams();

    public final Map<String, String> siteParams = new HashMap<>();

    public static ClickLocationParams getmInstance() {
        return mInstance;
    }
}
