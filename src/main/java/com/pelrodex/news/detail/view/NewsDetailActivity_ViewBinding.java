/*
 * Binds NewsDetailActivity to its inflated layout. The constructor fills four optional view fields
 * on the activity and attaches click handlers to eleven optional views, each of which forwards to
 * one activity method. Every view that is found is also kept in a field here, so unbind can later
 * detach its listener. The constructor must run before any of those activity fields or handlers
 * are used. unbind may be called once, and after it the activity's view fields are null.
 */
package com.pelrodex.news.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrodex.news.R;

public class NewsDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    private NewsDetailActivity target;

    /**
     * One field per clickable view, holding it only if the layout contained it, so unbind detaches
     * exactly the listeners it attached.
     */
    private View viewDetailMenu;
    private View viewDetailBack;
    private View viewPlayTop;
    private View viewDetailInput;
    private View viewMsgCount;
    private View viewUpCount;
    private View viewDownCount;
    private View viewCollect;
    private View viewShareWechat;
    private View viewShareMoment;
    private View viewShareSina;

    @UiThread
    public NewsDetailActivity_ViewBinding(final NewsDetailActivity target, View source) {
        this.target = target;

        // Scratch variable reused for each findViewById result before its null check.
        View view;
        // Optional lookups leave the activity field null instead of failing when the layout lacks
        // the id, so the activity must tolerate null in these four fields.
        target.articleTitle = Utils.findOptionalViewAsType(source, R.id.article_title, "field 'articleTitle'", TextView.class);
        target.author = Utils.findOptionalViewAsType(source, R.id.author, "field 'author'", TextView.class);
        target.time = Utils.findOptionalViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.webRoot = Utils.findOptionalViewAsType(source, R.id.web_root, "field 'webRoot'", RelativeLayout.class);
        // Clickable views are optional too: a missing id skips both the listener and the stored
        // reference.
        view = source.findViewById(R.id.detail_menu);
        if (view != null) {
            viewDetailMenu = view;
            // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so
            // a rapid double tap runs the activity method once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.menu();
                }
            });
        }
        view = source.findViewById(R.id.detail_back);
        if (view != null) {
            viewDetailBack = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.back();
                }
            });
        }
        view = source.findViewById(R.id.play_top);
        if (view != null) {
            viewPlayTop = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.startPlay();
                }
            });
        }
        view = source.findViewById(R.id.detail_input);
        if (view != null) {
            viewDetailInput = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.enterInput();
                }
            });
        }
        // These counter views double as buttons: the message count opens the comment list, and the
        // up and down counts trigger the up and down actions.
        view = source.findViewById(R.id.msg_count);
        if (view != null) {
            viewMsgCount = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.commentList();
                }
            });
        }
        view = source.findViewById(R.id.up_count);
        if (view != null) {
            viewUpCount = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.upAction();
                }
            });
        }
        view = source.findViewById(R.id.down_count);
        if (view != null) {
            viewDownCount = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.downAction();
                }
            });
        }
        view = source.findViewById(R.id.collect);
        if (view != null) {
            viewCollect = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.collect();
                }
            });
        }
        view = source.findViewById(R.id.share_wechat);
        if (view != null) {
            viewShareWechat = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.shareWechat();
                }
            });
        }
        view = source.findViewById(R.id.share_moment);
        if (view != null) {
            viewShareMoment = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.shareMoment();
                }
            });
        }
        view = source.findViewById(R.id.share_sina);
        if (view != null) {
            viewShareSina = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.shareSina();
                }
            });
        }
    }

    /**
     * Releases the binding; a second call throws IllegalStateException because target is cleared
     * first.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is nulled, so the rest of the method can still reach
        // the activity.
        NewsDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the views the constructor assigned, so code running after unbind sees null rather
        // than views of a released layout.
        target.articleTitle = null;
        target.author = null;
        target.time = null;
        target.webRoot = null;

        // Each anonymous listener holds the final target, so removing it breaks the
        // view-to-activity reference; the null check skips views the layout did not contain.
        if (viewDetailMenu != null) {
            viewDetailMenu.setOnClickListener(null);
            viewDetailMenu = null;
        }
        if (viewDetailBack != null) {
            viewDetailBack.setOnClickListener(null);
            viewDetailBack = null;
        }
        if (viewPlayTop != null) {
            viewPlayTop.setOnClickListener(null);
            viewPlayTop = null;
        }
        if (viewDetailInput != null) {
            viewDetailInput.setOnClickListener(null);
            viewDetailInput = null;
        }
        if (viewMsgCount != null) {
            viewMsgCount.setOnClickListener(null);
            viewMsgCount = null;
        }
        if (viewUpCount != null) {
            viewUpCount.setOnClickListener(null);
            viewUpCount = null;
        }
        if (viewDownCount != null) {
            viewDownCount.setOnClickListener(null);
            viewDownCount = null;
        }
        if (viewCollect != null) {
            viewCollect.setOnClickListener(null);
            viewCollect = null;
        }
        if (viewShareWechat != null) {
            viewShareWechat.setOnClickListener(null);
            viewShareWechat = null;
        }
        if (viewShareMoment != null) {
            viewShareMoment.setOnClickListener(null);
            viewShareMoment = null;
        }
        if (viewShareSina != null) {
            viewShareSina.setOnClickListener(null);
            viewShareSina = null;
        }
    }
}
