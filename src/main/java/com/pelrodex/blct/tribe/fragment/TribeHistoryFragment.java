/*
 * Tribe search history built on HotHistoryFragment, with a null history key and a limit of five
 * entries; the lifecycle overrides only pass through to the parent.
 */
package com.pelrodex.blct.tribe.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.view.search.HotHistoryFragment;

/**
 * 部落搜索历史
 */
public class TribeHistoryFragment extends HotHistoryFragment {

    @Override
    public String getHistoryKey() {
        return null;
    }

    /**
     * Caps the history at five entries.
     */
    @Override
    protected int getHistoryLimit() {
        return 5;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
