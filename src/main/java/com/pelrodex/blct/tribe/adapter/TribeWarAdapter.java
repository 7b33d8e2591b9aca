/*
 * Binds each TribeWarEntity to a war row. A row shows both clans' badges, names and levels, the
 * end time and a status icon, and for finished results three comparison bars for stars,
 * destruction and attacks. The constructor builds one shared click listener. That listener reads
 * the opponent tag that convert stores on the right-side views and opens TribeDetailActivity for
 * it, unless the tag equals the clanTag passed in. Results "ready" and "ing" stop after showing a
 * tip, so the bars are filled only for other results. attackLimitFixed, set through
 * setAttackLimitFixed, is read on each bind to pick the attack bar's maximum.
 */
package com.pelrodex.blct.tribe.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.activity.TribeDetailActivity;
import com.pelrodex.blct.tribe.entiy.TribeWarEntity;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;

import java.util.List;

public class TribeWarAdapter extends BaseQuickAdapter<TribeWarEntity, BaseViewHolder> {

    /**
     * Used as the context for starting TribeDetailActivity and for looking up the tip strings.
     */
    private Activity activity;
    private View.OnClickListener clickListener;
    /**
     * Compared against the clicked opponent tag; an equal tag opens nothing.
     */
    private String clanTag;

    public TribeWarAdapter(@Nullable List<TribeWarEntity> data, Activity activity, String clanTag) {
        super(R.layout.blct_item_wars, data);
        this.activity = activity;
        this.clanTag = clanTag;
        // Built once here and reused by every row, so convert only has to attach it and set the
        // tag.
        initClickListener();
    }

    private void initClickListener(){
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the opponent tag that convert stores under R.id.tag_first; a view with no
                // tag does nothing.
                Object tag = v.getTag(R.id.tag_first);
                if (tag == null) {
                    return;
                }
                String clanTag = (String) tag;
                // The local variable shadows the field, so the field is reached through
                // TribeWarAdapter.this; equal tags end the click here.
                if(clanTag.equals(TribeWarAdapter.this.clanTag)){
                    return;
                }
                Bundle bundle = new Bundle();
                // TribeDetailActivity receives the opponent tag under the key param_tag.
                bundle.putString("param_tag", clanTag);
                ActivityUtil.startActivity(activity, TribeDetailActivity.class, bundle);
            }
        };
    }

    /**
     * False by default, which gives the attack bars a maximum of twice the team size; true gives
     * the team size itself.
     */
    private boolean attackLimitFixed;


    @Override
    protected void convert(BaseViewHolder helper, TribeWarEntity item) {
        ImageView imgStatus = (ImageView)helper.getView(R.id.war_status);
        ImageView imgLeft = (ImageView)helper.getView(R.id.war_left_image);
        ImageView imgRight = (ImageView)helper.getView(R.id.war_right_image);
        TextView tvDate = (TextView)helper.getView(R.id.war_date);
        TextView tvWarNum = (TextView)helper.getView(R.id.war_vs);
        TextView leftLevel = (TextView)helper.getView(R.id.war_left_level);
        TextView rightLevel = (TextView)helper.getView(R.id.war_right_level);
        TextView tvLeftTribeName = (TextView)helper.getView(R.id.war_left_name);
        TextView tvRightTribeName = (TextView)helper.getView(R.id.war_right_name);
        TextView tvTip = (TextView)helper.getView(R.id.war_not_begun);
        View starsView= helper.getView(R.id.view_stars);
        View destroyView= helper.getView(R.id.view_destruction);
        View attacksView= helper.getView(R.id.view_attacks);



        // The left side always comes from item.getClan() and the right side from
        // item.getOpponent(); both badges use the medium URL with rounded corners of 4 and the
        // same drawable as placeholder and error image.
        Glide.with(mContext).load(item.getClan().getBadgeUrls().getMedium()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R.drawable
                .b1_placeholder_square).error(R.drawable.b1_placeholder_square)).into(imgLeft);

        Glide.with(mContext).load(item.getOpponent().getBadgeUrls().getMedium()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)).placeholder(R
                .drawable.b1_placeholder_square).error(R.drawable.b1_placeholder_square)).into(imgRight);

        tvDate.setText(item.getEndTime());

        int size = item.getTeamSize();
        // The team size fills both format arguments, so the two sides always show the same number.
        tvWarNum.setText(mContext.getResources().getString(R.string.blct_war_team_size, size ,size));
        leftLevel.setText(mContext.getResources().getString(R.string.blct_war_clan_level, item
                .getClan().getClanLevel()));
        rightLevel.setText(mContext.getResources().getString(R.string.blct_war_clan_level, item
                .getOpponent().getClanLevel()));
        tvLeftTribeName.setText(item.getClan().getName());
        tvRightTribeName.setText(item.getOpponent().getName());


        // Tag and listener are set on every bind, so a recycled row always points at its current
        // opponent; only the three right-side views are made clickable, and the left side never
        // gets a listener.
        String opponentTag = item.getOpponent().getTag();
        imgRight.setTag(R.id.tag_first, opponentTag);
        tvRightTribeName.setTag(R.id.tag_first, opponentTag);
        rightLevel.setTag(R.id.tag_first, opponentTag);
        imgRight.setOnClickListener(clickListener);
        tvRightTribeName.setOnClickListener(clickListener);
        rightLevel.setOnClickListener(clickListener);

        String result = item.getResult();


        // Putting the constant first lets a null result fall through to the last branch, where it
        // gets the unknown icon and shows the bars.
        if("ready".equals(result)) {
            imgStatus.setImageResource(R.drawable.blct_wars_ready);
            starsView.setVisibility(View.GONE);
            destroyView.setVisibility(View.GONE);
            attacksView.setVisibility(View.GONE);
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(activity.getResources().getString(R.string.blct_war_not_begun));
            // Returning here leaves the bar views hidden with their old values; the else branch
            // makes them visible again when the row is reused for a finished war.
            return;

        } else if("ing".equals(result)) {
            imgStatus.setImageResource(R.drawable.blct_wars_ing);
            starsView.setVisibility(View.GONE);
            destroyView.setVisibility(View.GONE);
            attacksView.setVisibility(View.GONE);
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(activity.getResources().getString(R.string.blct_war_going_on));
            return;

        } else {
            starsView.setVisibility(View.VISIBLE);
            destroyView.setVisibility(View.VISIBLE);
            attacksView.setVisibility(View.VISIBLE);
            tvTip.setVisibility(View.GONE);
        }


        // Chained ternary: win, lose and warEnded each pick their own icon, and any other string,
        // including null, picks blct_wars_unknown.
        int statusResId = "win".equals(result) ? R.drawable.blct_wars_victory : "lose".equals
                (result) ? R.drawable.blct_wars_defeat : "warEnded".equals(result) ? R.drawable
                .blct_wars_ended : R.drawable.blct_wars_unknown;
        imgStatus.setImageResource(statusResId);


        // All three bar groups use the same child ids, so each lookup is made inside its own
        // parent view to keep the groups apart.
        TextView tvLeftStars = (TextView)starsView.findViewById(R.id.war_left_num);
        TextView tvRightStars = (TextView)starsView.findViewById(R.id.war_right_num);
        ProgressBar leftStarsProgressBar = (ProgressBar) starsView.findViewById(R.id
                .war_left_progress);
        ProgressBar rightStarsProgressBar = (ProgressBar) starsView.findViewById(R.id
                .war_right_progress);
        TextView tvStarsCenter = (TextView)starsView.findViewById(R.id.war_progress_name);


        TextView leftDestructionNum = (TextView)destroyView.findViewById(R.id.war_left_num);
        TextView rightDestructionNum = (TextView)destroyView.findViewById(R.id.war_right_num);
        ProgressBar leftDestructionProgress = (ProgressBar) destroyView.findViewById(R.id
                .war_left_progress);
        ProgressBar rightDestructionProgress = (ProgressBar) destroyView.findViewById(R.id
                .war_right_progress);
        TextView tvDestroyedCenter= (TextView)destroyView.findViewById(R.id.war_progress_name);

        TextView leftAttackNum = (TextView)attacksView.findViewById(R.id.war_left_num);
        TextView rightAttackNum = (TextView)attacksView.findViewById(R.id.war_right_num);
        ProgressBar leftAttackProgress = (ProgressBar) attacksView.findViewById(R.id
                .war_left_progress);
        ProgressBar rightAttackProgress = (ProgressBar) attacksView.findViewById(R.id
                .war_right_progress);
        TextView tvAttackedCenter = (TextView)attacksView.findViewById(R.id.war_progress_name);
        //Stars View-------
        int stars1 = item.getClan().getStars();
        int stars2 = item.getOpponent().getStars();

        // For stars, destruction and attacks alike, zero is shown as "-" instead of 0, while the
        // bar itself still gets 0.
        if(stars1 == 0) {
            tvLeftStars.setText("-");
        } else {
            tvLeftStars.setText(String.valueOf(stars1));
        }

        if(stars2 == 0) {
            tvRightStars.setText("-");
        } else {
            tvRightStars.setText(String.valueOf(stars2));
        }
        tvStarsCenter.setText(mContext.getResources().getString(R.string.blct_war_stars));
        // The maximum is three times the team size: a team size of 15 gives 45.
        int maxStars = size *3;
        leftStarsProgressBar.setMax(maxStars);
        rightStarsProgressBar.setMax(maxStars);
        leftStarsProgressBar.setProgress(item.getClan().getStars());
        rightStarsProgressBar.setProgress(item.getOpponent().getStars());
        starsView.findViewById(R.id.war_left_star).setVisibility(View.VISIBLE);
        starsView.findViewById(R.id.war_right_star).setVisibility(View.VISIBLE);



        //Destruction View------
        float destruction1 = item.getClan().getDestructionPercentage();
        float destruction2 = item.getOpponent().getDestructionPercentage();
        if(destruction1 == 0) {
            leftDestructionNum.setText("-");
        } else {
            // Float concatenation keeps the decimal, so 50 shows as 50.0% and 87.5 as 87.5%.
            leftDestructionNum.setText(destruction1 + "%");
        }

        if(destruction2 == 0) {
            rightDestructionNum.setText("-");
        } else {
            rightDestructionNum.setText(destruction2 + "%");
        }
        tvDestroyedCenter.setText(mContext.getResources().getString(R.string.blct_war_destruction));
        leftDestructionProgress.setMax(100);
        rightDestructionProgress.setMax(100);
        // The cast drops the fraction, so 87.5 fills the 0 to 100 bar to 87.
        leftDestructionProgress.setProgress((int)item.getClan().getDestructionPercentage());
        rightDestructionProgress.setProgress((int)item.getOpponent().getDestructionPercentage());


        //Attack View------
        int attack1 = item.getClan().getAttacks();
        int attack2 = item.getOpponent().getAttacks();

        if(attack1 == 0) {
            leftAttackNum.setText("-");
        } else {
            leftAttackNum.setText(String.valueOf(attack1));
        }

        if(attack2 == 0) {
            rightAttackNum.setText("-");
        } else {
            rightAttackNum.setText(String.valueOf(attack2));
        }

        tvAttackedCenter.setText(mContext.getResources().getString(R.string.blct_war_attacks));

        // With a team size of 15, the attack maximum is 15 when attackLimitFixed is true and 30
        // otherwise.
        if(attackLimitFixed) {
            leftAttackProgress.setMax(size);
            rightAttackProgress.setMax(size);
        } else {
            leftAttackProgress.setMax(size *2);
            rightAttackProgress.setMax(size *2);
        }

        leftAttackProgress.setProgress(item.getClan().getAttacks());
        rightAttackProgress.setProgress(item.getOpponent().getAttacks());

    }

    /**
     * Only stores the flag; rows already on screen keep their old maximum until they are bound
     * again, so set it before binding data or refresh the rows afterwards.
     */
    public void setAttackLimitFixed(boolean fixed) {
        this.attackLimitFixed = fixed;
    }

}
