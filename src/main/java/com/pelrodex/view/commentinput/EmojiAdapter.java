/*
 * Grid adapter that shows one emoji image per list entry and reuses recycled item views through a
 * holder kept in the view tag. Entries are emoji names that EmojiManager resolves to drawables,
 * plus a delete sentinel and blank placeholders.
 */
package com.pelrodex.view.commentinput;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelrodex.view.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> emojis;
    /**
     * Taken at construction, so entries added to or removed from the list later do not change
     * getCount.
     */
    private int count = 0;

    public EmojiAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        emojis = list;
        count = emojis.size();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        String path = emojis.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_emoji, null);
            holder.icon = view.findViewById(R.id.item_iv_face);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Each branch resets the image, so a recycled view never keeps an earlier picture. Entries
        // must be non-null because equals is called on them.
        if (path.equals("EMOJI_DELETE_NAME")) {
            holder.icon.setImageResource(R.drawable.qb_tenpay_del);
        } else if (TextUtils.isEmpty(path)) {
            holder.icon.setImageDrawable(null);
        } else {
            // The name is also kept as the image view's tag, and it must be a key of the emoji
            // map.
            holder.icon.setTag(path);
            holder.icon.setImageResource(EmojiManager.getInstance().emojiMap.get(path));
        }
        return view;
    }

    class ViewHolder {
        public ImageView icon;
    }
}
