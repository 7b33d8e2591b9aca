/*
 * Callbacks through which ChessCommentController reports first loads, reloads, paging and send
 * results.
 */
package com.pelrodex.zzq.chess.control;

public interface ChessCommentListener {
    void onCommentsLoaded(boolean hasComment);

    void onCommentsLoadFailed();

    void onCommentsReloaded(boolean hasComment);

    void onMoreCommentsLoaded(boolean hasMore);

    void onCommentSent(boolean sendResult);

    void onMoreCommentsLoadFailed();
}
