/*
 * Holds the list of pieces a RecyclerView shows and passes each row's bean and position to the
 * subclass's bindItem. Subclasses create the holders, and the list is never null.
 */
package com.pelrodex.zzq.chess.adapter;

import android.support.annotation.NonNull;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelrodex.zzq.entity.ChessDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 棋子列表适配器基类: holds the pieces shown and hands each row to bindItem.
 */
public abstract class BaseChessListAdapter extends RecyclerView.Adapter<BaseChessListAdapter.BaseChessListHolder> {

    protected Activity activity;

    protected List<ChessDetailBean> chessList = new ArrayList<>();

    public BaseChessListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only replaces the list; the RecyclerView is not told, whereas setData also notifies it.
     */
    public void setChessList(List<ChessDetailBean> chessList) {
        // A null list becomes an empty one, so getItemCount and binding need no null check. A
        // non-null list is kept as given, so the caller's later changes show through.
        this.chessList = chessList == null ? new ArrayList<ChessDetailBean>() : chessList;
    }

    public void setData(List<ChessDetailBean> chessList) {
        setChessList(chessList);
        notifyDataSetChanged();
    }

    public List<ChessDetailBean> getChessList() {
        return chessList;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseChessListHolder holder, int position) {
        bindItem(holder, chessList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return chessList.size();
    }

    protected abstract void bindItem(BaseChessListHolder holder, ChessDetailBean bean, int position);

    public class BaseChessListHolder extends RecyclerView.ViewHolder {
        public BaseChessListHolder(View itemView) {
            super(itemView);
        }
    }
}
