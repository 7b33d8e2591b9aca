/*
 * Callbacks a presenter may make on its screen, plus an AutoDispose converter that scopes streams
 * to it.
 */
package com.pelrodex.base.mvp;

import com.uber.autodispose.AutoDisposeConverter;

public interface BaseView {
	public void dispose();

	public void showToast(String tip);

	public void showMessage(String message);
	
	public <T> AutoDisposeConverter<T> isViewAttached();

	public void onError(Throwable e);

}
