/*
 * Lists the playback lines of one quality. Each WQVideoModel's playing flag is the selection
 * state, so the adapter changes the models themselves. When created for the current quality, the
 * constructor marks the line whose url equals playingUrl. Clicking a line that is not playing
 * first notifies the listener, then marks that line playing and redraws, while clicking the
 * playing line does nothing.
 */
package com.evvenix.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.player.model.WQVideoModel;
import com.ijkplayer.R;

import java.util.List;

public class QualityItemAdapter extends RecyclerView.Adapter<QualityItemAdapter.MyViewHolder> {

    private List<WQVideoModel> lines;

    private Context context;

    private OnLineClickListener clickListener;


    public QualityItemAdapter(Context context, List<WQVideoModel> lines, boolean currentLine, String playingUrl) {
        this.context = context;
        this.lines = lines;
        int index = -1;
        // lines must be non-null because size() is called on it. For a quality that is not
        // current, the flags are left as the models already hold them.
        if (this.lines.size() > 0 && currentLine) {

            this.clearPlayingState();
            if (!TextUtils.isEmpty(playingUrl)) {
                for (int i = 0; i < lines.size(); i++) {
                    if (playingUrl.equals(lines.get(i).getUrl())) {
                        index = i;
                        break;
                    }
                }
            }
            // If no url matches, all lines stay unmarked.
            if (index > -1) {
                this.lines.get(index).setPlaying(true);
            }

        }
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.lineTitle.setText(this.lines.get(position).getTitle());
        // position is fixed when the row is bound; each new bind installs a fresh listener.
        holder.lineTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lines.get(position).isPlaying()) {
                    return;
                }
                // The listener fires before selection, so QualityAdapter has cleared the previous
                // quality before this line is marked.
                if (QualityItemAdapter.this.clickListener != null)
                    QualityItemAdapter.this.clickListener.onLineClick(holder, position);
                selectLineByIndex(position);
            }
        });
        // The background and text colour follow the playing flag, so a redraw is needed after any
        // flag change.
        if (this.lines.get(position).isPlaying()) {
            holder.lineTitle.setBackgroundResource(R.drawable.video_quality_item_select_bg);
            holder.lineTitle.setTextColor(this.context.getResources().getColor(R.color.bt11_text_selected));
        } else {
            holder.lineTitle.setBackgroundResource(R.drawable.video_quality_item_bg);
            holder.lineTitle.setTextColor(this.context.getResources().getColor(R.color.bt11_text_normal));
        }
    }

    public void setOnLineClickListener(OnLineClickListener listener) {
        this.clickListener = listener;
    }

    public void selectLineByUrl(String url){

        this.clearPlayingState();
        if (this.lines!=null&&lines.size()>0){
            int index =0;
            for (int i = 0;i<lines.size();i++) {
                if (url.equals(lines.get(i).getUrl())){
                    index = i;
                    break;
                }
            }
            this.lines.get(index).setPlaying(true);
        }

        this.notifyDataSetChanged();
    }

    public void clearPlayingState() {
        // Changes only the flags and does not notify; callers redraw.
        if (this.lines != null && this.lines.size()>0) {
            for (int i = 0; i < this.lines.size(); i++) {
                this.lines.get(i).setPlaying(false);
            }
        }
    }

    public void selectLineByIndex(int index){

        this.clearPlayingState();
        if (this.lines!=null&&lines.size()>0){
            // index must lie between 0 and size()-1, or get() throws.
            this.lines.get(index).setPlaying(true);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.lines.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.video_layout_quality_line_item, parent, false));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView lineTitle;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.lineTitle = itemView.findViewById(R.id.quality_line_title);
        }
    }

    public interface OnLineClickListener {
        void onLineClick(MyViewHolder holder, int position);
    }
}
