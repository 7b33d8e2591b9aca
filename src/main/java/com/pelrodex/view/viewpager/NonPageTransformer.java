/*
 * On every call, sets each page's horizontal scale to 0.999. NO_OP holds one shared instance.
 */
package com.pelrodex.view.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class NonPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		view.setScaleX(0.999f); // near-identity scale
	}

	public static final ViewPager.PageTransformer NO_OP=new NonPageTransformer();
}
