/*
 * Keeps only a weak link to its view so a destroyed screen can be collected, and owns a composite
 * of subscriptions that detachView disposes.
 */
package com.pelrodex.base.mvp;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V extends BaseView> {
	private WeakReference<V> viewRef;
	/**
	 * Once detachView disposes this composite, RxJava disposes anything added later right away.
	 */
	protected CompositeDisposable disposables = new CompositeDisposable();
	
	public void dispose() {
		disposables.dispose();
	}

	public void attachView(V view) {
		viewRef = new WeakReference<V>(view);
	}

	public void detachView() {
		if (viewRef != null) {
			viewRef.clear();
			viewRef = null;
		}
		dispose();
	}

	public V getView() {
		return viewRef == null ? null : viewRef.get();
	}

	public boolean isViewAttached() {
		return viewRef != null && viewRef.get() != null;
	}
}
