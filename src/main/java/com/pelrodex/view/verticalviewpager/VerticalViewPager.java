/*
 * Makes ViewPager page vertically by swapping the axes of every touch event before the superclass
 * sees it, so vertical drags act as horizontal ones. The default transformer then draws the pages
 * along the vertical axis.
 */
package com.pelrodex.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类描述：垂直滑动 ViewPager
 *
 */

public class VerticalViewPager extends ViewPager {

    
    public VerticalViewPager(Context context){
        this(context,null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        setPageTransformer(false, new DefaultTransformer());
    }


    /**
     * Changes the given event in place. Y is scaled onto the width range, and X onto the height
     * range times 0.3. On a 1080×1920 view, a touch at (540, 960) becomes (540, 288).
     */
    private MotionEvent remapTouchEvent(MotionEvent event) {
        //翻转X,Y的值
        float width = getWidth();
        float height = getHeight();
        float x = event.getY() / height * width;
        float y = (float) (event.getX() / width * height * 0.3d);
        event.setLocation(x, y);
        return event;
    }


    /**核心，事件的交互处理*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Works on a copy so the caller's event keeps its real coordinates; the copy is recycled
        // once the superclass returns.
        MotionEvent ev2 = MotionEvent.obtain(ev);

        boolean result = super.onInterceptTouchEvent(remapTouchEvent(ev2));
        ev2.recycle();
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent ev2 = MotionEvent.obtain(ev);
        boolean result = super.onTouchEvent(remapTouchEvent(ev2));
        ev2.recycle();
        return result;
    }
    
}
