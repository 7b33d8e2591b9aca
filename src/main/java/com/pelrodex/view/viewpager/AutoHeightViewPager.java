package com.pelrodex.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 类描述：ViewPager，自适应高度
 *
 */
public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = view == null ? 0 : view.getMeasuredHeight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

	 @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        // A child's index is not its page (page 3 with one page kept on each side is one of three
	        // children): the current page is the child whose layout params hold it as their position,
	        // a field ViewPager keeps private.
	        View firstView = null;
	        try {
	            Field position = LayoutParams.class.getDeclaredField("position");
	            position.setAccessible(true);
	            for (int i = 0; i < getChildCount(); i++) {
	                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
	                if (!lp.isDecor && position.getInt(lp) == getCurrentItem()) {
	                    firstView = getChildAt(i);
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        if (firstView != null) {
	        	firstView.measure(widthMeasureSpec, heightMeasureSpec);
	        }
	        int width = getMeasuredWidth();
	        int height = measureHeight(heightMeasureSpec, firstView);
	        setMeasuredDimension(width, height);
	    }
}
