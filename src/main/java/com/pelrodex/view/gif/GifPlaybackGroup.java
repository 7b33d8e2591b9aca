/*
 * Rotates playback through a ring of TagGifNodeView players that share one Handler. Each added
 * player gets a completion listener that posts to the handler, moves current to the next player in
 * insertion order (wrapping to the first) and calls play on it. current starts as the first player
 * added, and pausePlayer and resumeCurrent act on it. setContainer must run before
 * getContainerTop.
 */
package com.pelrodex.view.gif;

import android.view.View;

import com.pelrodex.base.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class GifPlaybackGroup {
    private android.os.Handler handler;
    private List<TagGifNodeView> players = new ArrayList<>();
    private TagGifNodeView current;
    private View container;

    public GifPlaybackGroup(android.os.Handler handler) {
        this.handler = handler;
    }

    /**
     * With three players and current at index 2, the index is not below 2, so the ring wraps to
     * index 0. The chosen player also becomes current.
     */
    private TagGifNodeView nextPlayer() {
        TagGifNodeView next;
        int currentIndex = players.indexOf(current);
        if (currentIndex < players.size() - 1) {
            next = players.get(currentIndex + 1);
        } else {
            next = players.get(0);
        }
        current = next;
        return next;
    }

    public void clearPlayers() {
        players.clear();
    }

    public void setContainer(View container) {
        this.container = container;
    }

    public void addPlayer(TagGifNodeView player) {
        if (player != null) {
            if (!players.contains(player)) {
                player.setCompleteListener(loopNumber -> handler.post(() -> nextPlayer().play()));
                if (current == null) {
                    current = player;
                }
                players.add(player);
            }
        }
    }

    public int getContainerTop() {
        return container.getTop();
    }

    public void pausePlayer() {
        current.pause();
    }

    public int getPlayerCount() {
        return players.size();
    }

    public void resumeCurrent() {
        if (!players.isEmpty()) {
            if (!NetworkUtil.isNetworkAvailable(current.getContext())){
                return;
            }
            // The player count is passed as the loop count for a fresh load. With two or more
            // players, a new load plays once and then fires the hand-off listener. With one player
            // the count is 1, so no completion is reported and the GIF keeps looping.
            current.resumeAt(players.size());
        }
    }
}
