/*
 * Lists the user's other tribes. Each row shows a badge image, name, location with a flag icon,
 * member count, type, recruiting state, the user's role and a verification status. Binding tags
 * both the row and its delete button with the position. One shared click listener reads that tag
 * and, by view id, reports either a row click or a delete to the ItemActionListener. Until a
 * listener is set, clicks do nothing.
 */
package com.pelrodex.blct.tribe.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.MyTribeBean;
import com.pelrodex.blct.tribe.entiy.BindMemberDetail;

import java.util.List;

public class MyOtherTribeAdapter extends RecyclerView.Adapter<MyOtherTribeAdapter.MyOtherTribeHolder>  {
    private Activity activity;

    private List<MyTribeBean> tribes;

    /**
     * Receives row and delete clicks. It may stay null, in which case clicks are ignored.
     */
    private ItemActionListener actionListener;

    private View.OnClickListener clickListener;

    public MyOtherTribeAdapter(Activity activity) {
        this.activity = activity;
        createClickListener();
    }

    private void createClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked first so taps made before setActionListener is called are dropped
                // quietly.
                if (actionListener == null) {
                    return;
                }
                Object tag = v.getTag(R.id.tag_first);
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                int viewId = v.getId();
                // The row and its delete button share this listener, so the view id tells which
                // action was tapped.
                if (viewId == R.id.item_layout) {
                    actionListener.onItemClick(position, v);
                } else if (viewId == R.id.item_delete) {
                    actionListener.onItemDelete(position, v);
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(@NonNull MyOtherTribeHolder holder, int position) {
        // Tags are set before the null check, so even a null entry's row still reports its
        // position when clicked.
        holder.itemView.setTag(R.id.tag_first, position);
        holder.deleteButton.setTag(R.id.tag_first, position);
        MyTribeBean tribe = tribes.get(position);
        if (tribe == null) {
            return;
        }
        // Despite the local variable's name, this is the badge image address passed to Glide.
        String bgColor = tribe.getBadge_url();
        if (!TextUtils.isEmpty(bgColor)) {
            Glide.with(activity).load(bgColor)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                    .into(holder.bgView);
        } else {
            // Clearing cancels any load still pending for a recycled view. Setting null removes
            // the image a previous tribe left there.
            Glide.with(activity).clear(holder.bgView);
            holder.bgView.setImageDrawable(null);
        }
        String tribeName = tribe.getName();
        // Name, location and type are written only when non-empty.
        if(!TextUtils.isEmpty(tribeName)){
            holder.nameView.setText(tribeName);
        }
        String tribeCountry = tribe.getLocation();
        if(!TextUtils.isEmpty(tribeCountry)){
            holder.countryView.setText(tribeCountry);
        }
        String tribeCountryIcon = tribe.getLocation_icon();
        if(!TextUtils.isEmpty(tribeCountryIcon)){
            Glide.with(activity).load(tribeCountryIcon)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).into(holder.countryIconView);
        }
        // Shown as current members over maximum, for example 12/30.
        holder.memberCountView.setText(tribe.getMembers()+"/"+tribe.getMax_embers());
        String tribeType = tribe.getType();
        if(!TextUtils.isEmpty(tribeType)){
            holder.inviteView.setText(tribeType);
        }
        // Shows "recruiting" in colour t_5 when recruitment is open, otherwise "not recruiting" in
        // t_1.
        if (tribe.isOpen_recruit()) {
            holder.levelView.setTextColor(activity.getResources().getColor(R.color.t_5));
            holder.levelView.setText("招募中");
        } else {
            holder.levelView.setTextColor(activity.getResources().getColor(R.color.t_1));
            holder.levelView.setText("未招募");
        }
        BindMemberDetail detail = tribe.getBind_member_detail();
        if (detail != null) {
            String role_str = detail.getRole_str();
            if (!TextUtils.isEmpty(role_str)) {
                // Fills the blct_tribe_role format with the role text and the member's name.
                // Without a role, both slots are filled with empty strings.
                holder.roleView.setText(String.format(activity.getResources().getString(R.string.blct_tribe_role), role_str, detail.getName()));
            } else {
                holder.roleView.setText(String.format(activity.getResources().getString(R.string.blct_tribe_role), "", ""));

            }
            // Status "2" shows the "under review" label. Any other status hides the label.
            if ("2".equals(detail.getStatus())) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setText("审核中");
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
        } else {
            // With no bound member detail, the role is blanked and the "pending verification"
            // label is shown.
            holder.roleView.setText("");
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText("待验证");
        }
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Stores the list without notifying. The caller refreshes the adapter afterwards.
     */
    public void setTribes(List<MyTribeBean> tribes) {
        this.tribes = tribes;
    }

    @Override
    public int getItemCount() {
        // Returns zero while no list has been set.
        return tribes == null ? 0 : tribes.size();
    }

    @NonNull
    @Override
    public MyOtherTribeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.blct_item_my_other_tribe, parent, false);
        return new MyOtherTribeHolder(itemView);
    }

    /**
     * An inner class so its constructor can attach the adapter's shared clickListener to the row
     * and to the delete button.
     */
    public class MyOtherTribeHolder extends RecyclerView.ViewHolder {
        private TextView deleteButton;
        private ImageView bgView;
        private TextView nameView;
        private TextView countryView;
        private ImageView countryIconView;
        private TextView memberCountView;
        private TextView inviteView;
        private TextView levelView;
        private TextView roleView;
        private TextView statusView;

        public MyOtherTribeHolder(@NonNull View itemView) {
            super(itemView);
            deleteButton = itemView.findViewById(R.id.item_delete);
            bgView = itemView.findViewById(R.id.img_bg_color);
            nameView = itemView.findViewById(R.id.tv_tribe_name);
            countryView = itemView.findViewById(R.id.tv_tribe_country);
            countryIconView = itemView.findViewById(R.id.tribe_country_icon);
            memberCountView = itemView.findViewById(R.id.tv_tribe_count);
            inviteView = itemView.findViewById(R.id.tv_tribe_invite);
            roleView = itemView.findViewById(R.id.tribe_role);
            statusView = itemView.findViewById(R.id.tv_tribe_status);
            levelView = itemView.findViewById(R.id.tribe_header_level);
            itemView.setOnClickListener(clickListener);
            deleteButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Callbacks receive the row position from the view tag and the clicked view.
     */
    public interface ItemActionListener {

        /**
         * Called for a tap anywhere on the row outside the delete button.
         */
        void onItemClick(int position, View view);

        /**
         * Called for a tap on the row's delete button.
         */
        void onItemDelete(int position, View view);

    }

}
