/*
 * Binds a member row on the management screen from a TribeMemberInfoEntity: the nickname, avatar,
 * gender icon, game card line and a coloured role label. Taps on the avatar, the manage button,
 * the name, the card line and the fill link are registered as child clicks, which the library
 * reports to the owner's item child click listener. bindGameCard chooses between showing the card
 * text and a prompt link whose wording depends on the signed-in user and on invite state.
 */
package com.pelrodex.blct.tribe.adapter;

import com.bumptech.glide.Glide;

import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.AccountManager;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.view.widget.CircleImageView;

import java.util.List;

public class TribeMemberManageAdapter extends BaseQuickAdapter<TribeMemberInfoEntity, BaseViewHolder> {

    public TribeMemberManageAdapter(List<TribeMemberInfoEntity> data) {
        super(R.layout.blct_cell_tribe_verify_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeMemberInfoEntity item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.addOnClickListener(R.id.img_avater);

        // setGone with true shows the view, so a null or empty permission list hides the manage
        // button.
        helper.setGone(R.id.tv_manage, item.getPermission() != null && item.getPermission().size() != 0);

        helper.addOnClickListener(R.id.tv_manage);
        helper.addOnClickListener(R.id.tv_name);
        helper.addOnClickListener(R.id.tv_time);
        helper.addOnClickListener(R.id.fill_game_card);

        Glide.with(mContext).load(item.getAvatar()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                .into((CircleImageView) helper.getView(R.id.img_avater));

        AppCompatImageView appCompatImageView = helper.getView(R.id.img_gender);
        String sex = item.getSex();
        // Only "1" and "2" change the icon. Any other value, or an empty one, leaves the image the
        // holder already had.
        if (!TextUtils.isEmpty(sex)) {
            if (TextUtils.equals("1", sex)) {
                appCompatImageView.setImageResource(R.drawable.boy_ic);
            } else if (TextUtils.equals("2", sex)) {
                appCompatImageView.setImageResource(R.drawable.girl_ic);
            }
        }

        bindGameCard(helper,item);

        String role = item.getRole();
        if (!TextUtils.isEmpty(role)) {
            helper.setText(R.id.tv_role, role);
            // "长老" gets t_19_2, "首领" and "副首领" get t_5, and every other role gets t_1. An empty
            // role leaves both text and color untouched.
            if (TextUtils.equals(role,"长老")){
                helper.setTextColor(R.id.tv_role, mContext.getResources().getColor(R.color.t_19_2));
            }else if (TextUtils.equals(role,"首领")||TextUtils.equals(role,"副首领")){
                helper.setTextColor(R.id.tv_role, mContext.getResources().getColor(R.color.t_5));
            }else {
                helper.setTextColor(R.id.tv_role, mContext.getResources().getColor(R.color.t_1));
            }
        }
    }

    private void bindGameCard(BaseViewHolder helper, TribeMemberInfoEntity item) {
        TextView fillGameCard = helper.getView(R.id.fill_game_card);
        // Name and label are joined by two spaces, so "Ace" and "#2" give "Ace  #2". Two empty
        // strings give just the spaces, which trim to empty and pick the no-card branch.
        String cardName =item.getCard_name()+"  "+item.getCard_label();
        if (TextUtils.isEmpty(cardName.trim())){
            //尚未填写信息
            String userId = item.getUser_id();
            helper.setText(R.id.tv_time,"尚未完善资料-");
            fillGameCard.setVisibility(View.VISIBLE);
            // Compares the row's user id with the signed-in account. An empty id never matches, so
            // that row falls to the invite branches.
            if (!TextUtils.isEmpty(userId)&&userId.equals(AccountManager.getInstance().getUserId())){
                // 当前用户需要填写游戏名片
                fillGameCard.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                fillGameCard.setTextColor(mContext.getResources().getColor(R.color.t_5));
                fillGameCard.setText(mContext.getResources().getString(R.string.blct_tribe_fill_game_card));
            }else {
                //其他用户只能邀请填写游戏名片
                if (!item.isIs_invited()){
                //未被其他人邀请
                    fillGameCard.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    fillGameCard.setTextColor(mContext.getResources().getColor(R.color.t_5));
                    fillGameCard.setText(mContext.getResources().getString(R.string.blct_tribe_invite_game_card));
                }else {
                    //已被其他人邀请
                    fillGameCard.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    fillGameCard.setTextColor(mContext.getResources().getColor(R.color.t_1));
                    fillGameCard.setText(mContext.getResources().getString(R.string.blct_tribe_invited_game_card));
                }
            }
        }else {
            //已填写信息
            helper.setText(R.id.tv_time,cardName);
            fillGameCard.setVisibility(View.GONE);

        }
    }
}
