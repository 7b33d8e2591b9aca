package com.evvenix.push.core;

/**
 * Base of the app's push helpers (PushAliasHelper), which bind the push service to the signed-in
 * user.
 */
public abstract class BasePushHelper {
}
