package com.evvenix.player.listener;

import android.view.View;

/**
 * The full-screen lock was toggled; lock is its new state.
 */
public interface LockClickListener {
    void onClick(View view, boolean lock);
}
