package com.pelrodex.base.mvp;

/**
 * Outcome of loading a page of data.
 */
public interface LoadListener {
    void onSuccess();

    void onError();

    default void onEmpty() {
    }
}
