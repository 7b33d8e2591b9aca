/* Stand-in for the QYS ad SDK (com.calsator.libs), not rebuilt: the parts its native ad view (in the first commit) uses. */
package com.calsator.libs.config;

public enum ErrorCode {
    NO_ADVERT_RESOURCE(40001, "no advert resource");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
