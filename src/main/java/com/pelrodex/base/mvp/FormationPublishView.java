package com.pelrodex.base.mvp;

/**
 * Outcome of publishing.
 */
public interface FormationPublishView {
    void onSuccess();

    void onError();
}
