package com.pelrodex.view.verticalviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class StackTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		// cancel the horizontal slide; previous pages move up, the others stay in place
		view.setTranslationX(view.getWidth() * -position);
		view.setTranslationY(position < 0 ? view.getHeight() * position : 0);
	}
}
