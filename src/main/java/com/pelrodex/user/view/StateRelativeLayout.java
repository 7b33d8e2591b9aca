/*
 * RelativeLayout that switches between its own content and a single extra target view. A caller
 * picks a StateSwitcher with setState and runs it with applyState. The switch is posted to the
 * view's message queue, and the switcher then receives this layout, the content view and the
 * current target view. The content view is resolved lazily from the children present at that
 * moment, and setTargetView swaps the one target child in.
 */
package com.pelrodex.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class StateRelativeLayout extends RelativeLayout {
    private static final String TAG = StateRelativeLayout.class.getSimpleName();
    private View contentView;
    private StateSwitcher state;
    private StateSwitcher oldState;
    /**
     * Holds the original children when there is more than one, so they can be shown or hidden as a
     * single content view.
     */
    private RelativeLayout contentContainer;
    private View targetView;

    public StateRelativeLayout(Context context) {
        super(context);
        init(context, null, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        contentContainer = new RelativeLayout(getContext());
    }

    /**
     * Cached after the first non-null result. One child is used as is. With several, all are moved
     * into the container, which takes this layout's params and is added back as the only child.
     * With none, null is returned and the next call tries again.
     */
    private View getContentView() {
        if (contentView != null) {
            return contentView;
        }
        int childCount = getChildCount();
        if (childCount == 1) {
            contentView = getChildAt(0);
        } else if (childCount > 1) {
            //  添加StateRelativeLayout子元素数量大于1
            contentContainer.removeAllViews();
            contentContainer.setLayoutParams(getLayoutParams());
            List<View> views = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                views.add(getChildAt(i));
            }
            this.removeAllViews();
            for (View child : views) {
                contentContainer.addView(child);
            }
            contentView = contentContainer;
            addView(contentView);
        }
        return contentView;
    }

    public void applyState() {
        if (state == null) {
            return;
        }
        String msg = "切换状态:" + state;
        // Posting runs the switch later on the UI thread, so getContentView counts the children
        // present then rather than at this call.
        post(new Runnable() {
            @Override
            public void run() {
                state.switchState(StateRelativeLayout.this, getContentView(), targetView);
            }
        });
    }

    public void setState(StateSwitcher state) {
        this.oldState = this.state;
        this.state = state;
    }

    public StateSwitcher getOldState() {
        return oldState;
    }

    public void setTargetView(View targetView) {
        // Only one target child exists at a time: the previous one is removed before the new one
        // is added with this layout's own params.
        this.removeView(this.targetView);
        this.addView(targetView, getLayoutParams());
        this.targetView = targetView;
    }

    public interface StateSwitcher {
        void switchState(StateRelativeLayout contenLayout, View contentView, View targetView);
    }

    public static class ShowViewSwitcher implements StateSwitcher {
        private View targetView;

        public ShowViewSwitcher(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void switchState(StateRelativeLayout contenLayout, View contentView, View oldView) {
            if (oldView != null) {
                oldView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            contenLayout.setTargetView(targetView);
        }
    }

    public static class ShowContentSwitcher implements StateSwitcher {
        @Override
        public void switchState(StateRelativeLayout contenLayout, View contentView, View targetView) {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (targetView != null) {
                targetView.setVisibility(View.GONE);
            }
        }
    }
}
