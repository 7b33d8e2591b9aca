/*
 * Feeds a grid of board cells from a list of BoardBean, one cell per entry in list order. getView
 * builds each cell from scratch. It sets the cell's background drawable and loads the piece
 * picture with Glide when the cell holds a piece. It also shows one to three star icons from the
 * bean's star string. The game alias only changes cell size, shrinking the content area to 45dp
 * square for "yxzj".
 */
package com.pelrodex.zzq.plan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.entity.BoardBean;

import java.util.List;

public class BoardGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps the caller's list itself, not a copy, so getCount and getView see later
     * changes to it once the grid is told to refresh.
     */
    private List<BoardBean> boards;
    private String gameAlias;


    public BoardGridAdapter(Context context, List<BoardBean> boards, String gameAlias) {
        this.context = context;
        this.boards = boards;
        this.gameAlias = gameAlias;
    }
    /**
     * Returns a view id that callers outside the adapter can look up inside an item view.
     */
    public int getBgIconViewId() {
        return R.id.view_bg;
    }

    public int getItemRootId() {
        return R.id.rl_item;
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same board only while the list order
        // stays the same.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so each cell starts
        // from the layout's own state; that is why stars are only ever made visible below and
        // never hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.zzq_item_board_grid, null);
        RelativeLayout llContent = view.findViewById(R.id.rl_content);
        ImageView imgBgIcon = view.findViewById(R.id.img_bg_icon);
        ImageView imgChess = view.findViewById(R.id.img_chess);
        ImageView imgStarOne = view.findViewById(R.id.img_star_one);
        ImageView imgStarTwo = view.findViewById(R.id.img_star_two);
        ImageView imgStarThree = view.findViewById(R.id.img_star_three);

        // Only "yxzj" resizes the content area; every other alias keeps the size the layout
        // declares.
        if ("yxzj".equals(gameAlias)) {
            ViewGroup.LayoutParams params = llContent.getLayoutParams();
            params.width = DensityUtil2.dp2px(45, context);
            params.height = DensityUtil2.dp2px(45, context);
            llContent.setLayoutParams(params);
        }

        BoardBean boardBean = boards.get(position);

        imgBgIcon.setImageResource(boardBean.getBgIcon());

        // Cells with no chess detail get no Glide request, so imgChess keeps whatever the inflated
        // layout shows.
        if (boardBean.getChessDetailBean() != null) {
            Glide.with(context)
                    .load(boardBean.getChessDetailBean().getCartoon_pic())
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(3))
                            .error(R.drawable.zzq_orange_img_placeholder_large)
                            .placeholder(R.drawable.zzq_orange_img_placeholder_large)
                    )
                    .into(imgChess);
        }

        // An empty value and "0" show no stars, and any value other than "1", "2" or "3" matches
        // no case and also shows none; for "2", the first two star views become visible.
        if (!TextUtils.isEmpty(boardBean.getStar()) && !"0".equals(boardBean.getStar())) {
            switch (boardBean.getStar()) {
                case "1":
                    imgStarOne.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    imgStarOne.setVisibility(View.VISIBLE);
                    imgStarTwo.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    imgStarOne.setVisibility(View.VISIBLE);
                    imgStarTwo.setVisibility(View.VISIBLE);
                    imgStarThree.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return view;
    }
}
