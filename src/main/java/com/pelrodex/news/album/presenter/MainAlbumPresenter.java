/*
 * Loads the top-level albums for a game and turns each album with a non-empty collection list into
 * a two-level group for SecondaryListAdapter. The group list is cleared when a load starts and
 * filled when the reply arrives, and getAlbums returns that same list. Results are reported
 * through MainAlbumView: onEmpty for a missing or empty reply, onError for a failed request,
 * otherwise onAlbumsLoaded.
 */
package com.pelrodex.news.album.presenter;

import com.evvenix.net.Result;
import com.pelrodex.news.album.entity.MainAlbumBean;
import com.pelrodex.news.base.BasePresenter;
import com.pelrodex.news.net.NewsNetModel;
import com.pelrodex.view.adapter.SecondaryListAdapter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainAlbumPresenter extends BasePresenter {

    /**
     * Each entry pairs an album, as group, with its collections, as children; the instance is
     * never replaced.
     */
    private List<SecondaryListAdapter.GroupItem<MainAlbumBean, MainAlbumBean.AlbumCollectionBean>> albums = new ArrayList<>();

    private MainAlbumView listener;

    public void setListener(MainAlbumView listener) {
        this.listener = listener;
    }

    public void loadMainAlbums(String gameAlias) {
        // Cleared before the request, so getAlbums returns an empty list while the load is in
        // flight.
        albums.clear();
        disposables.add(NewsNetModel.INSTANCE.getMainAlbums(gameAlias)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<MainAlbumBean>>>() {
                    @Override
                    public void accept(Result<List<MainAlbumBean>> result) throws Exception {
                        if (result == null) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                            return;
                        }

                        List<MainAlbumBean> data = result.getData();
                        if (data == null || data.isEmpty()) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                            return;
                        }

                        // Null albums and albums without collections are skipped.
                        for (MainAlbumBean item : data) {
                            if (item == null) {
                                continue;
                            }
                            List<MainAlbumBean.AlbumCollectionBean> collections = item.getCollections();
                            if (collections == null || collections.size() == 0) {
                                continue;
                            }
                            SecondaryListAdapter.GroupItem<MainAlbumBean, MainAlbumBean.AlbumCollectionBean> mainAlbum =
                                    new SecondaryListAdapter.GroupItem<>(item, collections);

                            albums.add(mainAlbum);
                        }

                        // onAlbumsLoaded is sent even when filtering left no groups, so the caller
                        // may receive an empty list here.
                        if (listener == null) {
                            return;
                        }
                        listener.onAlbumsLoaded();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }));
    }

    public List<SecondaryListAdapter.GroupItem<MainAlbumBean, MainAlbumBean.AlbumCollectionBean>> getAlbums() {
        return albums;
    }

}
