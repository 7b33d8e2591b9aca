/*
 * Feeds the game-picking grid from one flat list that mixes title rows, followed games and other
 * games. getItemViewType maps each item's class to 1, 2 or 3, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. Tapping a game copies its fields into a new
 * GameInfo and opens CircleMainActivity.startWithGame. updateItems replaces the list as a whole.
 * Other-game icons are sized as squares from the screen width so that four fit across a row.
 */
package com.pelrodex.moments.gameselect.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.moments.R;
import com.pelrodex.moments.gameselect.entity.GameInfo;
import com.pelrodex.moments.gameselect.entity.GameSelectDetailBean;
import com.pelrodex.moments.gameselect.entity.GameSelectTitleBean;
import com.pelrodex.moments.main.activity.CircleMainActivity;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择游戏页面
 */
public class GameSelectAdapter extends RecyclerView.Adapter {
    /**
     * The list is owned by the adapter and changed only through updateItems. The grid's span
     * lookup reads the same list through getItems.
     */
    private List<Object> items = new ArrayList<>();
    private Activity activity;

    public GameSelectAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Takes the screen width minus 144dp and divides it by 4, with integer division. For example,
     * a 1080px screen where 144dp converts to 432px gives (1080 - 432) / 4 = 162px per icon.
     */
    private int getItemWidth() {
        int screenWidth = DensityUtil2.getScreenWidth(activity);
        int spaceWidth = DensityUtil2.dp2px(144.0F, activity);
        int sectionWidth = (screenWidth - spaceWidth) / 4;
        return sectionWidth;
    }


    /**
     * Null or empty input is ignored, so the rows already shown stay on screen. Otherwise the
     * contents are replaced and the whole list is redrawn.
     */
    public void updateItems(List<Object> datas) {
        if (datas == null || datas.isEmpty())
            return;
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list rather than a copy, so callers see later updates.
     */
    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any other class falls back to the base adapter's type, which onCreateViewHolder handles
        // in its default branch with the title layout.
        Object item = items.get(position);
        if (item instanceof GameSelectDetailBean.FollowedGamesBean) {
            return 1;
        } else if (item instanceof GameSelectDetailBean.OtherGamesBean) {
            return 2;
        } else if (item instanceof GameSelectTitleBean) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (position >= items.size())
            return;
        Object item = items.get(position);
        // The position is stored on the row view at every bind. The click listeners read it back
        // at tap time, so a recycled view resolves the item it currently shows.
        viewHolder.itemView.setTag(position);

        if (viewHolder instanceof FavGameViewHolder) {
            GameSelectDetailBean.FollowedGamesBean data = (GameSelectDetailBean.FollowedGamesBean) item;
            FavGameViewHolder holder = (FavGameViewHolder) viewHolder;
            // Followed games use the small icon with a corner radius of 4, while other games use
            // the big icon.
            Glide.with(activity).load(data.getSmall_icon()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(holder.gameBackground);
            holder.nameText.setText(data.getGame_name());
            // The follower count is formatted into the moments_select_num string resource.
            holder.infoText.setText(String.format(activity.getResources().getString(R.string.moments_select_num), data.getUsers_count_num()));
            // 点击事件
            holder.itemView.setOnClickListener(v -> {
                int index = (int) v.getTag();
                // Looks up the item by the tag stored at bind time. The cast matches because this
                // listener is only attached to followed-game rows.
                GameSelectDetailBean.FollowedGamesBean clickedGame = (GameSelectDetailBean.FollowedGamesBean) items.get(index);
                // Eight fields are copied into a new GameInfo, which is the only data handed to
                // the circle screen.
                GameInfo gameInfo = new GameInfo();
                gameInfo.setBig_icon(clickedGame.getBig_icon());
                gameInfo.setCover_url(clickedGame.getCover_url());
                gameInfo.setGame_name(clickedGame.getGame_name());
                gameInfo.setGame_tag_id(clickedGame.getGame_tag_id());
                gameInfo.setSmall_icon(clickedGame.getSmall_icon());
                gameInfo.setUsers_count_num(clickedGame.getUsers_count_num());
                gameInfo.setGame_alias(clickedGame.getGame_alias());
                gameInfo.setIs_group(clickedGame.getIs_group());
                CircleMainActivity.startWithGame(activity, gameInfo);
            });
        } else if (viewHolder instanceof OtherGameViewHolder) {
            GameSelectDetailBean.OtherGamesBean data = (GameSelectDetailBean.OtherGamesBean) item;
            OtherGameViewHolder holder = (OtherGameViewHolder) viewHolder;

            holder.nameText.setText(data.getGame_name());
            // Both callbacks return false, so Glide still sets the image or runs its own failure
            // handling.
            Glide.with(activity).load(data.getBig_icon()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(10))).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // A resource id of 0 removes the view's background once the icon has loaded.
                    holder.iconImage.setBackgroundResource(0);
                    return false;
                }
            }).into(holder.iconImage);
            holder.itemView.setOnClickListener(v -> {
                int index = (int) v.getTag();
                // The same lookup by tag as for followed games, casting to the other-game type.
                GameSelectDetailBean.OtherGamesBean clickedGame = (GameSelectDetailBean.OtherGamesBean) items.get(index);
                GameInfo gameInfo = new GameInfo();
                gameInfo.setBig_icon(clickedGame.getBig_icon());
                gameInfo.setCover_url(clickedGame.getCover_url());
                gameInfo.setGame_name(clickedGame.getGame_name());
                gameInfo.setGame_alias(clickedGame.getGame_alias());
                gameInfo.setGame_tag_id(clickedGame.getGame_tag_id());
                gameInfo.setSmall_icon(clickedGame.getSmall_icon());
                gameInfo.setUsers_count_num(clickedGame.getUsers_count_num());
                gameInfo.setIs_group(clickedGame.getIs_group());
                CircleMainActivity.startWithGame(activity, gameInfo);
            });
        } else if (viewHolder instanceof SelectGameTitleViewHolder) {
            SelectGameTitleViewHolder holder = (SelectGameTitleViewHolder) viewHolder;
            GameSelectTitleBean data = (GameSelectTitleBean) item;
            holder.titleText.setText(data.getTitle());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Types 1 and 2 get the game layouts. Every other value, including 3, gets the title
        // layout.
        switch (viewType) {
            case 1:
                View favView = LayoutInflater.from(activity).inflate(R.layout.moments_item_select_game_fav, viewGroup, false);
                return new FavGameViewHolder(favView);
            case 2:
                View otherView = LayoutInflater.from(activity).inflate(R.layout.moments_item_select_game_other, viewGroup, false);
                return new OtherGameViewHolder(otherView);
            default:
                View titleView = LayoutInflater.from(activity).inflate(R.layout.moments_item_select_game_title, viewGroup, false);
                return new SelectGameTitleViewHolder(titleView);
        }
    }


    public class FavGameViewHolder extends RecyclerView.ViewHolder {
        public ImageView gameBackground;
        public TextView nameText;
        public TextView infoText;

        public FavGameViewHolder(@NonNull View itemView) {
            super(itemView);
            gameBackground = itemView.findViewById(R.id.game_bac);
            nameText = itemView.findViewById(R.id.game_name);
            infoText = itemView.findViewById(R.id.game_info);
        }
    }

    public class OtherGameViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImage;
        public TextView nameText;

        public OtherGameViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.game_icon);
            nameText = itemView.findViewById(R.id.game_name);
            // The cast requires the icon's parent in the other-game layout to be a
            // ConstraintLayout. The icon becomes a square getItemWidth() pixels wide, and the
            // width is computed afresh for each call.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iconImage.getLayoutParams();
            params.width = getItemWidth();
            params.height = getItemWidth();
            iconImage.setLayoutParams(params);
        }
    }

    public class SelectGameTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public SelectGameTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
        }
    }
}
