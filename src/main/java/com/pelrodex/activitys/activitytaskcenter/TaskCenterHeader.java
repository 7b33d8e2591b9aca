/*
 * Drives the top area of the task center. It stretches a background image while the refresh layout
 * is pulled down, shows or hides a loading overlay, and fades the title bar in as the content list
 * scrolls. onCreate must run first, because initViews looks up every view and caches the list's
 * LinearLayoutManager. The owner then calls setLoadState with 1 while loading, 2 when the content
 * is ready and 3 to only hide the overlay. setNormalView optionally supplies a view that swaps
 * visibility with the scaled image.
 */
package com.pelrodex.activitys.activitytaskcenter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.philer.activity.PluginHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.pelrodex.user.R;

public class TaskCenterHeader extends PluginHelper{
    private SmartRefreshLayout refreshLayout;
    private View backIcon;
    private View descIcon;
    private View titleText;
    private View loadingView;
    private View titleBack;
    private View normalView;
    private View scaleView;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private int baseWidth;
    private int baseHeight;

    /**
     * Grows the image by value pixels in each dimension over its measured size and shifts it up
     * and left by half that amount, using integer division. For example, value 40 on a 300x200
     * image gives 340x240 moved by -20 on each axis. A positive value shows the scaled image and
     * hides normalView; zero or less does the reverse.
     */
    private void scaleBackground(int value) {
        ViewGroup.LayoutParams lp = scaleView.getLayoutParams();
        lp.width = baseWidth + value;
        lp.height = baseHeight + value;
        scaleView.setLayoutParams(lp);
        scaleView.setTranslationX(-(value / 2));
        scaleView.setTranslationY(-(value / 2));

        if (value > 0) {
            scaleView.setVisibility(View.VISIBLE);
            if (null != normalView) {
                normalView.setVisibility(View.INVISIBLE);
            }
        } else {
            scaleView.setVisibility(View.INVISIBLE);
            if (null != normalView) {
                normalView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        refreshLayout = activity.findViewById(R.id.refresh);
        backIcon = activity.findViewById(R.id.ivBackShow);
        descIcon = activity.findViewById(R.id.ivDescShow);
        titleText = activity.findViewById(R.id.tvTitleShow);
        recyclerView = activity.findViewById(R.id.rvContent);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        titleBack = activity.findViewById(R.id.viewTitleBack);

        scaleView = activity.findViewById(R.id.ivBackScalAble);
        loadingView = activity.findViewById(R.id.rlLoading);
        // 拦截加载层下方的点击
        loadingView.setOnClickListener(new View.OnClickListener() {
            // An empty listener still makes the overlay clickable, which is how it consumes the
            // taps.
            @Override
            public void onClick(View v) {
            }
        });

        // Measured size only exists after layout, so it is read in a posted runnable; until that
        // runs, baseWidth and baseHeight stay 0.
        scaleView.post(() -> {
            baseWidth = scaleView.getMeasuredWidth();
            baseHeight = scaleView.getMeasuredHeight();
        });

        // Neither gesture loads anything: load-more ends at once with no more data, and refresh
        // ends at once when enabled.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                TaskCenterHeader.this.refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                TaskCenterHeader.this.refreshLayout.finishRefresh();
            }
        });

        // 下拉时按偏移量放大背景图
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            // Both pulling and releasing pass the current header offset, so the image grows while
            // dragging and shrinks back as the header retracts.
            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                scaleBackground(offset);
            }

            @Override
            public void onHeaderPulling(RefreshHeader headerView, float percent, int offset, int headerHeight, int maxDragHeight) {
                scaleBackground(offset);
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        initViews();
    }

    public void setNormalView(View normalView) {
        this.normalView = normalView;
    }

    public void setLoadState(int state) {
        if (1 == state) {
            loadingView.setVisibility(View.VISIBLE);
            titleBack.setBackgroundColor(Color.parseColor("#e5e5e5"));
            titleBack.setAlpha(1);
        } else if (2 == state) {
            // The no-more-data flag is applied 100 ms later through the refresh layout's post
            // queue.
            refreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setNoMoreData(true);
                }
            },100);
            // Clears any leftover stretch and makes the title bar background fully transparent so
            // that scrolling can fade it in.
            scaleBackground(0);
            loadingView.setVisibility(View.GONE);
            titleBack.setBackgroundColor(Color.WHITE);
            titleBack.setAlpha(0);
            // Each call with state 2 adds another scroll listener to the list.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int height = titleBack.getMeasuredHeight();
                    // The height is 0 before the title bar is measured; returning early also
                    // avoids dividing by zero below.
                    if (height == 0) {
                        return;
                    }
                    int position = layoutManager.findFirstVisibleItemPosition();
                    int offset = TaskCenterHeader.this.recyclerView.computeVerticalScrollOffset();
                    // 滚动距离在标题栏高度内时，标题栏渐显
                    if (position == 0 && offset <= height) {
                        // Alpha is the scroll offset divided by the bar height, so 60 px scrolled
                        // under a 120 px bar gives 0.5. Near the top pull-to-refresh stays off;
                        // past the bar or the first item, everything becomes opaque and refresh is
                        // enabled.
                        float alpha = (offset) * 1.0f / height;
                        titleBack.setAlpha(alpha);
                        backIcon.setAlpha(alpha);
                        descIcon.setAlpha(alpha);
                        titleText.setAlpha(alpha);
                        refreshLayout.setEnableRefresh(false);
                    } else {
                        titleBack.setAlpha(1);
                        backIcon.setAlpha(1);
                        descIcon.setAlpha(1);
                        titleText.setAlpha(1);
                        refreshLayout.setEnableRefresh(true);
                    }
                }
            });
        } else if (3 == state) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
