/*
 * Shows one album: a header with cover, name and update date, above a paged list of its articles,
 * with a background image that stretches while the load-more footer is pulled. onCreate builds the
 * listener objects, reads the album and game ids from the launching intent, binds views, then asks
 * AlbumDetailPresenter for the header and the first page in parallel. Presenter callbacks drive
 * the screen: onDataReady builds the adapter over the presenter's own list, onListLoaded refreshes
 * it, and the error callbacks switch the status view. Scrolling past the header swaps in a compact
 * title bar.
 */
package com.pelrodex.news.album.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.common.entity.GameTemplateBean;
import com.pelrodex.news.R;
import com.pelrodex.news.album.adapter.AlbumDetailAdapter;
import com.pelrodex.news.album.entity.AlbumHeaderBean;
import com.pelrodex.news.album.entity.AlbumListBean;
import com.pelrodex.news.detail.view.ImageDetailActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.album.presenter.AlbumDetailPresenter;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import java.util.List;

public class AlbumDetailActivity extends BaseActivity<AlbumDetailPresenter> {

    private LoadStatusView statusView;

    private ImageView bgImage;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private LinearLayout titleBar;

    private View headerView;

    private ImageView headerImage;

    private TextView headerTitle;

    private TextView headerDate;

    private RelativeLayout titleContainer;

    private ImageView titleImage;

    private TextView titleName;

    /**
     * Natural measured size of the background image, captured once after layout and used as the
     * base that resizeBackground grows; both stay 0 until the runnable posted in bindViews has
     * run.
     */
    private int imageWidth;

    private int imageHeight;

    /**
     * Filled by parseIntent; loadData needs both this and gameAlias to be non-empty before it
     * requests anything.
     */
    private String albumId;

    private String gameAlias;

    /**
     * Null until the first onDataReady, because the header decides which item layout and layout
     * manager to use.
     */
    private AlbumDetailAdapter adapter;

    /** 列表的展示方式：1单列纯文本样式；2双列视频样式；默认1.单列纯文本样式 */
    private String listColumnCount = "1";

    /**
     * The listener fields below are created in initListeners and only registered on views in
     * bindViews, so they must exist before bindViews runs.
     */
    private OnMultiPurposeListener refreshStateListener;

    private AlbumDetailPresenter.AlbumDetailView detailViewListener;

    private RecyclerView.OnScrollListener scrollListener;

    private OnLoadMoreListener refreshListener;

    private View.OnClickListener backClickListener;

    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_album_detail);

        // initListeners runs before bindViews; in the reverse order bindViews would register null
        // listeners.
        initListeners();
        parseIntent();
        bindViews();

        // The view callback is set before loadData so that replies arriving on the main thread
        // find a listener.
        presenter.setListener(detailViewListener);
        loadData();
    }

    @Override
    protected Class<AlbumDetailPresenter> getPresenterClass() {
        return AlbumDetailPresenter.class;
    }

    private void bindViews() {
        statusView = findViewById(R.id.full_status_view);
        bgImage = findViewById(R.id.iv_bg);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        titleBar = findViewById(R.id.ll_title);
        // Inflated with no parent because it is attached later as the adapter's header, not to the
        // activity layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.news_layout_album_detail_header, null);
        headerImage = headerView.findViewById(R.id.album_header);
        headerTitle = headerView.findViewById(R.id.album_header_title);
        headerDate = headerView.findViewById(R.id.album_header_date);

        titleImage = findViewById(R.id.title_image);
        titleName = findViewById(R.id.tv_title_name);
        titleContainer = findViewById(R.id.rl_title_view);

        // Pull-down refresh is off; only bottom load-more is active, and its footer drag also
        // drives the background stretch.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(refreshListener);
        recyclerView.setNestedScrollingEnabled(false);
        // Posted so the size is read after the layout pass; reading the measured size here
        // directly would give 0.
        bgImage.post(() -> {
            imageWidth = bgImage.getMeasuredWidth();
            imageHeight = bgImage.getMeasuredHeight();
        });
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setOnMultiPurposeListener(refreshStateListener);

        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Keeps the status view tall enough to fill most of the screen, e.g. a 1920px screen at
        // density 3 gives 1920 - 600 = 1320px.
        statusView.setMinimumHeight(DensityUtil2.getScreenHeight(this) - DensityUtil2.dp2px(200.0F, this));
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // Sources are tried in order: JSON custom data from a discovery module, then plain extras,
        // then the URI query.
        GameTemplateBean.ModuleDetailBean data = (GameTemplateBean.ModuleDetailBean) intent.getSerializableExtra("params_discovery_data");
        if (data != null) {
            String params = data.getCustomData();
            if (params != null) {
                // When the custom data parses, its values are used and the method returns, even if
                // they are empty, so extras and URI are not consulted.
                JSONObject json = JSON.parseObject(params);
                if (json != null) {
                    gameAlias = json.getString("game_alias");
                    albumId = json.getString("album_id");
                    return;
                }
            }
        }
        //从intent或scheme中获取参数
        albumId = intent.getStringExtra("subId");
        gameAlias = intent.getStringExtra("game_alias");
        // The URI is read only when both extras are empty; if one extra is present, the other
        // stays as read from the intent.
        if (TextUtils.isEmpty(albumId) && TextUtils.isEmpty(gameAlias)) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            albumId = uri.getQueryParameter("subId");
            gameAlias = uri.getQueryParameter("game_alias");
        }
    }

    private void initListeners() {
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.iv_back) {
                    ActivityUtil.finish(AlbumDetailActivity.this);
                }
            }
        };

        detailViewListener = new AlbumDetailPresenter.AlbumDetailView() {

            @Override
            public void onDataReady() {
                // bindHeader runs first because it sets listColumnCount, which the branch below
                // uses to pick the layout.
                bindHeader();
                RecyclerView.LayoutManager layoutManager = null;
                // "2" gives a two-column grid with the video item layout; any other value, null
                // included, gives a single-column text list.
                if ("2".equals(listColumnCount)) {
                    layoutManager = new GridLayoutManager(AlbumDetailActivity.this, 2);
                    // The adapter gets the presenter's list instance itself, so pages the
                    // presenter adds to it show up after notifyDataSetChanged.
                    adapter = new AlbumDetailAdapter(AlbumDetailActivity.this,
                            R.layout.news_item_album_detail_video, presenter.getAlbumList(), listColumnCount, gameAlias);
                } else {
                    layoutManager = new LinearLayoutManager(AlbumDetailActivity.this);
                    adapter = new AlbumDetailAdapter(AlbumDetailActivity.this,
                            R.layout.news_item_album_detail_text, presenter.getAlbumList(), listColumnCount, gameAlias);
                }
                recyclerView.setLayoutManager(layoutManager);
                // onDataReady can run again after a retry, and the header may still sit in the
                // previous adapter's header layout; a view with a parent cannot be added again.
                if (headerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                adapter.addHeaderView(headerView);
                adapter.setOnItemClickListener(itemClickListener);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onEmpty() {
                statusView.showEmpty();
            }

            @Override
            public void onListLoaded() {
                // Hides the loading or error overlay and re-enables the footer in case an earlier
                // empty page had marked no more data.
                statusView.clearViews();
                refreshLayout.setNoMoreData(false);
                // The adapter exists only after the header arrived; if the list arrives first,
                // onDataReady later builds the adapter from the already-filled list, so skipping
                // the refresh here loses nothing.
                if (presenter.getHeader() == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadMoreError() {
                ToastUtil.show(AlbumDetailActivity.this, getResources().getString(R.string.base_load_more_error));
            }

            @Override
            public void onError() {
                statusView.showFailed();
            }

            @Override
            public void onNoMoreData() {
                refreshLayout.setNoMoreData(true);
            }
        };

        itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<AlbumListBean> list = presenter.getAlbumList();
                // Guards against a position outside the presenter's current list, which the
                // adapter shares.
                if (list == null || position < 0 || position >= list.size()) {
                    return;
                }
                AlbumListBean bean = list.get(position);
                if (bean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                String topicId = bean.getId();
                int contentType = bean.getType();
                bundle.putString("topic_id", topicId);
                // Type 10 opens the image detail screen with the image flag set; every other type
                // opens the news detail screen, both receiving topic_id and game_alias.
                if (10 == contentType) {
                    bundle.putString("game_alias", gameAlias);
                    bundle.putBoolean("news_type_image", true);
                    ActivityUtil.startActivity(AlbumDetailActivity.this,
                            ImageDetailActivity.class, bundle);
                } else {
                    bundle.putString("game_alias", gameAlias);
                    ActivityUtil.startActivity(AlbumDetailActivity.this,
                            NewsDetailActivity.class, bundle);
                }
            }
        };

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (headerView == null) {
                    return;
                }
                // location[1] is the header's top edge in screen coordinates.
                int[] location = new int[2];
                headerView.getLocationOnScreen(location);
                // Once the header's top reaches or passes the screen top, the compact title bar
                // appears over a dark overlay background; otherwise it hides over a transparent
                // one.
                if (location[1] <= 0) {
                    // The visibility checks make the changes happen only on a transition, not on
                    // every scroll frame.
                    if (titleBar.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    titleBar.setVisibility(View.VISIBLE);

                    titleContainer.setBackgroundColor(getResources().getColor(R.color.color_80000000));
                } else {
                    if (titleBar.getVisibility() == View.GONE) {
                        return;
                    }
                    titleBar.setVisibility(View.GONE);
                    titleContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        };

        refreshListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Without a network the footer is closed at once rather than left spinning.
                if (!NetworkUtil.isNetworkAvailable(AlbumDetailActivity.this)) {
                    AlbumDetailActivity.this.refreshLayout.finishLoadMore();
                    return;
                }
                presenter.loadMore();
                // The footer closes after a 2-second delay, independent of the reply; the result
                // itself arrives through onListLoaded, onNoMoreData or onLoadMoreError.
                AlbumDetailActivity.this.refreshLayout.finishLoadMore(2000);
            }
        };

        refreshStateListener = new OnMultiPurposeListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean isDragging) {

            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean isDragging) {

            }

            @Override
            public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {
                // While the footer is released, its current offset keeps sizing the background.
                resizeBackground(offset);
            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {
                // While the footer is dragged, the background grows by the same pixel offset.
                resizeBackground(offset);
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        };
    }

    /**
     * Grows the background by the footer offset on both axes, e.g. a 1080x600 image with offset
     * 120 becomes 1200x720, and offset 0 restores the measured size.
     */
    private void resizeBackground(int offset) {
        // The cast assumes the background image sits inside a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgImage.getLayoutParams();
        params.width = imageWidth + offset;
        params.height = imageHeight + offset;
        bgImage.setLayoutParams(params);

    }

    private void bindHeader() {
        AlbumHeaderBean header = presenter.getHeader();
        if (header == null) {
            return;
        }

        // The same cover URL fills three targets: the full background, the header image with
        // corner radius 10, and the title bar image with radius 4.
        String imageUrl = header.getPic();
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this)
                    .load(imageUrl)
                    .into(bgImage);
            Glide.with(this)
                    .load(imageUrl)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCornersTransform(10))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    )
                    .into(headerImage);
            Glide.with(this)
                    .load(imageUrl)
                    .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new RoundedCornersTransform(4))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    )
                    .into(titleImage);
        }

        String title = header.getName();
        // A null name clears both title views so text from an earlier header does not remain.
        if (title == null) {
            this.headerTitle.setText("");
            this.titleName.setText("");
        } else {
            headerTitle.setText(title);
            titleName.setText(title);
        }

        // The numeric update time is turned into a string for TimeUtils, and the result is placed
        // into the news_album_detail_time format string.
        String time = TimeUtils.formatTime(String.valueOf(header.getUpdate_time()));
        String timeStr = String.format(getResources().getString(R.string.news_album_detail_time), time);
        headerDate.setText(timeStr);

        // Must be assigned before onDataReady picks the layout manager and item layout.
        this.listColumnCount = header.getList_column_count();
    }

    /**
     * Checks the network first, then the ids, and only then fires both requests; a missing id
     * shows the empty state without any request.
     */
    private void loadData() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            statusView.showNoNet();
            return;
        }
        if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty(gameAlias)) {
            statusView.showEmpty();
            return;
        }
        // The list and header requests run in parallel and may answer in either order, which the
        // callbacks above allow for.
        presenter.loadAlbumList(albumId, gameAlias);
        presenter.loadAlbumDetail(albumId, gameAlias);
        // Replies are delivered on the main thread, so they cannot run before this loading state
        // is shown.
        statusView.showLoading();
    }
}
