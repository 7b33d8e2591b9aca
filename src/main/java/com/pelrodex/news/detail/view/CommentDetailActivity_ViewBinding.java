/*
 * Connects six clickable views in a CommentDetailActivity's layout to its handler methods, and
 * later disconnects them. The constructor looks up each view by id in the given source view. When
 * a view is found, it keeps a reference and attaches a DebouncingOnClickListener that forwards the
 * click to one target method. unbind() must then be called exactly once. It drops the target and
 * clears every listener and view reference it set, so neither the activity nor the views stay
 * held.
 */
package com.pelrodex.news.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

public class CommentDetailActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind(). unbind() treats null here as a sign that it has
     * already run.
     */
    private CommentDetailActivity target;

    /**
     * Each view field stays null when its id is missing from the layout, and unbind() skips null
     * fields.
     */
    private View backView;

    private View upCountView;

    private View userAvatarView;

    private View userNameView;

    private View commentContentView;

    private View inputView;

    @UiThread
    public CommentDetailActivity_ViewBinding(final CommentDetailActivity target, View source) {
        this.target = target;

        // A lookup that returns null leaves the matching field null and attaches no listener, so
        // the layout may omit any of these ids.
        View view;
        view = source.findViewById(com.pelrodex.news.R.id.detail_back);
        if (view != null) {
            backView = view;
            // The debouncing listener ignores rapid repeat taps, so a double tap does not run
            // back() twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.back();
                }
            });
        }
        view = source.findViewById(com.pelrodex.news.R.id.comment_up_count);
        if (view != null) {
            upCountView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.upAction();
                }
            });
        }
        view = source.findViewById(com.pelrodex.news.R.id.user_avatar);
        if (view != null) {
            userAvatarView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toUser();
                }
            });
        }
        // Both the avatar and the name lead to the user, but through two separate methods,
        // toUser() and toUser1().
        view = source.findViewById(com.pelrodex.news.R.id.user_name);
        if (view != null) {
            userNameView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toUser1();
                }
            });
        }
        view = source.findViewById(com.pelrodex.news.R.id.comment_content);
        if (view != null) {
            commentContentView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.commentContent();
                }
            });
        }
        view = source.findViewById(com.pelrodex.news.R.id.input_view);
        if (view != null) {
            inputView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toInput();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentDetailActivity target = this.target;
        // A second unbind() fails loudly here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each listener is cleared because it holds the activity, and the view may outlive that
        // activity.
        if (backView != null) {
            backView.setOnClickListener(null);
            backView = null;
        }
        if (upCountView != null) {
            upCountView.setOnClickListener(null);
            upCountView = null;
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(null);
            userAvatarView = null;
        }
        if (userNameView != null) {
            userNameView.setOnClickListener(null);
            userNameView = null;
        }
        if (commentContentView != null) {
            commentContentView.setOnClickListener(null);
            commentContentView = null;
        }
        if (inputView != null) {
            inputView.setOnClickListener(null);
            inputView = null;
        }
    }
}
