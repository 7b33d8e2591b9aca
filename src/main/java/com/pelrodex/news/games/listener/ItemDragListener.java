package com.pelrodex.news.games.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pelrodex.news.games.adapter.EditGamesAdapter;

/**
 * Reorders the followed games by dragging: only followed-game rows move, and only over other
 * followed-game rows. Dragging is started by the rows themselves (long press or touch in edit
 * mode), never by the helper; nothing is swiped away.
 */
public class ItemDragListener extends ItemTouchHelper.Callback {

    private ItemMoveListener itemMoveListener;

    public void setItemMoveListener(ItemMoveListener itemMoveListener) {
        this.itemMoveListener = itemMoveListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof EditGamesAdapter.ObservationGamesHolder)) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (!(target instanceof EditGamesAdapter.ObservationGamesHolder)) {
            return false;
        }
        if (itemMoveListener != null) {
            itemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
