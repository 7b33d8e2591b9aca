/*
 * First applies the pageTransformer field, which starts as NonPageTransformer.NO_OP and is skipped
 * when null. Then it calls the subclass's transformContent with the same view and position.
 */
package com.pelrodex.view.viewpager;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

	protected ViewPager.PageTransformer pageTransformer = NonPageTransformer.NO_OP;

	@Override
	@TargetApi(11)
	public void transformPage(View view, float position) {
		if (pageTransformer != null)
			pageTransformer.transformPage(view, position);
		transformContent(view, position);
	}

	protected abstract void transformContent(View view, float position);

}
