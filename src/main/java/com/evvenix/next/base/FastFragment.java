/*
 * Inflates getLayoutId in onCreateView, binds its ButterKnife fields, and calls init from
 * onViewCreated once the view exists. onDestroyView drops the bindings.
 */
package com.evvenix.next.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** Fragment with a layout (getLayoutId) whose views are bound, then set up in init. */
public abstract class FastFragment extends Fragment {
    protected View rootView;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView returned, so rootView and all bound fields are set.
        // savedInstanceState is null on a first creation.
        init(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views when the view goes, since the fragment can live on without it.
        if (unbinder != null) unbinder.unbind();
    }
}
