package com.pelrodex.view.inputedit.view;

import android.text.SpannableString;

/**
 * Receives input from the emoji panel: a selected emoji as a span, or a delete press.
 */
public interface EmojiInputListener {
    void onEmojiSelected(SpannableString span);

    void onDelete();
}
