/*
 * Binds each lineup (PlanBean) into a list row with its title, description, optional creation
 * time, up to eight bond icons and up to five preferred-piece icons. Cell sizes are computed once
 * from the screen width in the constructor and applied to each inflated cell in convert. The
 * recommend flag picks the description label and whether the time shows, and chessType picks the
 * bond icon shape and placeholder.
 */
package com.pelrodex.zzq.plan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.entity.FetterBean;
import com.pelrodex.zzq.plan.entity.PlanBean;
import com.pelrodex.zzq.plan.entity.PlanChessBean;

import java.util.List;

/**
 * 阵容列表的适配器
 */

public class PlanAdapter extends BaseQuickAdapter<PlanBean, BaseViewHolder> {
    private Context context;
    private int itemWidth;
    private int precedenceIconSize;
    private boolean recommend;
    private String chessType;//如果是云顶之弈的内容显示默认的图片
    public PlanAdapter(int layoutResId, List<PlanBean> list, Context context, boolean recommend, String chessType) {
        super(layoutResId, list);
        this.context = context;
        this.chessType = chessType;
        this.recommend = recommend;
        // Eight bond cells share the screen width minus 8dp; a 1080px screen at density 3 gives
        // (1080 - 24) / 8 = 132px per cell.
        itemWidth = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(8.0F, context)) / 8;
        // Five preferred icons share the width left after 150dp, capped at 45dp: at 1080px and
        // density 3, (1080 - 450) / 5 = 126px, which is below the 135px cap, so 126px is used.
        precedenceIconSize = (DensityUtil2.getScreenWidth(context) - DensityUtil2.dp2px(150.0F, context)) / 5;
        if (precedenceIconSize > DensityUtil2.dp2px(45.0F, context)) {
            precedenceIconSize = DensityUtil2.dp2px(45.0F, context);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanBean item) {
        TextView tv_title = (TextView) helper.getView(R.id.tv_title);
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);
        TextView tv_desc = (TextView) helper.getView(R.id.tv_desc);
        LinearLayout ll_relation = (LinearLayout) helper.getView(R.id.ll_relation);
        RelativeLayout rl_first_choice = (RelativeLayout) helper.getView(R.id.rl_first_choice);
        LinearLayout ll_precedence = (LinearLayout) helper.getView(R.id.ll_precedence);
        tv_title.setText(item.getName());
        // Recommended plans label the description as a recommendation reason and hide the time;
        // others label it as an idea note and show the formatted creation time.
        if(recommend){
            tv_desc.setText("推荐理由："+item.getDesc());
            tv_time.setVisibility(View.GONE);//隐藏掉时间
        }else{
            tv_desc.setText("思路说明："+item.getDesc());
            tv_time.setVisibility(View.VISIBLE);//显示时间
            tv_time.setText(TimeUtils.formatTime(item.getCreate_time()));
        }
        // An empty description hides the whole text, label included.
        if(TextUtils.isEmpty(item.getDesc())){
            tv_desc.setVisibility(View.GONE);
        }else{
            tv_desc.setVisibility(View.VISIBLE);
        }
        // Cleared first because recycled rows still hold the cells from their previous bind.
        ll_relation.removeAllViews();
        List<FetterBean> relationList = item.getFetter();
        if (relationList == null || relationList.size() == 0) {
            ll_relation.setVisibility(View.GONE);
        } else {
            ll_relation.setVisibility(View.VISIBLE);
            for (int i = 0; i < relationList.size(); i++) {
                // Only the first eight bonds are drawn, matching the eight-cell width computed in
                // the constructor.
                if (i < 8) {
                    View view = LayoutInflater.from(ll_precedence.getContext()).
                            inflate(R.layout.zzq_relation_item_view, ll_precedence, false);
                    RelativeLayout rl_content = (RelativeLayout)view.findViewById(R.id.rl_content);
                    ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
                    ImageView img_prohibited = (ImageView) view.findViewById(R.id.img_prohibited);
                    TextView tv_relation_level = (TextView) view.findViewById(R.id.tv_relation_level);
                    ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
                    layoutParams.width = itemWidth;
                    rl_content.setLayoutParams(layoutParams);
                    // For "lolchess" the bond icon keeps its own shape and uses the lolchess
                    // placeholder; any other type uses the other placeholder and is cropped to a
                    // circle.
                    if("lolchess".equals(chessType)){
                        Glide.with(context).load(relationList.get(i).getPic()).apply(RequestOptions.placeholderOf("lolchess".equals(chessType)?R.drawable.zzq_lol_jn_zwt:R.drawable.zzq_jn_zwt)).into(img_icon);
                    }else{
                        Glide.with(context).load(relationList.get(i).getPic()).apply(RequestOptions.placeholderOf("lolchess".equals(chessType)?R.drawable.zzq_lol_jn_zwt:R.drawable.zzq_jn_zwt)).apply(RequestOptions.circleCropTransform()).into(img_icon);
                    }
                    // An empty or "0" level marks the bond as inactive with the prohibited icon;
                    // any other level shows its active ratio text instead.
                    if (TextUtils.isEmpty(relationList.get(i).getLevel()) || "0".equals(relationList.get(i).getLevel())) {
                        img_prohibited.setVisibility(View.VISIBLE);
                        tv_relation_level.setVisibility(View.GONE);
                    } else {
                        img_prohibited.setVisibility(View.GONE);
                        tv_relation_level.setVisibility(View.VISIBLE);
                        tv_relation_level.setText(relationList.get(i).getActive_ratio());
                    }
                    ll_relation.addView(view);
                }
            }
        }
        List<PlanChessBean> precedenceList = item.getPerfer_piece();
        if (precedenceList == null || precedenceList.size() == 0) {
            rl_first_choice.setVisibility(View.GONE);
        } else {
            rl_first_choice.setVisibility(View.VISIBLE);
            ll_precedence.removeAllViews();
            for (int i = 0; i < precedenceList.size(); i++) {
                // At most five preferred pieces are drawn, each a square of precedenceIconSize
                // with rounded corners and a placeholder while loading.
                if (i < 5) {
                    View view = LayoutInflater.from(ll_precedence.getContext()).
                            inflate(R.layout.zzq_precedence_item_view, ll_precedence, false);
                    RelativeLayout rl_content = (RelativeLayout)view.findViewById(R.id.rl_content);
                    ImageView first_icon = (ImageView) view.findViewById(R.id.first_icon);
                    ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
                    layoutParams.width = layoutParams.height = precedenceIconSize;
                    rl_content.setLayoutParams(layoutParams);
                    Glide.with(context).load(precedenceList.get(i).getCartoon_pic()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(8)).placeholder(R.drawable.zzq_b1_placeholder_8dp)).into(first_icon);
                    ll_precedence.addView(view);
                }
            }
        }
    }
}
