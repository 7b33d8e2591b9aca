package com.pelrodex.base.mvp;

/**
 * Base of the presenters that MVPActivity and MVPFragment create and dispose. Subclasses cancel
 * their work in dispose().
 */
public class BasePresenter2 {
    public void dispose() {
    }
}
