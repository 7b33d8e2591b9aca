package com.pelrodex.base.mvp;

/**
 * A FormationPublishView that also hears when publishing starts.
 */
public interface MvpCallback extends FormationPublishView {
    void onStart();
}
