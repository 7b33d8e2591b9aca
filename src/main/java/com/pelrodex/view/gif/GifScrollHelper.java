/*
 * Ties GIF playback to a RecyclerView's scrolling. On every scroll event it walks the visible rows
 * of a LinearLayoutManager and reads each row's GifPlaybackGroup view tag. The first group that
 * passes the visibility check becomes the active one, and the previously active group is paused.
 * If no group qualifies, the active group is paused. If a header row is visible, nothing changes.
 * play, pause and setGroup act directly on the active group kept in the group field.
 */
package com.pelrodex.view.gif;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrodex.view.R;

public class GifScrollHelper {
    private GifPlaybackGroup group;

    /**
     * A row counts as visible when its top is at or below the group's container top, or when the
     * absolute value of its top is no greater than that. With a container top of 40, a row top of
     * -30 passes because 30 ≤ 40, while -50 fails.
     */
    private boolean isInVisibleArea(View view, GifPlaybackGroup group) {
        int viewTop = view.getTop();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int viewTopInWindow = location[1];
        int viewHeight = view.getMeasuredHeight();
        if (viewTop >= group.getContainerTop() || Math.abs(viewTop) <= group.getContainerTop()) {
            return true;
        } else {
            return false;
        }
    }

    public void play() {
        if (group != null) {
            group.resumeCurrent();
        }
    }

    /**
     * A header count of 0 means no row is treated as a header.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView, 0);
    }

    public void attachToRecyclerView(RecyclerView recyclerView, final int headerCount) {
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(
                            @NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    // Only onScrolled drives updates; a change of scroll state alone starts or
                    // stops nothing.
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        updatePlayback(recyclerView, headerCount);
                    }
                });
    }

    /**
     * The argument is dereferenced at once, so it must not be null. The new group is resumed
     * immediately, and the previously held group is not paused here.
     */
    public void setGroup(GifPlaybackGroup group) {
        this.group = group;
        group.resumeCurrent();
    }

    public void pause() {
        if (group != null) {
            group.pausePlayer();
        }
    }

    public void updatePlayback(@NonNull RecyclerView recyclerView, int headerCount) {
        try {
            boolean hasInitGroup = false;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof android.support.v7.widget.LinearLayoutManager) {
                int firstItemVisiblePosition =
                        ((android.support.v7.widget.LinearLayoutManager) layoutManager)
                                .findFirstVisibleItemPosition();
                int lastItemVisiblePosition =
                        ((android.support.v7.widget.LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                if (firstItemVisiblePosition < headerCount) {
                    // If header is visible, do not play anything
                    return;
                }

                // Rows are scanned from top to bottom and the loop breaks at the first qualifying
                // group, so the topmost visible group wins.
                for (int i = firstItemVisiblePosition; i <= lastItemVisiblePosition; ++i) {
                    View view = layoutManager.findViewByPosition(i);
                    Object tag = view.getTag(R.string.gif_player_tag);
                    if (tag instanceof GifPlaybackGroup) {
                        GifPlaybackGroup thisGroup = (GifPlaybackGroup) tag;
                        if (isInVisibleArea(view, thisGroup)) {
                            // Switching pauses the old group's current player before the new one
                            // is resumed.
                            if (group != thisGroup) {
                                if (group != null) {
                                    group.pausePlayer();
                                }
                                group = thisGroup;
                                group.resumeCurrent();
                                hasInitGroup = true;
                            } else {
                                // The same group is resumed again on every scroll event. For a GIF
                                // that is still running and not paused, resumeAt changes nothing,
                                // so this only restarts stopped or paused players.
                                group.resumeCurrent();
                            }
                            if (group != null) {
                                hasInitGroup = true;
                            }
                            break;
                        }
                    }
                }
                // Reached when the scan found no qualifying group. The active group stays assigned
                // but its player is paused.
                if (!hasInitGroup && group != null) {
                    group.pausePlayer();
                }
            }
        } catch (Exception e) {
            // Any exception thrown during the scan is printed, and the rest of this update is
            // skipped.
            e.printStackTrace();
        }
    }
}
