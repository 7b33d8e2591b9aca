/*
 * Callbacks for album load outcomes: loaded, empty, or failed.
 */
package com.pelrodex.news.album.presenter;

public interface MainAlbumView {

    void onAlbumsLoaded();
    void onEmpty();
    void onError();
}
