/*
 * Shows grouped heroes as one flat list in which each non-empty group becomes a title row followed
 * by one row per hero. The groups are flattened into two sparse arrays keyed by list position: one
 * for titles and one for heroes. Positions found in the title array get view type 1001, and
 * onCreateViewHolder turns that into a title holder; every other position becomes a hero holder.
 * The layout is rebuilt from the stored groups each time getItemCount runs, so setGroups followed
 * by the usual adapter notify call is enough to refresh it.
 */
package com.pelrodex.blct.card.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.blct.R;
import com.pelrodex.blct.card.entity.CardHeroEntity;
import com.pelrodex.blct.card.entity.CardHeroGroupEntity;
import com.pelrodex.view.widget.CircleImageView;

import java.util.List;

public class CardHeroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Title text keyed by flat list position. A position is a title row exactly when it has a
     * non-empty entry here.
     */
    private SparseArray<String> titles;
    /**
     * Heroes keyed by flat list position. Title positions never appear here.
     */
    private SparseArray<CardHeroEntity> heroes;
    /**
     * Source groups as given to setGroups. It may be null, which yields an empty list.
     */
    private List<CardHeroGroupEntity> groups;
    private Activity activity;

    public CardHeroAdapter(Activity act) {
        activity = act;
        titles = new SparseArray<>();
        heroes = new SparseArray<>();
    }

    /**
     * Puts each hero at consecutive positions starting at index and tags it with its group's index
     * in the groups list. A null entry still takes up a position, so the next title lands at index
     * plus list.size().
     */
    private void addHeroes(int index, List<CardHeroEntity> list, int groupIdx) {
        String.valueOf(groupIdx);
        for (int i = 0; i < list.size(); i++) {
            CardHeroEntity item = list.get(i);
            if (item != null) {
                item.setParent_index(groupIdx);
            }
            heroes.put(index + i, item);
        }
    }

    // Flattens the groups into one list: a title row followed by the group's heroes
    private int buildItems() {
        // Both maps are cleared first so that positions from an earlier, longer layout cannot
        // linger.
        titles.clear();
        heroes.clear();
        if (groups == null) {
            return 0;
        }
        // Example: groups A (2 heroes), B (empty) and C (3 heroes) give a title at 0, heroes at 1
        // and 2, a title at 3 and heroes at 4 to 6, for a count of 7. C's heroes get parent index
        // 2, not 1, because skipped groups still count.
        int itemIdx = 0;
        for (int i = 0; i < groups.size(); i++) {
            CardHeroGroupEntity group = groups.get(i);
            if (group == null) {
                continue;
            }
            List<CardHeroEntity> list = group.getValue();
            if (list == null || list.isEmpty()) {
                continue;
            }
            String title = group.getName();
            // A placeholder is needed because getItemViewType treats an empty title as a hero row,
            // which would shift the row types.
            if (TextUtils.isEmpty(title)) {
                title = "--";
            }
            titles.put(itemIdx, title);
            itemIdx++;
            addHeroes(itemIdx, list, i);
            itemIdx += list.size();
        }
        return itemIdx;
    }

    /**
     * Only the reference is stored. The rows change the next time getItemCount rebuilds them, so
     * the caller still has to notify the adapter.
     */
    public void setGroups(List<CardHeroGroupEntity> group) {
        this.groups = group;
    }

    @Override
    public int getItemCount() {
        // Rebuilding here keeps titles and heroes in step with groups before RecyclerView asks for
        // view types or bindings.
        return buildItems();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing key returns null, which TextUtils.isEmpty treats as empty, so such a position
        // is a hero row.
        String title = titles.get(position);
        if (!TextUtils.isEmpty(title)) {
            return 1001;
        }
        return 1002;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class stands for the view type chosen in onCreateViewHolder, so it tells
        // which map to read.
        if (holder instanceof CardHeroTitleHolder) {
            ((CardHeroTitleHolder) holder).titleView.setText(titles.get(position));
            return;
        }
        if (holder instanceof CardHeroHolder) {
            CardHeroHolder hero = (CardHeroHolder) holder;
            CardHeroEntity entity = heroes.get(position);
            if (entity == null) {
                return;
            }
            String url = entity.getUrl();
            // An empty url clears the image instead of loading one.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(activity).load(url).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(hero.heroImage);
            } else {
                Glide.with(activity).clear(hero.heroImage);
            }

            String level = entity.getLevel();
            // Without a level, the level text and background are cleared.
            if (level == null) {
                hero.levelView.setText("");
                hero.levelView.setBackgroundResource(0);
                return;
            }
            hero.levelView.setText(level);
            String maxLevel = entity.getMaxLevel();
            // If either string fails to parse it stays 0. With a valid level of 0 or more, that
            // makes the comparison below false and the green background is used.
            int levelIdx = 0;
            int maxIdx = 0;
            try {
                levelIdx = Integer.valueOf(level);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                maxIdx = Integer.valueOf(maxLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: level "5" with max "7" is below max and gets the grey circle. "7" with "7",
            // or any level when maxLevel is null, gets the green one.
            if (levelIdx < maxIdx) {
                hero.levelView.setBackgroundResource(R.drawable.blct_bg_aaaaaa_circle);
            } else {
                hero.levelView.setBackgroundResource(R.drawable.blct_bg_51cb56_circle);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // 1001 is the title type from getItemViewType. Any other type inflates the hero layout.
        if (i == 1001) {
            View titleView = LayoutInflater.from(activity).inflate(R.layout.blct_item_card_hero_title, viewGroup, false);
            return new CardHeroTitleHolder(titleView);
        }
        View item = LayoutInflater.from(activity).inflate(R.layout.blct_item_card_hero, viewGroup, false);
        return new CardHeroHolder(item);
    }

    /**
     * Caches the circular image and the level text of one hero row.
     */
    public class CardHeroHolder extends RecyclerView.ViewHolder {
        private CircleImageView heroImage;
        private TextView levelView;

        public CardHeroHolder(@NonNull View itemView) {
            super(itemView);
            heroImage = (CircleImageView) itemView.findViewById(R.id.hero_image);
            levelView = (TextView) itemView.findViewById(R.id.hero_level);
        }
    }

    /**
     * Caches the text view of one group title row.
     */
    public class CardHeroTitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public CardHeroTitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.card_hero_title);
        }
    }
}
