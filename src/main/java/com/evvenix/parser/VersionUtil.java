package com.evvenix.parser;

/**
 * Tells whether the parse script is in use (a parse is running), so that an update waits.
 */
public class VersionUtil {
    private static final VersionUtil instance = new VersionUtil();

    public static VersionUtil getInstance() {
        return instance;
    }

    public boolean isInUse() {
        return TordarelParser.getInstance().isParsing();
    }
}
