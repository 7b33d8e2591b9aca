/*
 * Wires the TopicDetaiActivity layout to its click handlers. The constructor looks up twelve ids
 * in source. For each view it finds, it keeps a reference and attaches a debouncing listener that
 * calls the matching method on target. Ids missing from the layout are skipped, not treated as
 * errors. unbind clears target, removes every attached listener and drops the view references. It
 * can succeed only once per binding.
 */
package com.pelrodex.moments.detail.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.pelrodex.moments.R;

public class TopicDetaiActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as already cleared.
     */
    private TopicDetaiActivity target;

    /**
     * These references exist only so that unbind can detach the listeners. Each stays null when
     * its id is not found in the layout.
     */
    private View backView;
    private View userAvatarView;
    private View userNameView;
    private View gameNameView;
    private View attentionView;
    private View justLastView;
    private View ownerCommentView;
    private View allCommentView;
    private View msgCountView;
    private View inputView;
    private View upCountView;
    private View menuView;

    /**
     * Must run on the main thread, because it looks up views and sets listeners on them.
     */
    @UiThread
    public TopicDetaiActivity_ViewBinding(final TopicDetaiActivity target, View source) {
        this.target = target;

        View view;
        view = source.findViewById(R.id.detail_back);
        // An id that is absent from the layout leaves its field null and its action unbound,
        // instead of failing the whole binding.
        if (view != null) {
            backView = view;
            // Butterknife's DebouncingOnClickListener shares one enabled flag across all of its
            // instances. After one click, further clicks on any bound view are ignored until the
            // re-enable posted to the main thread runs.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.back();
                }
            });
        }
        // The avatar and the user name both lead to toUserCenter, so either view opens the same
        // user page.
        view = source.findViewById(R.id.user_avatar);
        if (view != null) {
            userAvatarView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toUserCenter();
                }
            });
        }
        view = source.findViewById(R.id.user_name);
        if (view != null) {
            userNameView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toUserCenter();
                }
            });
        }
        // Tapping game_name calls toGameCard. TopicBLCTActivity also looks up this same view to
        // show the nick name.
        view = source.findViewById(R.id.game_name);
        if (view != null) {
            gameNameView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toGameCard();
                }
            });
        }
        view = source.findViewById(R.id.attention_bg);
        if (view != null) {
            attentionView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.attentionUser();
                }
            });
        }
        // The just_last, owner_comment and all_comment views each call their own method on target:
        // justLast, ownerComment and allComment.
        view = source.findViewById(R.id.just_last);
        if (view != null) {
            justLastView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.justLast();
                }
            });
        }
        view = source.findViewById(R.id.owner_comment);
        if (view != null) {
            ownerCommentView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.ownerComment();
                }
            });
        }
        view = source.findViewById(R.id.all_comment);
        if (view != null) {
            allCommentView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.allComment();
                }
            });
        }
        // Tapping the message count opens commentList, not the input box. The input box is bound
        // separately just below.
        view = source.findViewById(R.id.bttom_msg_count);
        if (view != null) {
            msgCountView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.commentList();
                }
            });
        }
        view = source.findViewById(R.id.detail_input);
        if (view != null) {
            inputView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.toInput();
                }
            });
        }
        // The up count and the menu follow the same pattern: each is bound only if found and calls
        // upAction or menu.
        view = source.findViewById(R.id.bottom_up_count);
        if (view != null) {
            upCountView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.upAction();
                }
            });
        }
        view = source.findViewById(R.id.detail_menu);
        if (view != null) {
            menuView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.menu();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call to unbind throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared before the listeners are removed, so any later call to unbind fails
        // the check above.
        target = null;

        // Each view is checked for null because its id may have been missing when the binding was
        // built. A listener is removed only from a view that got one.
        if (backView != null) {
            backView.setOnClickListener(null);
            backView = null;
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(null);
            userAvatarView = null;
        }
        if (userNameView != null) {
            userNameView.setOnClickListener(null);
            userNameView = null;
        }
        if (gameNameView != null) {
            gameNameView.setOnClickListener(null);
            gameNameView = null;
        }
        if (attentionView != null) {
            attentionView.setOnClickListener(null);
            attentionView = null;
        }
        if (justLastView != null) {
            justLastView.setOnClickListener(null);
            justLastView = null;
        }
        if (ownerCommentView != null) {
            ownerCommentView.setOnClickListener(null);
            ownerCommentView = null;
        }
        if (allCommentView != null) {
            allCommentView.setOnClickListener(null);
            allCommentView = null;
        }
        if (msgCountView != null) {
            msgCountView.setOnClickListener(null);
            msgCountView = null;
        }
        if (inputView != null) {
            inputView.setOnClickListener(null);
            inputView = null;
        }
        if (upCountView != null) {
            upCountView.setOnClickListener(null);
            upCountView = null;
        }
        if (menuView != null) {
            menuView.setOnClickListener(null);
            menuView = null;
        }
    }
}
