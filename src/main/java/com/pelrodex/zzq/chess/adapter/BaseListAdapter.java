/*
 * Binds list rows that show the piece's name and, on tap, open ChessDetailActivity. The bundle
 * holds the piece's id, item id, game, nickname and the whole bean. bindItem only forwards to
 * convert, which subclasses can override.
 */
package com.pelrodex.zzq.chess.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.activity.ChessDetailActivity;
import com.pelrodex.zzq.entity.ChessDetailBean;

/**
 * desc   : 棋子列表适配器: each row shows the piece's name and opens its detail page.
 */
public abstract class BaseListAdapter extends BaseChessListAdapter {

    public BaseListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindItem(BaseChessListHolder holder, ChessDetailBean bean, int position) {
        convert(holder, bean, position);
    }

    protected void convert(BaseChessListHolder holder, final ChessDetailBean data, int position) {
        // Holders must be ChessListHolder, or this cast fails.
        ChessListHolder listHolder = (ChessListHolder) holder;
        if (listHolder.nameView != null) {
            listHolder.nameView.setText(data.getName());
        }
        // Each bind makes a new listener that captures this row's bean, so a recycled row opens
        // the piece it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("chess_id", data.getId());
                bundle.putString("item_id", data.getItem_id());
                bundle.putString("game_alias", data.getGame_alias());
                bundle.putString("param_name", data.getNickname());
                // The whole bean goes in as a Serializable, next to the separate string keys.
                bundle.putSerializable("param_data", data);
                ActivityUtil.startActivity(activity, ChessDetailActivity.class, bundle);
            }
        });
    }

    public class ChessListHolder extends BaseChessListHolder {
        protected TextView nameView;

        public ChessListHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.chess_name);
        }
    }
}
