/*
 * Uses the same reflective presenter creation as the activity version, but it always runs in
 * onCreate with no opt-out flag. The presenter is disposed after the fragment is destroyed.
 */
package com.pelrodex.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class MVPFragment<T extends BasePresenter2> extends Fragment {
	protected T presenter;
	
	/**
	 * 创建presenter 的 Class
	 */
	protected abstract Class<T> getPresenterClass();
	
	private void createPresenter(){
		if(getPresenterClass() == null){
			return;
		}
		if(presenter == null){
			try {
				// Needs an accessible no-argument constructor; if it fails, a RuntimeException is
				// thrown out of onCreate.
				presenter = getPresenterClass().newInstance();
			} catch (java.lang.InstantiationException e) {
				throw new RuntimeException("init presenter error");
			} catch (IllegalAccessException e) {
				throw new RuntimeException("init presenter error");
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, not onCreateView, so one presenter lives across view rebuilds until
		// onDestroy.
		createPresenter();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(presenter != null){
			presenter.dispose();
			presenter = null;
		}
	}
}
