package com.pelrodex.view.status;

import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.view.loadstatusview.LoadStatusView;

/**
 * Shows a LoadStatusView (loading, empty, failed, no network) in place of a content view: the
 * status view sits beside the content in the same parent with the same layout, and only one of
 * the two shows.
 */
public class LoadStatusController {
    private final View contentView;
    private final LoadStatusView statusView;

    public LoadStatusController(View contentView) {
        this.contentView = contentView;
        this.statusView = new LoadStatusView(contentView.getContext());
        statusView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.addView(statusView, parent.indexOfChild(contentView) + 1, copyOf(contentView.getLayoutParams()));
        }
    }

    /** The same kind of layout params, so the status view takes the content's place. */
    private static ViewGroup.LayoutParams copyOf(ViewGroup.LayoutParams lp) {
        try {
            return lp.getClass().getConstructor(lp.getClass()).newInstance(lp);
        } catch (Exception e) {
            return new ViewGroup.LayoutParams(lp);
        }
    }

    public LoadStatusView getStatusView() {
        return statusView;
    }

    public void setEmptyView(int iconRes, String text) {
        statusView.setEmptyAttention(iconRes, text);
    }

    public void setRetryListener(View.OnClickListener listener) {
        statusView.setRetryClickListener(listener);
    }

    public void showContent() {
        statusView.clearViews();
        statusView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        showStatus();
        statusView.showLoading();
    }

    public void showEmpty() {
        showStatus();
        statusView.showEmpty();
    }

    /** Failed to load; without a network the no-network view shows instead. */
    public void showFailed() {
        showStatus();
        statusView.showFailed();
    }

    public void showNetError() {
        showStatus();
        statusView.showNoNet();
    }

    private void showStatus() {
        contentView.setVisibility(View.GONE);
        statusView.setVisibility(View.VISIBLE);
    }
}
