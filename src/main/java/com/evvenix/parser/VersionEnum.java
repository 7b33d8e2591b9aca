package com.evvenix.parser;

/**
 * The kinds of local data whose versions VersionManager keeps.
 */
public enum VersionEnum {
    DATA_VERSION, LUA_VERSION, VIDEO_VERSION, TORDAREL_SCRIPT_VERSION
}
