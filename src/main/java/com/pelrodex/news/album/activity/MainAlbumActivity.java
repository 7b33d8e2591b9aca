/*
 * Reads the game alias from the intent, asks MainAlbumPresenter for that game's albums, and draws
 * them in a two-level list whose groups open to album rows. The presenter holds the album list and
 * reports back through the MainAlbumView callbacks; this screen reads the data from
 * presenter.getAlbums() rather than from the callback. LoadStatusView covers the list while
 * loading and when there is no network, no data or a failure, and its retry runs loadData again.
 */
package com.pelrodex.news.album.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.news.R;
import com.pelrodex.news.album.entity.MainAlbumBean;
import com.pelrodex.news.album.presenter.MainAlbumPresenter;
import com.pelrodex.news.album.presenter.MainAlbumView;
import com.pelrodex.view.adapter.SecondaryListAdapter;
import com.pelrodex.view.loadstatusview.LoadStatusView;

/**
 * 全部专辑: the albums of a game (extra game_alias), grouped; a group opens to its albums and an
 * album opens AlbumDetailActivity.
 */
public class MainAlbumActivity extends BaseActivity<MainAlbumPresenter> implements MainAlbumView {

    private LoadStatusView statusView;
    private AlbumAdapter adapter;
    private String gameAlias;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_main_album);
        // A missing intent or extra leaves gameAlias null, which loadData then shows as empty.
        gameAlias = getIntent() == null ? null : getIntent().getStringExtra("game_alias");

        statusView = findViewById(R.id.full_status_view);
        statusView.setRetryClickListener(v -> loadData());
        findViewById(R.id.iv_back).setOnClickListener(v -> ActivityUtil.finish(MainAlbumActivity.this));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumAdapter();
        recyclerView.setAdapter(adapter);

        // The listener is set before the first loadData, so the presenter's replies reach this
        // screen.
        presenter.setListener(this);
        loadData();
    }

    @Override
    protected Class<MainAlbumPresenter> getPresenterClass() {
        return MainAlbumPresenter.class;
    }

    /**
     * Checks run in order: with no network the no-net state shows and nothing is sent; an empty or
     * missing alias shows empty with no request; only then does loading start.
     */
    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            statusView.showNoNet();
            return;
        }
        if (TextUtils.isEmpty(gameAlias)) {
            statusView.showEmpty();
            return;
        }
        statusView.showLoading();
        presenter.loadMainAlbums(gameAlias);
    }

    @Override
    public void onAlbumsLoaded() {
        // An empty list shows the empty state even on success, so no blank list is drawn.
        if (presenter.getAlbums().isEmpty()) {
            statusView.showEmpty();
            return;
        }
        // Removes the status overlay before the data is drawn so the list underneath becomes
        // visible.
        statusView.clearViews();
        adapter.setData(presenter.getAlbums());
    }

    @Override
    public void onEmpty() {
        statusView.showEmpty();
    }

    @Override
    public void onError() {
        statusView.showFailed();
    }

    private static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;

        GroupHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.album_group_name);
        }
    }

    private static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView time;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_cover);
            name = itemView.findViewById(R.id.album_name);
            time = itemView.findViewById(R.id.album_time);
        }
    }

    private class AlbumAdapter extends SecondaryListAdapter<MainAlbumBean, MainAlbumBean.AlbumCollectionBean, GroupHolder, AlbumHolder> {

        @Override
        public GroupHolder onCreateGroupViewHolder(ViewGroup parent) {
            return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_main_album_group, parent, false));
        }

        @Override
        public AlbumHolder onCreateSubViewHolder(ViewGroup parent) {
            return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_main_album, parent, false));
        }

        @Override
        public void onGroupItemBindViewHolder(GroupHolder holder, MainAlbumBean group, int groupPosition, boolean isOpen) {
            holder.name.setText(group.getName());
            // The group's name view is marked selected while the group is open, so its layout can
            // style the open state.
            holder.name.setSelected(isOpen);
        }

        @Override
        public void onSubItemBindViewHolder(AlbumHolder holder, MainAlbumBean.AlbumCollectionBean sub, int groupPosition, int subPosition) {
            holder.name.setText(sub.getName());
            holder.time.setText(TimeUtils.formatTime(sub.getUpdate_time()));
            Glide.with(MainAlbumActivity.this).load(sub.getCover_image_url()).into(holder.cover);
        }

        @Override
        public void onSubItemClick(MainAlbumBean.AlbumCollectionBean sub, int groupPosition, int subPosition) {
            Bundle bundle = new Bundle();
            bundle.putString("subId", sub.getId());
            // An album without its own alias opens with this screen's alias, so the detail screen
            // gets an alias whenever this screen had one.
            bundle.putString("game_alias", TextUtils.isEmpty(sub.getGame_alias()) ? gameAlias : sub.getGame_alias());
            ActivityUtil.startActivity(MainAlbumActivity.this, AlbumDetailActivity.class, bundle);
        }
    }
}
