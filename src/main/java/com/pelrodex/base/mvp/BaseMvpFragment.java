/*
 * Fragment version of the presenter screen. Each time the view is built, onCreateView makes a
 * presenter with createPresenter and attaches the fragment. It then inflates getLayoutId without
 * adding it to the container, binds views and calls initView. onDestroyView detaches the presenter
 * and unbinds the views, so the presenter and the bindings last as long as the view, not the
 * fragment.
 */
package com.pelrodex.base.mvp;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.ToastUtil;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseFragment implements BaseView {
	protected T presenter;
	private Unbinder unbinder;

	@Override
	public void dispose() {

	}

	@Override
	public void showToast(String tip) {
		// TextUtils.isEmpty skips both null and empty tips; the toast uses the activity's
		// application context.
		if (!TextUtils.isEmpty(tip))
			ToastUtil.show(getActivity().getApplicationContext(), tip);
	}

	public T getPresenter() {
		return presenter;
	}

	@Override
	public void showMessage(String message) {
	}

	@Override
	public <T> AutoDisposeConverter<T> isViewAttached() {
		return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Runs on every view creation, so a fragment whose view is rebuilt gets a fresh presenter
		// each time.
		presenter = createPresenter();
		if (presenter != null) {
			presenter.attachView(this);
		}
		View view = inflater.inflate(getLayoutId(), container, false);
		unbinder = ButterKnife.bind(this, view);
		initView(view);
		return view;
	}
	
	protected abstract int getLayoutId();
	protected abstract T createPresenter();
	protected abstract void initView(View view);

	@Override
	public void onDestroyView() {
		// The presenter is detached, but the field keeps it until the next onCreateView replaces
		// it.
		if (presenter != null)
			presenter.detachView();
		if (unbinder != null)
			unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public void onError(Throwable e) {
	}

}
