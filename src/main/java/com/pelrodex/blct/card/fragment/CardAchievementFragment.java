/*
 * Shows a tribe player's achievements as a vertical list on a tribe card. The host passes in the
 * player through setPlayerTribe. Once the view exists, that player's achievement list is wrapped
 * in a CardAchievementAdapter and attached to the RecyclerView. getRecyclerView then hands the
 * list view back to the host.
 */
package com.pelrodex.blct.card.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrodex.base.BaseFragment;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.adapter.CardAchievementAdapter;
import com.pelrodex.blct.card.entity.CardAchievementEntity;
import com.pelrodex.blct.tribe.entiy.PlayerTribeEntity;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.List;

/**
 * 部落卡 - 成就
 */

public class CardAchievementFragment extends BaseFragment {

    /**
     * Must be set before onViewCreated, because it is read only in loadAchievements, which runs
     * once from there. A player set later is not shown.
     */
    private PlayerTribeEntity playerTribe;
    private RecyclerView recyclerView;

    public void setPlayerTribe(PlayerTribeEntity playerTribe) {
        this.playerTribe = playerTribe;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blct_fragment_card_achievement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        // With nested scrolling off, an enclosing scrolling container moves the list instead of
        // the list scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacesItemDecoration(10, false));
        loadAchievements();
    }

    /**
     * If there is no player, or the achievement list is null or empty, no adapter is set and the
     * list stays blank.
     */
    private void loadAchievements() {
        if (playerTribe == null) {
            return;
        }
        List<CardAchievementEntity> achievementEntities = playerTribe.getAchievements();
        if (achievementEntities == null || achievementEntities.isEmpty()) {
            return;
        }
        CardAchievementAdapter adapter = new CardAchievementAdapter(achievementEntities);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns null until onViewCreated has run.
     */
    public View getRecyclerView() {
        return this.recyclerView;
    }
}
