/*
 * Shows the equipment library as a three-column grid and opens a menu screen when an entry is
 * tapped. onCreate wires the views and then starts two concurrent loads, one from a cache and one
 * from the network, and both write the shared equipList field. Whichever delivers a non-empty list
 * first fills the adapter, and the other result is ignored. The LoadStatusView overlay ends in a
 * loading, empty, no-network or failure state depending on how those loads finish, and onDestroy
 * disposes the single CompositeDisposable that holds every subscription.
 */
package com.pelrodex.blct.equip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ucm.config.Analytics;

import com.evvenix.net.Result;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EquipLibraryBean;
import com.pelrodex.blct.equip.adapter.BLCTLibraryAdapter;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BLCTLibraryActivity extends BaseActivity {

    private LoadStatusView loadStatusView;
    private View.OnClickListener backClickListener;
    private List<EquipLibraryBean> equipList;
    private CompositeDisposable disposables;
    private RecyclerView recyclerView;
    private BLCTLibraryAdapter adapter;
    private View.OnClickListener itemClickListener;

    /**
     * Must run before adapter.setOnItemClickListener in onCreate, because both listener fields
     * stay null until this builds them.
     */
    private void initListeners () {
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ( v.getId() == R.id.activity_back ) {
                    ActivityUtil.finish(BLCTLibraryActivity.this );
                }
            }
        };
        itemClickListener = new View.OnClickListener() {
            // Needs three tags on the clicked view, under tag_first, tag_second and tag_third. If
            // any tag is missing the tap does nothing, and each is cast to String, so a tag of
            // another type throws ClassCastException.
            @Override
            public void onClick ( View v ) {
                Object first = v.getTag(R.id.tag_first);
                if ( first == null ) {
                    return;
                }
                Object second = v.getTag(R.id.tag_second);
                if ( second == null ) {
                    return;
                }
                Object third = v.getTag(R.id.tag_third);
                if ( third == null ) {
                    return;
                }
                Intent intent = BlctEuipMenuActivity.createIntent( BLCTLibraryActivity.this );
                intent.putExtra( "param_data_one", ( String ) first );
                intent.putExtra( "param_data_two", ( String ) second );
                intent.putExtra( "param_data_three", ( String ) third );
                ActivityUtil.startActivity(BLCTLibraryActivity.this, intent );
            }
        };
    }

    /**
     * Shows the loading state first. The cache callbacks never set another state, only clear the
     * overlay, so when the cache yields nothing the network callback decides what finally appears.
     */
    private void loadCachedLibrary () {
        loadStatusView.showLoading();
        Disposable disposable = BlctNetHelper.INSTANCE
                .getEquipLibraryCache()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<EquipLibraryBean>>>() {
                    @Override
                    public void accept ( Result<List<EquipLibraryBean>> listResult ) throws Exception {
                        //就算缓存来的比网络还要慢，也要扔掉
                        if ( ( equipList != null ) && ( ! equipList.isEmpty() ) ) {
                            loadStatusView.clearViews();
                            return;
                        }
                        if ( listResult == null ) {
                            return;
                        }
                        // A successful cache result whose data is null or empty still overwrites
                        // equipList, which leaves the way open for the network result to fill the
                        // grid afterwards.
                        equipList = listResult.getData();
                        if ( ( equipList != null ) && ( ! equipList.isEmpty() ) ) {
                            loadStatusView.clearViews();
                            adapter.setData( equipList );
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A cache failure changes nothing visible unless data is already shown, which
                    // leaves the loading state for the network callback to settle.
                    @Override
                    public void accept ( Throwable throwable ) throws Exception {
                        if ( ( equipList != null ) && ( ! equipList.isEmpty() ) ) {
                            loadStatusView.clearViews();
                        }
                    }
                });
        disposables.add( disposable );
    }

    private void loadEquipLibrary () {
        Disposable disposable = BlctNetHelper.INSTANCE
                .getEquipLibrary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<EquipLibraryBean>>>() {
                    @Override
                    public void accept ( Result<List<EquipLibraryBean>> listResult ) throws Exception {
                        // If the cache already filled the list, the network result is dropped and
                        // the cached data stays on screen.
                        if ( ( equipList != null ) && ( ! equipList.isEmpty() ) ) {
                            return;
                        }
                        if ( listResult == null ) {
                            loadStatusView.showEmpty();
                            return;
                        }
                        // Network data overwrites equipList even when it is empty, so a later
                        // cache result can still fill the grid. For example, an empty network list
                        // shows the empty state, and then a cached list of 12 items passes the
                        // cache gate, clears the overlay and shows those 12.
                        equipList = listResult.getData();
                        if ( ( equipList != null ) && ( ! equipList.isEmpty() ) ) {
                            loadStatusView.clearViews();
                            adapter.setData( equipList );
                            adapter.notifyDataSetChanged();
                        } else {
                            loadStatusView.showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept ( Throwable throwable ) throws Exception {
                        // Errors are ignored once data is on screen. Otherwise NetworkUtil decides
                        // between the no-network view and the generic failure view.
                        if ( ( equipList != null ) && ( ! equipList.isEmpty() ) ) {
                            return;
                        }
                        if ( ! NetworkUtil.isNetworkAvailable(BLCTLibraryActivity.this ) ) {
                            loadStatusView.showNoNet();
                        } else {
                            loadStatusView.showFailed();
                        }
                    }
                });
        disposables.add( disposable );
    }

    /**
     * Order matters here: disposables must exist before the two loads add to it, and the adapter
     * must exist before the span lookup and the listener wiring use it.
     */
    @Override
    protected void onCreate ( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.blct_activity_library );
        initListeners();
        disposables = new CompositeDisposable();
        loadStatusView = findViewById(R.id.full_view );
        recyclerView = findViewById(R.id.library_recycler_view );
        adapter = new BLCTLibraryAdapter( this );
        GridLayoutManager manager = new GridLayoutManager( this, 3 );
        manager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
            // Items whose view type is 1002 take all three spans and fill a whole row. Every other
            // type takes one cell, so three fit per row.
            @Override
            public int getSpanSize ( int position ) {
                int viewType = adapter.getItemViewType( position );
                if ( viewType == 1002 ) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager( manager );
        recyclerView.setAdapter( adapter );
        adapter.setOnItemClickListener( itemClickListener );
        findViewById(R.id.activity_back ).setOnClickListener( backClickListener );
        // Both loads start back to back and run in parallel on the io scheduler.
        loadCachedLibrary();
        loadEquipLibrary();
        Analytics.onEvent(this, getResources().getString(R.string.blct_coc_library_enter));
    }

    /**
     * Disposing cancels both subscriptions, so their callbacks cannot touch the views after
     * destruction. A disposed CompositeDisposable also disposes anything added to it later.
     */
    @Override
    protected void onDestroy () {
        super.onDestroy();
        disposables.dispose();
    }
}
