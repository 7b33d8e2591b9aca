/*
 * Shows video qualities as rows, each with a title and a four-column grid of playback lines served
 * by its own QualityItemAdapter. The line adapters are cached in lineAdapters by quality string
 * and created on first bind, so the lines' playing flags persist across rebinds. currentQuality
 * picks the highlighted row. Clicking a line in another quality makes switchQuality clear the old
 * quality's playing state, record the new one and save it through PlayerPrefs; then every row is
 * redrawn and the outer listener receives the line and quality indexes. selectQuality applies the
 * same switch from outside using a url.
 */
package com.evvenix.player.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.player.utils.PlayerPrefs;
import com.evvenix.player.model.VideoQualityModel;
import com.ijkplayer.R;
import com.pelrodex.base.util.ThemeUtils;

import java.util.HashMap;
import java.util.List;

public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.QualityViewHolder> {
    private Context context;

    private List<VideoQualityModel> qualities;

    private OnQualityClickListener itemClickListener;

    /**
     * Only a scratch reference for the row being bound; it points at whichever row was bound last.
     */
    private QualityItemAdapter currentLineAdapter;

    /**
     * currentQuality must not be null, because equals is called on it when binding and switching.
     */
    private String currentQuality, playingUrl;

    private HashMap lineAdapters = new HashMap();

    public QualityAdapter(Context context, List<VideoQualityModel> qualities, String playingUrl, String currentQuality) {
        this.context = context;
        this.qualities = qualities;
        this.playingUrl = playingUrl;
        this.currentQuality = currentQuality;
    }

    private void switchQuality(VideoQualityModel model) {
        // Clicking a line in the quality that is already current leaves the stored quality
        // unchanged.
        if (!this.currentQuality.equals(model.getQuality())) {
            try {
                // Only that quality's line adapter is cleared and redrawn. The newly clicked
                // adapter marks its own line after the listener returns.
                if (this.lineAdapters.get(this.currentQuality) != null) {
                    ((QualityItemAdapter) this.lineAdapters.get(this.currentQuality)).clearPlayingState();
                    ((QualityItemAdapter) this.lineAdapters.get(this.currentQuality)).notifyDataSetChanged();
                }
                this.currentQuality = model.getQuality();
                PlayerPrefs.saveQuality(model.getQuality());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBindViewHolder(QualityViewHolder holder, int position) {
        VideoQualityModel model = this.qualities.get(position);

        holder.titleView.setText(model.getQualityTitle());
        // Reusing the cached adapter keeps the existing playing flags instead of rebuilding them
        // from playingUrl.
        if (this.lineAdapters.containsKey(model.getQuality())) {
            this.currentLineAdapter = (QualityItemAdapter) this.lineAdapters.get(model.getQuality());
        } else {
            // Only the current quality's adapter marks the line matching playingUrl on creation.
            boolean currentLine = this.currentQuality.equals(model.getQuality());
            this.currentLineAdapter = new QualityItemAdapter(this.context, model.getVideoLineUrls(), currentLine,this.playingUrl);
        }
        // The listener is set again on every bind, so it captures this bind's model and position.
        this.currentLineAdapter.setOnLineClickListener((holder1, lineIndex) -> {
            // switchQuality runs before notifyDataSetChanged so the rebinding rows see the new
            // currentQuality and re-theme themselves.
            this.switchQuality(model);
            this.notifyDataSetChanged();
            if (this.itemClickListener != null) {
                this.itemClickListener.onQualityClick(holder1, lineIndex, position);
            }
        });


        this.lineAdapters.put(model.getQuality(), this.currentLineAdapter);
        if (this.currentQuality.equals(model.getQuality())) {
            this.currentQuality = model.getQuality();
            // The current quality's divider lines and title get the highlighted theme attributes,
            // and all other rows get the normal ones.
            ThemeUtils.apply(R.attr.l_9, holder.rightLine);
            ThemeUtils.apply(R.attr.l_9, holder.leftLine);
            ThemeUtils.apply(R.attr.t_25, holder.titleView);
        } else {
            ThemeUtils.apply(R.attr.l_8, holder.rightLine);
            ThemeUtils.apply(R.attr.l_8, holder.leftLine);
            ThemeUtils.apply(R.attr.t_22, holder.titleView);
        }
        holder.lineRecycler.setAdapter(this.currentLineAdapter);
    }


    @Override
    public int getItemCount() {
        if (this.qualities == null) return 0;
        return this.qualities.size();
    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QualityViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.video_layout_quality_item, parent, false));
    }

    class QualityViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, rightLine, leftLine;

        RecyclerView lineRecycler;

        public QualityViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.quality_title);
            this.lineRecycler = itemView.findViewById(R.id.quality_line);
            this.rightLine = itemView.findViewById(R.id.line_right);
            this.leftLine = itemView.findViewById(R.id.line_left);
            this.lineRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        }
    }

    public void setOnQualityClickListener(OnQualityClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnQualityClickListener {

        /**
         * lineIndex is the line's position within its quality's grid, and qualityIndex is the
         * row's position in qualities.
         */
        void onQualityClick(QualityItemAdapter.MyViewHolder holder,
                            int lineIndex, int qualityIndex);

    }

    /**
     * The quality must already be bound once so that its line adapter is in lineAdapters. An empty
     * quality string returns before anything changes.
     */
    public void selectQuality(String playUrl,String quality){
        if (TextUtils.isEmpty(quality)) return;
        // Every cached adapter is cleared first, so only the line chosen below stays marked.
        clearPlayingState();
        ((QualityItemAdapter) this.lineAdapters.get(quality)).selectLineByUrl(playUrl);
        ((QualityItemAdapter) this.lineAdapters.get(quality)).notifyDataSetChanged();
        // The quality is persisted and all rows are redrawn only when it actually changes.
        if(!this.currentQuality.equals(quality)) {
            PlayerPrefs.saveQuality(quality);
            this.currentQuality = quality;
            notifyDataSetChanged();
        }
    }


    public void clearPlayingState() {
        // Resets the flags without notifying the adapters; redrawing is left to the caller.
        for (Object key : lineAdapters.keySet()) {
            try {
                ((QualityItemAdapter) this.lineAdapters.get(key)).clearPlayingState();
            } catch (Exception e) {

            }
        }
    }
}
