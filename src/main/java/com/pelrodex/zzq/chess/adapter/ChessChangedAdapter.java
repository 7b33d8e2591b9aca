/*
 * Shows a list of change-log entries, each with its formatted date, game version, text and like
 * count, and lets the user like an entry once. The like listener is built in the constructor,
 * before any holder exists, and every holder attaches that one instance. onBindViewHolder stores
 * the row position in the like view's tag_first, and the listener reads it to find the bean. A
 * like updates the bean and the view at once, then passes the view to the optional callback with
 * the entry id in tag_second.
 */
package com.pelrodex.zzq.chess.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.entity.ChessChangedBean;

import java.util.List;

public class ChessChangedAdapter extends RecyclerView.Adapter<ChessChangedAdapter.ChessChangedHolder> {

    /**
     * Null until setChangedList is called, and getItemCount reports 0 meanwhile.
     */
    private List<ChessChangedBean> changedList;
    private Activity activity;
    /**
     * Optional outside listener told after a local like. It reads the entry id from the clicked
     * view's tag_second.
     */
    private View.OnClickListener likeCallback;
    private View.OnClickListener likeClickListener;

    /**
     * May be set at any time, since the click listener reads this field on each click.
     */
    public void setLikeCallback(View.OnClickListener listener) {
        this.likeCallback = listener;
    }

    public ChessChangedAdapter(Activity activity) {
        this.activity = activity;
        initListeners();
    }

    private void initListeners() {
        likeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1、更改被点击项的数据状态
                if (v.isSelected()) {   // 已点赞，不能操作
                    ToastUtil.show(activity, "您已经点过赞了");
                    return;
                }
                Object object = v.getTag(R.id.tag_first);
                if (object == null) {
                    return;
                }
                int pos = (int) object;
                ChessChangedBean item = changedList.get(pos);
                if (item == null) {
                    return;
                }
                // 更改点赞数据状态
                int upCount = item.getGood_count();
                // Pre-increment makes the bean and the label both show the new count, e.g. 4
                // becomes 5.
                item.setGood_count(++upCount);
                item.setIs_up(true);
                TextView textView = (TextView) v;
                textView.setText(String.valueOf(upCount));
                v.setSelected(true);

                // 2、点赞回调
                if (likeCallback == null) {
                    return;
                }
                // 传递点赞项
                v.setTag(R.id.tag_second, item.getId());
                // 回调点赞信息
                likeCallback.onClick(v);
            }
        };


    }

    @Override
    public void onBindViewHolder(@NonNull ChessChangedHolder holder, int position) {
        // Indexed directly by adapter position, as the list has no header rows.
        ChessChangedBean changedBean = changedList.get(position);
        if (changedBean == null) {
            return;
        }

        String version = changedBean.getGame_version();
        String date = TimeUtils.formatDate(changedBean.getChange_time());
        if (version == null) {
            version = "";
        }
        // A null version becomes "", giving "<date> -V版本". Version "1.2" gives "<date> -V1.2版本".
        holder.versionView.setText(date + " -V" + version + "版本");

        String content = changedBean.getContent();
        if (content == null) {
            content = "";
        }
        holder.contentView.setText(content);
        holder.upCountView.setSelected(changedBean.isIs_up());
        int upCount = changedBean.getGood_count();
        // 设置点赞数量
        if (upCount <= 0) {
            // A zero or negative count shows an empty label rather than "0".
            holder.upCountView.setText("");
        } else {
            holder.upCountView.setText(String.valueOf(upCount));
        }

        // Rebinding refreshes this tag, so a recycled view points the listener at the row it now
        // shows.
        holder.upCountView.setTag(R.id.tag_first, position);
    }

    /**
     * Only swaps the reference. The caller must notify the adapter for the list to redraw.
     */
    public void setChangedList(List<ChessChangedBean> changedList) {
        this.changedList = changedList;
    }

    @Override
    public int getItemCount() {
        return changedList == null? 0 : changedList.size();
    }

    @NonNull
    @Override
    public ChessChangedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity)
                .inflate(R.layout.zzq_item_chess_changed, parent, false);
        return new ChessChangedHolder(itemView);
    }

    class ChessChangedHolder extends RecyclerView.ViewHolder {

        private TextView versionView;
        private TextView contentView;
        private TextView upCountView;

        public ChessChangedHolder(@NonNull View itemView) {
            super(itemView);
            versionView = itemView.findViewById(R.id.chess_changed_version);
            upCountView = itemView.findViewById(R.id.chess_up_count);
            contentView = itemView.findViewById(R.id.chess_changed_content);
            // likeClickListener is already set here because the constructor runs initListeners
            // before any holder can be created.
            upCountView.setOnClickListener(likeClickListener);
        }
    }
}
