/*
 * Lets the user tick games in a list by tapping their images. Each tap flips the bean's selected
 * flag and updates selectedGames, which holds pairs of list position and the image's current
 * drawable in tap order. The tap then rebinds that row and notifies the listener. Binding turns
 * the flag into the visual state: a selected game hides its name and shows the cover frame. Images
 * come from a URL, or else from a bundled asset path, or else a placeholder.
 */
package com.pelrodex.home.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.home.R;
import com.pelrodex.home.main.view.HexagonImageView;
import com.pelrodex.router.entity.ChoiceGameBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.LinkedList;
import java.util.List;

public class ChoiceGameAdapter extends RecyclerView.Adapter<ChoiceGameAdapter.GameViewHolder> {

    private Context context;
    private List<ChoiceGameBean> games;
    /**
     * Holds the position and drawable of each selected game, appended on select and removed on
     * deselect; getSelectedGames returns this same list.
     */
    private List<Pair<Integer, Drawable>> selectedGames;

    public interface OnGameSelectListener {
        void onSelected();
    }

    private OnGameSelectListener gameSelectListener;

    public ChoiceGameAdapter(Context context, List<ChoiceGameBean> games) {
        this.context = context;
        this.games = games;
        selectedGames = new LinkedList<>();
    }

    class GameViewHolder extends RecyclerView.ViewHolder {
        private View.OnClickListener clickListener;
        private HexagonImageView gameImage;
        private TextView gameName;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            initClickListener();
            gameImage = (HexagonImageView) itemView.findViewById(R.id.game_image);
            gameName = (TextView) itemView.findViewById(R.id.game_name);
            gameImage.setOnClickListener(clickListener);
        }


        /**
         * The position comes from the tag set in onBindViewHolder, so each holder's single
         * listener follows whichever row the holder currently shows. A missing or out-of-range tag
         * falls back to position 0. A null bean is replaced by a new one that is not put into the
         * list.
         */
        private void initClickListener() {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag(R.id.tag_first);
                    int index = tag != null ? (int) tag : 0;
                    if (index < 0 || games == null || games.size() <= index) {
                        index = 0;
                    }

                    ChoiceGameBean data = games.get(index);
                    if (data == null) {
                        data = new ChoiceGameBean();
                    }

                    if (data.isSelected()) {
                        data.setSelected(false);
                        // Removes only the first pair with this position. Within this adapter a
                        // position appears at most once, because a pair is added only when its
                        // game was unselected.
                        for (int i = 0; i < selectedGames.size(); i++) {
                            if (index == selectedGames.get(i).first) {
                                selectedGames.remove(i);
                                break;
                            }
                        }
                    } else {
                        data.setSelected(true);
                        // Stores the drawable shown at tap time, so an image that is still loading
                        // is stored as whatever is displayed at that moment.
                        Pair<Integer, Drawable> selectedPair = new Pair<>(index, gameImage.getDrawable());
                        selectedGames.add(selectedPair);
                    }
                    // Rebinds just this row so that its name visibility and cover frame follow the
                    // new flag.
                    notifyItemRangeChanged(index, 1);

                    //回调
                    if (gameSelectListener != null) {
                        gameSelectListener.onSelected();
                    }
                }
            };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        // The tag is set before the null check, so a tap on a row with a null bean still resolves
        // its position.
        holder.gameImage.setTag(R.id.tag_first, position);
        ChoiceGameBean game = games.get(position);
        if (game == null) {
            return;
        }

        String name = game.getGame_name();
        // A fixed label stands in for a null or empty game name.
        if (TextUtils.isEmpty(name)) {
            holder.gameName.setText("掌游宝");
        } else {
            holder.gameName.setText(name);
        }

        if (game.isSelected()) {
            holder.gameName.setVisibility(View.GONE);
            holder.gameImage.setShowCoverFrame(true);
        } else {
            holder.gameName.setVisibility(View.VISIBLE);
            holder.gameImage.setShowCoverFrame(false);
        }

        String url = game.getGame_img_url();
        // Images loaded from a URL get 2 dp rounded corners; asset images load without that
        // transform.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                .asBitmap()
                .apply(
                    RequestOptions.bitmapTransform(
                        new RoundedCornersTransform(DensityUtil2.dp2px(2.0F, context))))
                .load(url)
                .into(holder.gameImage);
        } else {
            String path = game.getGame_img_path();
            if (!TextUtils.isEmpty(path)) {
                Glide.with(context)
                    .asBitmap()
                    .load("file:///android_asset/" + path)
                    .into(holder.gameImage);
            } else {
                holder.gameImage.setImageResource(R.drawable.img_placeholder_large);
            }
        }

    }

    public void setOnGameSelectListener(OnGameSelectListener gameSelectListener) {
        this.gameSelectListener = gameSelectListener;
    }

    public List<Pair<Integer, Drawable>> getSelectedGames() {
        return selectedGames;
    }

    @Override
    public int getItemCount() {
        // A null game list shows no rows.
        return games == null ? 0 : games.size();
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_item_choice_game, viewGroup, false);
        return new GameViewHolder(view);
    }
}
