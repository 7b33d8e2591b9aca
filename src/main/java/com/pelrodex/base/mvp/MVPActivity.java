/*
 * Builds a presenter by reflection from the class named by getPresenterClass during onCreate,
 * unless a subclass turns autoCreatePresenter off. It disposes the presenter after the activity is
 * destroyed.
 */
package com.pelrodex.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pelrodex.base.swipeback.BaseSwipeBackActivity;

public abstract class MVPActivity<T extends BasePresenter2> extends BaseSwipeBackActivity {
	protected T presenter;
	
	protected boolean autoCreatePresenter = true;
	
	/**
	 * 创建presenter 的 Class
	 */
	protected abstract Class<T> getPresenterClass();

	private void createPresenter(){
		// A null class means no presenter. An existing presenter is kept, so creation runs at most
		// once until onDestroy clears the field.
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
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(autoCreatePresenter){
			createPresenter();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(presenter != null){
			presenter.dispose();
			presenter = null;
		}
	}
}
