package com.pelrodex.news.base;

import com.pelrodex.base.mvp.BasePresenter2;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the news presenters: the subscriptions they add are cancelled by dispose().
 * The album and game presenters add to disposables, NewsPresenter to compositeDisposable.
 */
public class BasePresenter extends BasePresenter2 {
    protected CompositeDisposable disposables = new CompositeDisposable();
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void dispose() {
        disposables.dispose();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
