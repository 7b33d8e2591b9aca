/*
 * Receives ChessListController's outcome: whether the filtered list has items, or that loading
 * failed.
 */
package com.pelrodex.zzq.chess.control;

public interface ChessListCallback {
    void onChessListLoaded(boolean hasData);
    void onLoadError();
}
