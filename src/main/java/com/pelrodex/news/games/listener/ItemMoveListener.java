package com.pelrodex.news.games.listener;

/**
 * Told when a dragged followed game passes over another one (adapter positions).
 */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
