/*
 * Loads an album's header and its article list over the network and holds the results for
 * AlbumDetailActivity, reporting each outcome through the AlbumDetailView callbacks on the main
 * thread. The header and first page load independently; paging then continues from the id of the
 * last item received. loadAlbumDetail stores the album and game ids that loadMore reuses, so it
 * must be called first. The list instance is kept and changed in place because the activity's
 * adapter holds the same reference.
 */
package com.pelrodex.news.album.presenter;

import com.evvenix.net.Result;
import com.pelrodex.news.album.entity.AlbumHeaderBean;
import com.pelrodex.news.album.entity.AlbumListBean;
import com.pelrodex.news.base.BasePresenter;
import com.pelrodex.news.net.NewsNetModel;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailPresenter extends BasePresenter {

    /**
     * May be null; every callback checks it before use.
     */
    private AlbumDetailView listener;

    /**
     * Created once and then only cleared or appended to, never replaced, so the adapter built over
     * getAlbumList() stays in sync.
     */
    private List<AlbumListBean> albumList;

    private AlbumHeaderBean header;

    /**
     * Stored by loadAlbumDetail and read by loadMore.
     */
    private String albumId;

    private String gameAlias;

    // id of the last loaded item, used as the paging cursor
    private String lastId;

    public void setListener(AlbumDetailView listener) {
        this.listener = listener;
    }

    /**
     * A null result or null data reports onError; otherwise the header is stored and onDataReady
     * tells the view it can build the screen.
     */
    public void loadAlbumDetail(String albumId, String gameAlias) {
        this.albumId = albumId;
        this.gameAlias = gameAlias;
        disposables.add(NewsNetModel.INSTANCE.getAlbumDetailHeader(albumId, gameAlias)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AlbumHeaderBean>>() {
                    @Override
                    public void accept(Result<AlbumHeaderBean> result) throws Exception {
                        if (result == null) {
                            if (listener != null) {
                                listener.onError();
                            }
                            return;
                        }

                        // Assigned before the null check, so a reply without data also clears a
                        // previously loaded header and getHeader returns null afterwards.
                        header = result.getData();
                        if (header == null) {
                            if (listener != null) {
                                listener.onError();
                            }
                            return;
                        }

                        if (listener == null) {
                            return;
                        }

                        listener.onDataReady();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener == null) {
                            return;
                        }
                        listener.onError();
                    }
                }));

    }

    /**
     * Creates the list on first use so callers always get the same non-null instance.
     */
    public List<AlbumListBean> getAlbumList() {
        if (albumList == null) {
            albumList = new ArrayList<>();
        }
        return albumList;
    }

    public void loadAlbumList(String albumId, String gameAlias) {
        // An empty cursor requests the first page.
        lastId = "";
        disposables.add(NewsNetModel.INSTANCE.getAlbumList(albumId, lastId, gameAlias)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<AlbumListBean>>>() {
                    @Override
                    public void accept(Result<List<AlbumListBean>> result) throws Exception {
                        if (result == null) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                            return;
                        }

                        if (albumList == null) {
                            albumList = new ArrayList<>();
                        }
                        // Cleared in place rather than replaced so the adapter's reference keeps
                        // pointing at the live list.
                        albumList.clear();
                        if (result.getData() != null) {
                            albumList.addAll(result.getData());
                        }
                        // An empty first page reports onEmpty instead of onListLoaded.
                        if (albumList == null || albumList.isEmpty()) {
                            if (listener != null) {
                                listener.onEmpty();
                            }
                            return;
                        }
                        // The last item's id becomes the cursor for loadMore; a null last item
                        // leaves the cursor empty.
                        AlbumListBean bean = albumList.get(albumList.size() - 1);
                        if (bean != null) {
                            lastId = bean.getId();
                        }

                        if (listener == null) {
                            return;
                        }
                        listener.onListLoaded();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener == null) {
                            return;
                        }
                        listener.onError();
                    }
                }));

    }

    public AlbumHeaderBean getHeader() {
        return header;
    }

    /**
     * Requests the page after lastId using the ids stored by loadAlbumDetail; a null or empty
     * reply reports onNoMoreData, and a failure reports onLoadMoreError and leaves the list
     * untouched.
     */
    public void loadMore() {
        disposables.add(NewsNetModel.INSTANCE.getAlbumList(albumId, lastId, gameAlias)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<AlbumListBean>>>() {
                    @Override
                    public void accept(Result<List<AlbumListBean>> result) throws Exception {
                        if (result == null) {
                            if (listener != null) {
                                listener.onNoMoreData();
                            }
                            return;
                        }

                        List<AlbumListBean> newList = result.getData();
                        if (newList == null || newList.isEmpty()) {
                            if (listener != null) {
                                listener.onNoMoreData();
                            }
                            return;
                        }

                        // Advances the cursor before appending, so the next call asks for the page
                        // after this one.
                        AlbumListBean bean = newList.get(newList.size() - 1);
                        if (bean != null) {
                            lastId = bean.getId();
                        }
                        albumList.addAll(newList);

                        if (listener != null) {
                            listener.onListLoaded();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (listener != null) {
                            listener.onLoadMoreError();
                        }
                    }
                }));
    }

    /**
     * Implemented by the activity; every method is called on the main thread.
     */
    public interface AlbumDetailView {
        void onDataReady();
        void onEmpty();
        void onListLoaded();
        void onLoadMoreError();
        void onError();
        void onNoMoreData();
    }
}
