package com.evvenix.net.exception;

import java.io.IOException;

/**
 * No network, and no cached answer to fall back on.
 */
public class NetException extends IOException {
    public NetException() {
        super("network unavailable");
    }
}
