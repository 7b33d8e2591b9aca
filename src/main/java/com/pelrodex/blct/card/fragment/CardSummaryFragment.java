/*
 * Shows a player's tribe card: eight summary tiles, up to three label tiles, previous-season and
 * best-season rows, a wanderer info block and a seven-column hero grid. Callers pass data through
 * setPlayerTribe and setPlayerStray. onCreate builds the shared click listeners, then
 * onViewCreated runs initViews, which binds every section from playerTribe once. The tribe must
 * therefore be set before the view is created, because a later setPlayerTribe call does not rebind
 * anything, while setPlayerStray redraws the wanderer block at once when its layout exists.
 * strayValues mirrors the shown wanderer values and is handed to the edit screen.
 */
package com.pelrodex.blct.card.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ucm.config.Analytics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.adapter.CardHeroAdapter;
import com.pelrodex.blct.card.entity.CardLabelEntity;
import com.pelrodex.blct.card.entity.CardSeasonEntity;
import com.pelrodex.blct.card.entity.SummaryItemBean;
import com.pelrodex.blct.tribe.activity.EditStrayActivity;
import com.pelrodex.blct.tribe.entiy.EditStrayEntity;
import com.pelrodex.blct.tribe.entiy.PlayerStrayEntity;
import com.pelrodex.blct.tribe.entiy.PlayerTribeEntity;

import java.util.List;

public class CardSummaryFragment extends BaseFragment {

    /**
     * Exposed through getSummaryContainer; stays null until initViews has run.
     */
    private ConstraintLayout summaryContainer;
    private LinearLayout strayLayout;

    /**
     * Shared by summary and season tiles; it reads the string a tile stores under R.id.tag_first
     * at bind time and shows it as a toast.
     */
    private View.OnClickListener tagClickListener;
    private View.OnClickListener editClickListener;

    private PlayerTribeEntity playerTribe;
    private PlayerStrayEntity playerStray;
    private TextView editButton;

    /**
     * Set from the tribe owner in setPlayerTribe and overwritten by the fragment arguments in
     * onCreate whenever arguments exist; read only in initViews to show or hide the edit button.
     */
    private boolean isOwnProfile;

    private RecyclerView heroList;
    /**
     * Six slots in fixed order: in-clan state, donate, open league, league level, clan level, war
     * frequency. A slot is null when its detail is missing, and the whole array is null when there
     * is no wanderer data.
     */
    private String[] strayValues; //为编辑流浪信息时临时维护同步服务端值。

    /**
     * Lays the heroes out on a 7-span grid; without a tribe it returns early and heroList stays
     * null.
     */
    private void setupHeroList(View root) {
        if (playerTribe == null) return;
        heroList = root.findViewById(R.id.recycler_view);
        heroList.setNestedScrollingEnabled(false);
        CardHeroAdapter adapter = new CardHeroAdapter(context);
        GridLayoutManager manager = new GridLayoutManager(context, 7);
        // Items of view type 1001 take all 7 spans and so fill a whole row, while every other item
        // takes one cell, e.g. one full-width row followed by up to seven heroes per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1001) {
                    return 7;
                }
                return 1;
            }
        });
        heroList.setLayoutManager(manager);
        heroList.setAdapter(adapter);
        // Groups are given after the layout manager and adapter are attached, and
        // notifyDataSetChanged makes the grid draw them.
        adapter.setGroups(playerTribe.getTroops_info());
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds label tile number position from the tribe's separate labels list. A missing list, a
     * short list or a null entry makes the tile INVISIBLE, which keeps its space in the layout;
     * e.g. with two labels, the tile for position 2 is hidden.
     */
    private void bindLabel(View item, int position, int bgRes) {
        List<CardLabelEntity> labels = playerTribe.getLabels();
        if (labels == null || labels.size() <= position) {
            item.setVisibility(View.INVISIBLE);
            return;
        }
        CardLabelEntity label = labels.get(position);
        if (label == null) {
            item.setVisibility(View.INVISIBLE);
            return;
        }
        item.setVisibility(View.VISIBLE);
        item.setBackgroundResource(bgRes);
        CardLabelEntity.IconUrl iconUrl = label.getIconUrls();
        if (iconUrl != null) {
            String url = iconUrl.getSmall();
            if (!TextUtils.isEmpty(url)) {
                ImageView imageView = item.findViewById(R.id.card_exp_img);
                // RESOURCE makes Glide keep the decoded image on disk, not the original download.
                Glide.with(context).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imageView);
            }
        }
        String name = label.getName();
        // A null name still leaves the tile visible, with its background and any icon but no text.
        if (name == null) {
            return;
        }
        TextView textView = item.findViewById(R.id.card_exp_value);
        textView.setText(name);
    }

    /**
     * 绑定概要数据项：背景、图标、数值，有名称时点击提示名称
     *
     * @param item     数据项视图
     * @param position 概要列表中的位置
     */
    private void bindSummaryItem(View item, int position, int bgRes, int drawableRes) {
        // The background and local icon are set before the data checks, so a tile with no matching
        // summary entry keeps its colour and drawable but shows no value.
        List<SummaryItemBean> summary = playerTribe.getSummary();
        item.setBackgroundResource(bgRes);
        ImageView imageView = (ImageView) item.findViewById(R.id.card_exp_img);
        imageView.setImageResource(drawableRes);
        if (summary == null || summary.size() <= position) {
            return;
        }
        SummaryItemBean bean = summary.get(position);
        if (bean == null) {
            return;
        }
        // A non-empty remote icon is loaded into the same ImageView and replaces the local
        // drawable.
        String iconUrl = bean.getTrophy_icon();
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).load(iconUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imageView);
        }
        String value = bean.getValue();
        // Without a value the method returns before the click setup, so the tile gets neither text
        // nor a toast.
        if (value == null) {
            return;
        }
        TextView textView = (TextView) item.findViewById(R.id.card_exp_value);
        textView.setText(value);
        // The name is stored on the view and shown as a toast by tagClickListener when the tile is
        // tapped.
        String trophy_id = bean.getName();
        if (!TextUtils.isEmpty(trophy_id)) {
            item.setTag(R.id.tag_first, trophy_id);
            item.setOnClickListener(tagClickListener);
        }
    }

    /**
     * 绑定赛季数据项：position 为 0、1 时显示主世界/夜世界标题，其余取列表中 position - 2 项
     *
     * @param item         数据项视图
     * @param seasonEntity 赛季数据列表
     * @param position     数据项位置
     */
    private void bindSeasonItem(View item, List<CardSeasonEntity> seasonEntity, int position, int bgRes, int drawableRes, boolean isShowIcon) {
        // Positions 0 and 1 show fixed titles; any higher position reads list item position - 2,
        // e.g. position 4 reads item 2.
        ImageView imageView = (ImageView) item.findViewById(R.id.card_exp_img);
        TextView textView = (TextView) item.findViewById(R.id.card_exp_value);
        if (isShowIcon) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(drawableRes);
        } else {
            // View.findViewById returns the view itself when the id matches, so this hides the
            // same icon.
            imageView.findViewById(R.id.card_exp_img).setVisibility(View.GONE);
        }
        item.setBackgroundResource(bgRes);
        // The title tiles return here, so they never load a remote icon or get a click listener.
        if (position == 0) {
            textView.setText("主世界");
            return;
        }
        if (position == 1) {
            textView.setText("夜世界");
            return;
        }
        // A short or null list leaves the tile with only its background and local icon; e.g. a
        // list of three entries leaves position 5 (index 3) empty.
        if (seasonEntity == null || seasonEntity.size() <= position - 2) {
            return;
        }
        CardSeasonEntity summary = seasonEntity.get(position - 2);
        if (summary == null) {
            return;
        }
        String iconUrl = summary.getTrophy_icon();
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(context).load(iconUrl).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(imageView);
        }
        String value = summary.getValue();
        // Unlike bindSummaryItem, a null value does not stop the click setup that follows.
        if (value != null) {
            textView.setText(value);
        }
        String trophy_id = summary.getName();
        if (!TextUtils.isEmpty(trophy_id)) {
            item.setTag(R.id.tag_first, trophy_id);
            item.setOnClickListener(tagClickListener);
        }


    }

    /**
     * Both season blocks use the same child ids, so each lookup is scoped to its own container
     * layout.
     */
    private void bindSeasons(View root) {
        if (playerTribe == null) return;
        View preSeasonLayout = root.findViewById(R.id.pre_season_layout);
        View th = preSeasonLayout.findViewById(R.id.season_th);
        View bh = preSeasonLayout.findViewById(R.id.season_bh);
        View tag1 = preSeasonLayout.findViewById(R.id.season_tag1);
        View tag2 = preSeasonLayout.findViewById(R.id.season_tag2);
        View tag3 = preSeasonLayout.findViewById(R.id.season_tag3);
        View tag4 = preSeasonLayout.findViewById(R.id.season_tag4);
        TextView preSeasonTips = preSeasonLayout.findViewById(R.id.season_title);
        preSeasonTips.setText(getResources().getString(R.string.blct_card_pre_season));
        // The title tiles pass 0 and false, so their icon is hidden. tag1 shows an icon with
        // drawable 0, so it shows only a remote trophy icon when one arrives.
        bindSeasonItem(th, playerTribe.getPrevious_season(), 0, R.drawable.blct_bg_9e6df4_c12dp, 0, false);
        bindSeasonItem(bh, playerTribe.getPrevious_season(), 1, R.drawable.blct_bg_1f7ce5_c12dp, 0, false);
        bindSeasonItem(tag1, playerTribe.getPrevious_season(), 2, R.drawable.blct_bg_9e6df4_c12dp, 0, true);
        bindSeasonItem(tag2, playerTribe.getPrevious_season(), 3, R.drawable.blct_bg_9e6df4_c12dp, R.drawable.blct_my_tribe_8, true);
        bindSeasonItem(tag3, playerTribe.getPrevious_season(), 4, R.drawable.blct_bg_1f7ce5_c12dp, R.drawable.blct_my_tribe_3, true);
        bindSeasonItem(tag4, playerTribe.getPrevious_season(), 5, R.drawable.blct_bg_1f7ce5_c12dp, R.drawable.blct_my_tribe_8, true);

        // Same layout and tile order as the previous season, filled from the best-season list.
        View bestSeasonLayout = root.findViewById(R.id.best_season_layout);
        View bestTh = bestSeasonLayout.findViewById(R.id.season_th);
        View bestBh = bestSeasonLayout.findViewById(R.id.season_bh);
        View bestTag1 = bestSeasonLayout.findViewById(R.id.season_tag1);
        View bestTag2 = bestSeasonLayout.findViewById(R.id.season_tag2);
        View bestTag3 = bestSeasonLayout.findViewById(R.id.season_tag3);
        View bestTag4 = bestSeasonLayout.findViewById(R.id.season_tag4);
        TextView bestSeasonTips = bestSeasonLayout.findViewById(R.id.season_title);
        bestSeasonTips.setText(getResources().getString(R.string.blct_card_best_season));
        bindSeasonItem(bestTh, playerTribe.getBest_season(), 0, R.drawable.blct_bg_9e6df4_c12dp, 0, false);
        bindSeasonItem(bestBh, playerTribe.getBest_season(), 1, R.drawable.blct_bg_1f7ce5_c12dp, 0, false);
        bindSeasonItem(bestTag1, playerTribe.getBest_season(), 2, R.drawable.blct_bg_9e6df4_c12dp, 0, true);
        bindSeasonItem(bestTag2, playerTribe.getBest_season(), 3, R.drawable.blct_bg_9e6df4_c12dp, R.drawable.blct_my_tribe_8, true);
        bindSeasonItem(bestTag3, playerTribe.getBest_season(), 4, R.drawable.blct_bg_1f7ce5_c12dp, R.drawable.blct_my_tribe_3, true);
        bindSeasonItem(bestTag4, playerTribe.getBest_season(), 5, R.drawable.blct_bg_1f7ce5_c12dp, R.drawable.blct_my_tribe_8, true);

    }

    /**
     * Eight summary tiles read summary positions 0 to 7, and three label tiles read label
     * positions 0 to 2 of a separate list.
     */
    private void bindSummaryTags(View root) {
        if (playerTribe == null) return;
        // The first tile passes drawable 0, so it shows an icon only when the entry has a remote
        // trophy icon.
        View th1 = root.findViewById(R.id.summary_tag1);
        bindSummaryItem(th1, 0, R.drawable.blct_bg_f5a623_c12dp, 0);
        View th2 = root.findViewById(R.id.summary_tag2);
        bindSummaryItem(th2, 1, R.drawable.blct_bg_9e6df4_c12dp, R.drawable.blct_my_tribe_2);
        View th3 = root.findViewById(R.id.summary_tag3);
        bindSummaryItem(th3, 2, R.drawable.blct_bg_1f7ce5_c12dp, R.drawable.blct_my_tribe_3);
        View th4 = root.findViewById(R.id.summary_tag4);
        bindSummaryItem(th4, 3, R.drawable.blct_bg_1664bf_c12dp, R.drawable.blct_my_tribe_4);
        View bh1 = root.findViewById(R.id.summary_tag5);
        bindSummaryItem(bh1, 4, R.drawable.blct_bg_51cb56_c12dp, R.drawable.blct_my_tribe_5);
        View bh2 = root.findViewById(R.id.summary_tag6);
        bindSummaryItem(bh2, 5, R.drawable.blct_bg_e35559_c12dp, R.drawable.blct_my_tribe_6);
        View bh3 = root.findViewById(R.id.summary_tag7);
        bindSummaryItem(bh3, 6, R.drawable.blct_bg_769caf_c12dp, R.drawable.blct_my_tribe_4);
        View bh4 = root.findViewById(R.id.summary_tag8);
        bindSummaryItem(bh4, 7, R.drawable.blct_bg_769caf_c12dp, R.drawable.blct_my_tribe_7);
        View label1 = root.findViewById(R.id.summary_tag9);
        bindLabel(label1, 0, R.drawable.blct_bg_51cb56_c12dp);

        View label2 = root.findViewById(R.id.summary_tag10);
        bindLabel(label2, 1, R.drawable.blct_bg_4caf90_c12dp);

        View label3 = root.findViewById(R.id.summary_tag11);
        bindLabel(label3, 2, R.drawable.blct_bg_2196f3_c12dp);

    }

    /**
     * Must run before initViews, because the bind methods store these listener references on the
     * views at bind time; onCreate calls it first.
     */
    private void createListener() {
        tagClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object data = v.getTag(R.id.tag_first);
                if (data == null) return;
                // The cast holds because only the bind methods set this tag, and they always store
                // a String.
                String content = (String) data;
                ToastUtil.show(context, content);
            }
        };

        editClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int id = v.getId();
                // The listener is attached only to the edit button, but it checks the id anyway.
                if (id == R.id.tribe_player_edit) { //编辑
                    Analytics.onEvent(getActivity(), getString(R.string.blct_coc_player_info_edit_wanderer));
                    Bundle bundle = new Bundle();
                    // With no tribe the bundle goes out empty. Otherwise it carries the title
                    // parcelable and the current strayValues, and request code 1101 identifies the
                    // result sent back.
                    if (playerTribe != null) {
                        bundle.putParcelable("param_data_one", playerTribe.getTitle());
                        bundle.putStringArray("param_data_two", strayValues);
                    }
                    ActivityUtil.startActivityForResult(context, EditStrayActivity.class, bundle, 1101);
                }
            }
        };
    }

    /**
     * strayLayout must be assigned before refreshStrayInfo, which does nothing while it is null.
     * The edit listener is attached whether the button ends up visible or not.
     */
    private void initViews(View root) {
        summaryContainer = root.findViewById(R.id.summary_container);
        strayLayout = root.findViewById(R.id.stray_layout);
        editButton = (TextView) root.findViewById(R.id.tribe_player_edit);
        editButton.setOnClickListener(editClickListener);
        editButton.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        bindSummaryTags(root);
        refreshStrayInfo();
        bindSeasons(root);//赛季数据
        setupHeroList(root);
    }

    /**
     * Returns when the view is not built yet; in that case initViews draws the stored wanderer
     * data later.
     */
    private void refreshStrayInfo() {
        if (strayLayout == null) return;
        if (playerStray == null) {
            strayValues = null;
            // Old content is removed so that repeated calls never stack copies of the block.
            strayLayout.removeAllViews();
            strayLayout.setVisibility(View.GONE);
            return;
        }
        strayLayout.setVisibility(View.VISIBLE);
        strayLayout.removeAllViews();
        // Inflated with attachToRoot false so the parent's layout params apply, and added only
        // after every field is filled.
        View root = LayoutInflater.from(context).inflate(R.layout.blct_layout_show_stray, strayLayout, false);
        TextView stateValue = root.findViewById(R.id.state_value);
        TextView donateValue = root.findViewById(R.id.donate_value);
        TextView leagueValue = root.findViewById(R.id.league_value);
        TextView matchValue = root.findViewById(R.id.match_value);
        TextView levelValue = root.findViewById(R.id.level_value);
        TextView warValue = root.findViewById(R.id.war_value);
        // Each text shows "?" for a missing detail while the matching slot stays null, so the edit
        // screen receives null rather than the placeholder.
        strayValues = new String[6];
        EditStrayEntity.StrayDetailEntity inClan = playerStray.getIn_clan();
        stateValue.setText(inClan == null ? "?" : inClan.getValue());
        strayValues[0] = inClan == null ? null : inClan.getValue();
        EditStrayEntity.StrayDetailEntity donate = playerStray.getDonate();
        donateValue.setText(donate == null ? "?" : donate.getValue());
        strayValues[1] = donate == null ? null : donate.getValue();
        EditStrayEntity.StrayDetailEntity leagueEntity = playerStray.getOpen_league();
        leagueValue.setText(leagueEntity == null ? "?" : leagueEntity.getValue());
        strayValues[2] = leagueEntity == null ? null : leagueEntity.getValue();
        EditStrayEntity.StrayDetailEntity matchEntity = playerStray.getLeague_level();
        matchValue.setText(matchEntity == null ? "?" : matchEntity.getValue());
        strayValues[3] = matchEntity == null ? null : matchEntity.getValue();
        EditStrayEntity.StrayDetailEntity levelEntity = playerStray.getClan_level();
        levelValue.setText(levelEntity == null ? "?" : levelEntity.getValue());
        strayValues[4] = levelEntity == null ? null : levelEntity.getValue();
        EditStrayEntity.StrayDetailEntity warEntity = playerStray.getWar_frequency();
        warValue.setText(warEntity == null ? "?" : warEntity.getValue());
        strayValues[5] = warEntity == null ? null : warEntity.getValue();
        strayLayout.addView(root);
    }

    /**
     * Stores the data and redraws the block at once if the view exists; passing null hides the
     * block and clears strayValues.
     */
    public void setPlayerStray(PlayerStrayEntity playerStray) {
        this.playerStray = playerStray;
        refreshStrayInfo();
    }

    /**
     * A null tribe leaves isOwnProfile unchanged. Otherwise the card counts as the viewer's own
     * when the tribe's user id equals the logged-in account's id, and TextUtils.equals also treats
     * two nulls as equal.
     */
    public void setPlayerTribe(PlayerTribeEntity playerTribe) {
        this.playerTribe = playerTribe;
        if (this.playerTribe == null) return;
        isOwnProfile = TextUtils.equals(this.playerTribe.getZyb_user_id(), AccountManager.getInstance().getUserId());
    }

    /**
     * Any fragment arguments overwrite the isOwnProfile value from setPlayerTribe, with false when
     * the key is absent.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
        Bundle bundle = getArguments();
        if (bundle != null) {
            isOwnProfile = bundle.getBoolean("param_data_one", false);
        }
    }

    /**
     * The layout is returned unattached; all binding waits until onViewCreated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blct_fragment_card_summary, container, false);
    }

    /**
     * Binding happens here, so playerTribe must already be set for the tiles, seasons and heroes
     * to show.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Returns null before the view is created.
     */
    public View getSummaryContainer() {
        return summaryContainer;
    }
}
