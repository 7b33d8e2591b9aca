package com.pelrodex.news.games.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of the edit-games grid; the adapter binds every kind of row by its position.
 */
public abstract class GamesBaseHolder extends RecyclerView.ViewHolder {

    public GamesBaseHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position);
}
