/*
 * Binds picker rows: each row shows the piece's name and carries its id and a level in view tags.
 * Taps go to one shared listener set by setItemClickListener, which can read the tags from the
 * tapped view.
 */
package com.pelrodex.zzq.chess.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelrodex.zzq.R;
import com.pelrodex.zzq.entity.ChessDetailBean;

/**
 * desc   : 棋子选择列表适配器基类: a tapped row carries its chess id (tag_first) and level
 * (tag_second) to the item click listener.
 */
public abstract class BaseChoiceAdapter extends BaseChessListAdapter {

    protected String gameAlias;

    private View.OnClickListener itemClickListener;

    public BaseChoiceAdapter(Activity activity) {
        super(activity);
    }

    public void setGameAlias(String gameAlias) {
        this.gameAlias = gameAlias;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void bindItem(BaseChessListHolder holder, ChessDetailBean bean, int position) {
        // Subclasses must create ChessChoiceHolder rows, or this cast fails. nameView is null when
        // the row layout has no chess_name view.
        ChessChoiceHolder choiceHolder = (ChessChoiceHolder) holder;
        if (choiceHolder.nameView != null) {
            choiceHolder.nameView.setText(bean.getName());
        }
        holder.itemView.setTag(R.id.tag_first, bean.getId());
        // The level tag is always "1" here.
        holder.itemView.setTag(R.id.tag_second, "1");
        // Set on every bind so a recycled row gets the current listener; if none has been set, the
        // row gets a null click listener.
        holder.itemView.setOnClickListener(itemClickListener);
    }

    public class ChessChoiceHolder extends BaseChessListHolder {
        protected TextView nameView;

        public ChessChoiceHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.chess_name);
        }
    }
}
