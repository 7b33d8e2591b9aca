/*
 * Inflates getContentViewLayoutId as the fragment's view and, once it is created, calls initView
 * then initData. Subclasses look up views in contentView themselves. onAttach stores the context,
 * and onClick passes each click on with its view id.
 */
package com.evvenix.next.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that finds its views by hand in contentView: initView, then initData. Views given
 * this as click listener arrive in onViewClicked with their id.
 */
public abstract class FastOriginalFragment extends Fragment implements View.OnClickListener {
    protected View contentView;
    /**
     * Set in onAttach, before onCreateView, so initView and initData can use it.
     */
    protected Context context;

    protected abstract int getContentViewLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected void onViewClicked(View view, int viewId) {
    }

    @Override
    public void onClick(View v) {
        onViewClicked(v, v.getId());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here, because the fragment manager adds the returned view.
        contentView = inflater.inflate(getContentViewLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so views are found before initData fills them. savedInstanceState is
        // null on a first creation.
        initView();
        initData(savedInstanceState);
    }

    /** Shows a short toast. */
    public void showToast(String message) {
        com.pelrodex.base.util.ToastUtil.show(getContext(), message);
    }
}
