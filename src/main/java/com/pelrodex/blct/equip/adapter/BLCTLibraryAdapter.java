/*
 * Flattens a list of groups into one scrolling list, where each group gives a title row followed
 * by one image row per child. A group counts only when it is non-null and has a non-empty name and
 * a non-empty child list; any other group is skipped. setData rebuilds a map from flat title
 * positions to group indexes, plus the total row count, and both the view-type choice and title
 * binding read that map. Image binding recomputes the same running positions on its own. Clicks on
 * image rows go through one shared listener to whatever listener is set at click time.
 */
package com.pelrodex.blct.equip.adapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EquipLibraryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BLCTLibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Total flat rows, recomputed by buildPositionMap; it stays 0 until setData is called.
     */
    private int itemCount;
    private View.OnClickListener onItemClickListener;
    private View.OnClickListener internalClickListener;
    /**
     * Maps the flat position of each title row to the index of its group in items; positions not
     * in the map are child image rows.
     */
    private Map<Integer, Integer> positionMap;
    private List<EquipLibraryBean> items;

    public BLCTLibraryAdapter(Context context) {
        this.context = context;
        this.positionMap = new HashMap<>();
        initClickListener();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only rebuilds the position map and row count; it calls no notify method itself.
     */
    public void setData(List<EquipLibraryBean> items) {
        this.items = items;
        buildPositionMap();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows report view type 1002. Every other row, and every row when there is no data,
        // uses the default type.
        return this.items == null || this.items.isEmpty() ? super.getItemViewType(position) :
                this.positionMap.containsKey(position) ? 1002 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof LibraryImageHolder) {
            bindImage((LibraryImageHolder) viewHolder, position);
        } else if (viewHolder instanceof LibraryTitleHolder) {
            bindTitle((LibraryTitleHolder) viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 1002) {
            return new LibraryTitleHolder(LayoutInflater.from(context).inflate(R.layout.blct_item_library_title, viewGroup, false));
        }
        return new LibraryImageHolder(LayoutInflater.from(context).inflate(R.layout.blct_item_library_image, viewGroup, false));
    }

    private void bindImage(LibraryImageHolder viewHolder, int position) {
        if (this.items != null && !this.items.isEmpty()) {
            int lastPosition = 0;
            // Walks the groups in the same order and with the same skip rule as buildPositionMap,
            // so the running positions match the map; after each group, lastPosition is one past
            // its last child.
            for (int i = 0; i < this.items.size(); i++) {
                EquipLibraryBean bean = this.items.get(i);
                List<EquipLibraryBean> list = bean != null ? bean.getList() : null;
                if (bean != null && !TextUtils.isEmpty(bean.getName()) && list != null && !list.isEmpty()) {
                    int childCount = list.size();
                    lastPosition = lastPosition + 1;
                    lastPosition = lastPosition + childCount;
                    if (position < lastPosition) {
                        // Child index = childCount - (lastPosition - position). With groups of 2
                        // and 3 children, position 5 gives lastPosition 3 and then 7, so the index
                        // is 3 - (7 - 5) = 1, the second child of the second group.
                        EquipLibraryBean childBean = list.get(childCount - (lastPosition - position));
                        if (childBean == null) {
                            return;
                        }
                        String url = childBean.getPic();
                        if (!TextUtils.isEmpty(url)) {
                            Glide.with(context).load(url)
                                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                                    .into(viewHolder.imageView);
                        } else {
                            // Clears any image a recycled holder still shows when the child has no
                            // picture.
                            Glide.with(context).clear(viewHolder.imageView);
                        }
                        // The tags carry the group key, the child key and a "group-child" name
                        // label, so a click listener can read them from the clicked view.
                        viewHolder.itemView.setTag(R.id.tag_first, bean.getKey());
                        viewHolder.itemView.setTag(R.id.tag_second, childBean.getKey());
                        viewHolder.itemView.setTag(R.id.tag_third, String.format("%s-%s", bean.getName(), childBean.getName()));
                        return;
                    }
                }
            }
        }
    }

    private void bindTitle(LibraryTitleHolder viewHolder, int position) {
        // Only called for positions of type 1002, which are exactly the keys of positionMap.
        int index = this.positionMap.get(position);
        if (this.items != null && index < this.items.size()) {
            EquipLibraryBean bean = this.items.get(index);
            if (bean == null) {
                return;
            }
            String name = bean.getName();
            viewHolder.titleView.setText(name);
        }
    }

    private void initClickListener() {
        // Reads onItemClickListener at click time, so a listener set after holders exist still
        // receives clicks.
        this.internalClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        };
    }

    private void buildPositionMap() {
        positionMap.clear();
        itemCount = 0;
        if (this.items == null || this.items.isEmpty()) {
            return;
        }
        int lastPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            EquipLibraryBean bean = items.get(i);
            if (bean != null) {
                List<EquipLibraryBean> list = bean.getList();
                if (TextUtils.isEmpty(bean.getName()) || list == null || list.isEmpty()) {
                    continue;
                }
                // Example: groups with 2, 0 and 3 children map position 0 to index 0 and position
                // 3 to index 2, and itemCount ends at 7.
                this.positionMap.put(lastPosition, i);
                lastPosition = lastPosition + 1;
                lastPosition = lastPosition + list.size();
            }
        }
        itemCount = lastPosition;
    }

    public class LibraryTitleHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public LibraryTitleHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
        }
    }

    public class LibraryImageHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public LibraryImageHolder(@NonNull View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.library_image);
            // Only image rows get the click listener; title rows are not clickable.
            itemView.setOnClickListener(internalClickListener);
        }
    }
}
