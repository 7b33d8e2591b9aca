/*
 * Fragment base without a presenter. onCreateView inflates getLayoutId, binds annotated views to
 * it and calls initView, and onDestroyView releases those bindings.
 */
package com.pelrodex.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelrodex.base.BaseFragment;

public abstract class ExBaseFragment extends BaseFragment {
	private Unbinder unbinder;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		unbinder = ButterKnife.bind(this, view);
		initView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The unbinder is set only in onCreateView. Here it is released after super.onDestroyView,
		// while the presenter fragment unbinds before calling super.
		unbinder.unbind();
	}

	protected abstract int getLayoutId();
	protected abstract void initView(View view);
}
