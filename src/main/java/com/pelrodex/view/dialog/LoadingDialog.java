/*
 * Wraps a plain Dialog that shows a frame animation and a line of text, as a loading indicator
 * bound to one activity. The constructor inflates the layout and builds the dialog once. show,
 * dismiss and listener setup then act only while the activity is not finishing, and any exception
 * they raise is printed and swallowed. Dismissing rewinds the animation to its first frame.
 */
package com.pelrodex.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.view.R;

public class LoadingDialog {

	private Dialog dialog;
	private TextView loadingText;
	private ImageView animationView;
	private AnimationDrawable animation;
	private Activity activity;

	public LoadingDialog(Activity activity) {
		try {
			this.activity = activity;
			LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.progress_loading, null);
			loadingText = (TextView) layout.findViewById(R.id.wait_loading_text);
			animationView = (ImageView) layout.findViewById(R.id.iv_animation);
			// The animation is the image view's background drawable. If it is not an
			// AnimationDrawable, the cast throws before the dialog is created, so dialog stays
			// null and every guarded method does nothing.
			animation = (AnimationDrawable) animationView.getBackground();
			dialog = new Dialog(this.activity, R.style.dialog);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss() {
		try {
			if (dialog != null && activity != null && !activity.isFinishing()) {
				if (animation != null) {
					// Rewinding to frame 0 before stopping makes the next show start the animation
					// from its beginning.
					animation.selectDrawable(0);
					animation.stop();
				}
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		try {
			if (dialog != null && activity != null && !activity.isFinishing()) {
				dialog.setOnCancelListener(onCancelListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMessage(String message) {
		if (loadingText != null) {
			loadingText.setText(message);
		}
	}

	public void setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
	}

	public void showWithMessage(String message) {
		try {
			if (dialog != null && activity != null && !activity.isFinishing()) {
				loadingText.setText(message);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports false whenever the activity is finishing, even if the dialog window is still up.
	 */
	public boolean isShowing() {
		if (dialog != null && activity != null && !activity.isFinishing()) {
			return dialog.isShowing();
		} else
			return false;
	}

	public void show() {
		try {
			if (dialog != null && activity != null && !activity.isFinishing()) {
				if (animation != null) {
					animation.start();
				}
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
