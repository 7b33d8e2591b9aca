package com.pelrodex.zzq.helper;

import com.pelrodex.base.mvp.BasePresenter2;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the chess presenters: the requests they start are kept in disposables and cancelled
 * when the fragment disposes the presenter.
 */
public class ChessBaseController extends BasePresenter2 {

    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void dispose() {
        disposables.clear();
    }
}
