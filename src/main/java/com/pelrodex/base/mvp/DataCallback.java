package com.pelrodex.base.mvp;

/**
 * A LoadListener that also hears when loading starts.
 */
public interface DataCallback extends LoadListener {
    void onLoading();
}
