/*
 * Three outcomes of loading another page: success, failure, or no data.
 */
package com.evvenix.net.exception;

public enum LoadMoreStatus {
    LOAD_SUCCESS, LOAD_FAIL, NO_DATA
}
