/*
 * Five states a page's content can be in while it loads.
 */
package com.evvenix.net.exception;

public enum PageStatus {
    LOADING, COMPLETE, NO_DATA, NO_NET, API_ERROR
}
