package com.evvenix.net.model;

import android.arch.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the requests of a screen's view model; they are disposed when the view model is cleared.
 */
public class BaseViewModel extends ViewModel {
    private final CompositeDisposable disposable = new CompositeDisposable();

    public CompositeDisposable getDisposable() {
        return disposable;
    }

    @Override
    protected void onCleared() {
        disposable.clear();
        super.onCleared();
    }
}
