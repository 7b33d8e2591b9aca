/*
 * Binds a clan member row: a rank badge chosen from the row's layout position, the member's role,
 * name and three stat tags, and an arrow that compares the current clan rank with the previous
 * one. The badge is set before the null check, so even a null item gets its medal or number. Rank
 * strings that cannot be parsed fall back to 0 instead of failing the bind.
 */
package com.pelrodex.blct.tribe.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.entiy.TribeMemberEntity;

import java.util.List;

public class TribeMemberAdapter extends BaseQuickAdapter<TribeMemberEntity, BaseViewHolder> {
      public TribeMemberAdapter(@Nullable List<TribeMemberEntity> data) {
        super(R.layout.blct_item_members, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, TribeMemberEntity item) {
        // No row sits before the data: layout position 0 maps to case 0, the first medal.
        switch (helper.getLayoutPosition()){
            case 0:
                helper.setBackgroundRes(R.id.member_rank, R.drawable.blct_item_members_first);
                // Clears the text so that a number written by the default branch on a reused
                // holder does not sit over the medal.
                helper.setText(R.id.member_rank,"");
                break;
            case 1:
                helper.setBackgroundRes(R.id.member_rank, R.drawable.blct_item_members_second);
                helper.setText(R.id.member_rank,"");
                break;
            case 2:
                helper.setBackgroundRes(R.id.member_rank, R.drawable.blct_item_members_third);
                helper.setText(R.id.member_rank,"");
                break;
            default:
                helper.setBackgroundRes(R.id.member_rank, R.drawable.blct_item_members_others);
                // Shows the rank, one past the layout position. For example, layout position 3
                // displays "4".
                helper.setText(R.id.member_rank,String.valueOf(helper.getLayoutPosition()+1));
                break;
        }
        if (item==null) return;

        helper.setText(R.id.member_role,item.getRole());
        helper.setText(R.id.member_name,item.getName());

        helper.setText(R.id.member_tag_first,item.getExp_level());
        helper.setText(R.id.member_tag_first,item.getExp_level());
        helper.setText(R.id.member_tag_second,item.getTrophies());
        helper.setText(R.id.member_tag_third,item.getVersus_trophies());

        //获取排名差额，展示1、up图标;2、down图标
        int clan_rank =0;
        String clanRankStr = item.getClan_rank();
        // Integer.valueOf throws on null or non-numeric text. The catch logs the exception and
        // clan_rank stays 0.
        try {
            clan_rank = Integer.valueOf(clanRankStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Lower numbers are better places. Current 5 after previous 3 means the member dropped and
        // gets the down arrow, while current 2 after previous 4 gets up.
        int previous_clan_rank = 0;
        String previousClanRankStr = item.getPrevious_clan_rank();
        try {
            previous_clan_rank = Integer.valueOf(previousClanRankStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Equal ranks, and an unknown previous rank (0), show the up icon.
        if (previous_clan_rank>0 && clan_rank>previous_clan_rank){
            //排名降低了
            helper.setImageResource(R.id.member_status,R.drawable.blct_item_members_down);
        }else {
            helper.setImageResource(R.id.member_status,R.drawable.blct_item_members_up);
        }
    }
}
