/*
 * Adds swipe-to-close to an activity through a SwipeBackHelper that follows the activity's
 * lifecycle. onCreate creates the helper, onPostCreate and finish forward to it, and
 * onEnterAnimationComplete may make the window opaque again. Subclasses switch the whole feature
 * with isSwipeBackEnabled and the gesture with isSwipeGestureEnabled; with the feature off, no
 * helper is created.
 */
package com.pelrodex.base.swipeback;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelrodex.base.swipeback.util.ActivityTranslucentHelper;

public class BaseSwipeBackActivity extends AppCompatActivity {
	private Activity activity;
	private SwipeBackHelper swipeBackHelper;

	public void addLockView(View v) {
		getSwipeBackLayout().addLockView(v);
	}

	public void setSwipeGestureEnabled(boolean enable) {
		// Any exception, such as the one from a null helper when swipe-back is off, is printed and
		// swallowed.
		try {
			getSwipeBackLayout().setEnableGesture(enable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The helper is told only after the finish request has been issued, and only when
		// swipe-back is on.
		if (isSwipeBackEnabled())
			swipeBackHelper.onFinish();
	}

	public boolean isSwipeBackEnabled() {
		return true;
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackHelper.getSwipeBackLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		if (isSwipeBackEnabled()) {
			swipeBackHelper = new SwipeBackHelper(this);
			swipeBackHelper.onActivityCreate(isSwipeGestureEnabled());
			setSwipeGestureEnabled(isSwipeGestureEnabled());
		}
	}

	@Override
	public void onEnterAnimationComplete() {
		super.onEnterAnimationComplete();
		if (isSwipeBackEnabled()) {
			// The window is made opaque only when the layout asks to convert after entering and is
			// not told to stay translucent; the layout's translucent flag is then set to match.
			if (getSwipeBackLayout().convertAfterEnter && !getSwipeBackLayout().keepTranslucent) {
				ActivityTranslucentHelper.convertFromTranslucent(activity);
				getSwipeBackLayout().translucent = false;
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (isSwipeBackEnabled()) {
			swipeBackHelper.onPostCreate();
		}
	}

	public boolean isSwipeGestureEnabled() {
		return true;
	}

	public void removeLockView(View v) {
		getSwipeBackLayout().removeLockView(v);
	}
}
