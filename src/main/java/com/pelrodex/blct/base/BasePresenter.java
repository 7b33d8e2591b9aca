/*
 * Gives each presenter one CompositeDisposable, created in the constructor, that holds its
 * subscriptions and is disposed in dispose().
 */
package com.pelrodex.blct.base;

import com.pelrodex.base.mvp.BasePresenter2;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter extends BasePresenter2 {
    protected CompositeDisposable compositeDisposable;

    public BasePresenter() {
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void dispose() {
        compositeDisposable.dispose();
    }
}
