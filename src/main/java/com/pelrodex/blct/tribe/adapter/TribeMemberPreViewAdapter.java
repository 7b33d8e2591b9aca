/*
 * Binds a member row for the tribe preview list from a TribeMemberInfoEntity: the nickname, a
 * coloured role, the game card line, the avatar and the gender icon. Taps on the avatar, the name,
 * the card line and the fill link are registered as child clicks for the owner's listener. Unlike
 * TribeMemberManageAdapter, the role text goes into tv_manage, and that view gets no click
 * listener or visibility rule here. bindGameCard shows the card text when there is one; otherwise
 * it shows a fill, invite or already-invited prompt.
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

public class TribeMemberPreViewAdapter extends BaseQuickAdapter<TribeMemberInfoEntity, BaseViewHolder> {

    public TribeMemberPreViewAdapter(List<TribeMemberInfoEntity> data) {
        super(R.layout.blct_cell_tribe_preview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TribeMemberInfoEntity item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.addOnClickListener(R.id.img_avater);

        helper.addOnClickListener(R.id.tv_name);
        helper.addOnClickListener(R.id.tv_time);
        helper.addOnClickListener(R.id.fill_game_card);

        String role = item.getRole();
        // An empty role skips this block, so tv_manage keeps its earlier text and color. "长老" gets
        // t_19_2, the two leader roles get t_5, and everything else gets t_1.
        if (!TextUtils.isEmpty(role)) {
            helper.setText(R.id.tv_manage, role);
            if (TextUtils.equals(role,"长老")){
                helper.setTextColor(R.id.tv_manage, mContext.getResources().getColor(R.color.t_19_2));
            }else if (TextUtils.equals(role,"首领")||TextUtils.equals(role,"副首领")) {
                helper.setTextColor(R.id.tv_manage, mContext.getResources().getColor(R.color.t_5));
            }else {
                helper.setTextColor(R.id.tv_manage, mContext.getResources().getColor(R.color.t_1));
            }
        }

        bindGameCard(helper,item);

        Glide.with(mContext).load(item.getAvatar()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_small))
                .into((CircleImageView) helper.getView(R.id.img_avater));

        AppCompatImageView appCompatImageView = helper.getView(R.id.img_gender);
        String sex = item.getSex();
        // Only "1" and "2" set an icon. Other values leave the holder's previous image.
        if (!TextUtils.isEmpty(sex)) {
            if (TextUtils.equals("1", sex)) {
                appCompatImageView.setImageResource(R.drawable.boy_ic);
            } else if (TextUtils.equals("2", sex)) {
                appCompatImageView.setImageResource(R.drawable.girl_ic);
            }
        }

    }

    private void bindGameCard(BaseViewHolder helper, TribeMemberInfoEntity item) {
        TextView fillGameCard = helper.getView(R.id.fill_game_card);
        // For example, "Ace" and "#2" become "Ace  #2". Two empty parts leave only the two spaces,
        // and trim turns that into empty.
        String cardName =item.getCard_name()+"  "+item.getCard_label();
        if (TextUtils.isEmpty(cardName.trim())){
            //没填写信息
            String userId = item.getUser_id();
            helper.setText(R.id.tv_time,"尚未完善资料-");
            fillGameCard.setVisibility(View.VISIBLE);
            // The prompt to fill in the card appears only on the signed-in user's own row. An
            // empty user id never matches.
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
                    // Only anti-aliasing stays in the paint flags here, which removes an underline
                    // an earlier bind of this holder may have set. The plain t_1 color marks the
                    // invite as already sent.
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
