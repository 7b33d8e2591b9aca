package com.evvenix.net.exception;

/**
 * A server answer whose code is not 200: the code and the server's message, shown by the screens.
 */
public class ApiException extends RuntimeException {
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
