package com.evvenix.net.sign;

/**
 * The time that signed requests carry, in seconds, kept in step with the server's clock: every
 * answer's server_time updates the offset.
 */
public class SignTimeSync {
    private static volatile long offset;

    public static long getTime() {
        return System.currentTimeMillis() / 1000 + offset;
    }

    public static void sync(long serverTime) {
        if (serverTime > 0) {
            offset = serverTime - System.currentTimeMillis() / 1000;
        }
    }
}
