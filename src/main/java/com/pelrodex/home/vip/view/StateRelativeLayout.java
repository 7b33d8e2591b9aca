/*
 * Switches a RelativeLayout between its own content and one extra overlay view. setState stores a
 * state object, and notifyState posts the work so it runs on the UI thread after the current pass.
 * The state then shows or hides the content view and may swap in its own overlay through
 * setTargetView. The content view is found lazily from the children present at the first apply,
 * and is cached from then on.
 */
package com.pelrodex.home.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class StateRelativeLayout extends RelativeLayout {

    private static final String TAG = StateRelativeLayout.class.getSimpleName();

    private View contentView;
    private View targetView;
    private OnStateChangeListener state;
    private OnStateChangeListener oldState;
    private RelativeLayout container;

    public StateRelativeLayout(Context context) {
        super(context);
        initContainer(context, null, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer(context, attrs, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainer(context, attrs, defStyleAttr);
    }

    private void initContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        // The container is built up front but used only when the layout has more than one child at
        // the first apply.
        container = new RelativeLayout(getContext());
    }

    // Several children are moved into one container so they can be shown or hidden together.
    private View getContentView() {
        // Once cached, the content view is never looked up again, so a target view added later is
        // never folded into the content.
        if (contentView != null) {
            return contentView;
        }
        // With no children nothing is cached and null is returned, so the next call looks again.
        int childCount = getChildCount();
        if (childCount == 1) {
            contentView = getChildAt(0);
        } else if (childCount > 1) {
            container.removeAllViews();
            // The container takes this layout's params so it fills the same space as the children
            // it replaces.
            container.setLayoutParams(getLayoutParams());

            // Children are copied out before removal because removing them while iterating by
            // index would shift the indices.
            List<View> cache = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                View inner = getChildAt(i);
                cache.add(inner);
            }

            removeAllViews();

            for (View inner : cache) {
                container.addView(inner);
            }
            contentView = container;
            addView(contentView);
        }
        return contentView;
    }

    public void notifyState() {
        if (state == null) return;
        String message = "切换状态:" + state;
        // The state is read inside the runnable, so if several show calls happen before it runs,
        // each posted run applies the newest state.
        post(new Runnable() {
            @Override
            public void run() {
                // getContentView is evaluated before targetView is read and before ViewState.apply
                // adds a new target, so the first lookup sees only the original children.
                if (state != null) state.apply(StateRelativeLayout.this, getContentView(), targetView);
            }
        });
    }

    public void setState(OnStateChangeListener newState) {
        oldState = this.state;
        this.state = newState;
    }

    public OnStateChangeListener getOldState() {
        return oldState;
    }

    public void setTargetView(View newTarget) {
        // The old target is removed before the new one is added, which also lets the same view be
        // re-added without an already-has-parent error; the new view gets this layout's own
        // params.
        removeView(targetView);
        addView(newTarget, getLayoutParams());
        targetView = newTarget;
    }

    public static class ContentState implements OnStateChangeListener {
        @Override
        public void apply(StateRelativeLayout container, View contentView, View stateView) {
            // Only the overlay is hidden; it stays attached until a ViewState replaces it.
            if (contentView != null) contentView.setVisibility(VISIBLE);
            if (stateView != null) stateView.setVisibility(GONE);
        }
    }

    public static class ViewState implements OnStateChangeListener {
        private View view;

        public ViewState(View view) {
            this.view = view;
        }

        @Override
        public void apply(StateRelativeLayout container, View contentView, View stateView) {
            // stateView is the overlay attached by an earlier state, not this state's own view;
            // setTargetView below replaces it with this state's view.
            if (stateView != null) {
                stateView.setVisibility(VISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(GONE);
            }
            container.setTargetView(view);
        }
    }

    public interface OnStateChangeListener {
        void apply(StateRelativeLayout container, View contentView, View stateView);
    }
}
