/*
 * Gives each screen a presenter and ties the cleanup of both to the screen's lifetime. onCreate
 * asks the subclass for a presenter through createPresenter and attaches this screen to it. It
 * then inflates getLayoutId through setContentView, which may make the status bar translucent and
 * binds annotated views, and finally calls initView. onDestroy undoes this in reverse: it detaches
 * the presenter, unbinds the views and clears the disposables gathered by addDisposable.
 * isViewAttached hands out an AutoDispose converter that ends streams at ON_DESTROY.
 */
package com.pelrodex.base.mvp;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ScreenUtil2;
import com.pelrodex.base.util.ToastUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {
	private CompositeDisposable disposables;
	protected T presenter;
	private Unbinder unbinder;
	protected Context context;

	/**
	 * The composite is created on the first add, so a screen that never adds a disposable never
	 * allocates one.
	 */
	public void addDisposable(Disposable disposable) {
		if (disposables == null)
			disposables = new CompositeDisposable();
		disposables.add(disposable);
	}
	
	/**
	 * Read by setContentView only when isStatusBarEnabled is true; the default true lets the root
	 * view pad itself clear of the translucent status bar.
	 */
	protected boolean shouldFitSystemWindows(){
		return true;
	}

	@Override
	public void showToast(String tip) {
		ToastUtil.show(getHostContext(), tip);
	}

	@Override
	public void showMessage(String message) {
	}

	@Override
	public <T> AutoDisposeConverter<T> isViewAttached() {
		return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
	}

	/**
	 * Whether the screen needs a signed-in user: not unless a screen says so.
	 */
	public boolean isLoginRequired() {
		return false;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void onError(Throwable e) {
	}

	@Override
	protected Class getPresenterClass() {
		return presenter.getClass();
	}
	
	protected abstract int getLayoutId();
	protected abstract T createPresenter();
	protected abstract void initView();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Set before super.onCreate so that any inherited step reading this flag already sees it
		// off; the presenter comes from createPresenter here instead.
		autoCreatePresenter = false;
		presenter = createPresenter();
		// The presenter is attached before super.onCreate and setContentView, so it already holds
		// this view when initView runs.
		context = this;
		if (presenter != null) {
			presenter.attachView(this);
		}
		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());
		initView();
	}

	/**
	 * clear rather than dispose keeps the composite usable, so later addDisposable calls are still
	 * tracked.
	 */
	public void clearDisposables() {
		if (null != disposables && !disposables.isDisposed()) {
			disposables.clear();
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching first lets the presenter dispose its own work and drop its weak reference
		// before views are unbound and the screen's disposables are cleared.
		if (presenter != null) {
			presenter.detachView();
			presenter = null;
		}
		if (unbinder != null)
			unbinder.unbind();
		clearDisposables();
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (isStatusBarEnabled()) {
			ScreenUtil2.setTranslucentStatus(this);
			// The first child of the content frame is the root of the layout just set; it is null
			// only if that layout added nothing.
			final View root = ((ViewGroup) getWindow().findViewById(android.R.id.content)).getChildAt(0);
			if (root != null) {
				root.setFitsSystemWindows(shouldFitSystemWindows());
				ViewCompat.requestApplyInsets(root);
			}
		}
		// Binding runs on every setContentView call, and each call replaces the stored Unbinder.
		unbinder = ButterKnife.bind(this);
	}

	protected boolean isStatusBarEnabled() {
		return false;
	}

	public Context getHostContext() {
		return context;
	}

	public T getPresenter(){
		return presenter;
	}
}
