/*
 * Builds the header for the PC chess variant on top of ChessHeaderFragment. onViewCreated finds
 * the views, binds the shared header, races and labels through inherited helpers, and loads the
 * background picture into bgImage. onDetailLoaded repeats the same steps once the view exists.
 * Only the score text is clickable, opening the inherited score popup.
 */
package com.pelrodex.zzq.chess.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.zzq.R;

/**
 * Description：PC版战棋头部碎片
 */
public class PCHeaderFragment extends ChessHeaderFragment {

    private ImageView bgImage;
    private ImageView logo;
    private TextView nickName;
    private TextView quality;
    private TextView valueScore;
    private TextView nameLabels;
    private LinearLayout labelImageLayout;
    private LinearLayout attackLabels;
    private View.OnClickListener clickListener;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, using the inherited context.
        return LayoutInflater.from(context).inflate(R.layout.zzq_fragment_pc_header, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attackLabels = (LinearLayout) view.findViewById(R.id.chess_attack_labels);
        labelImageLayout = (LinearLayout) view.findViewById(R.id.chess_label_image_layout);
        valueScore = (TextView) view.findViewById(R.id.chess_value_score);
        bgImage = (ImageView) view.findViewById(R.id.chess_bg_image);
        logo = (ImageView) view.findViewById(R.id.chess_logo);
        nickName = (TextView) view.findViewById(R.id.chess_nick_name);
        quality = (TextView) view.findViewById(R.id.chess_quality);
        nameLabels = (TextView) view.findViewById(R.id.chess_name_labels);
        valueScore.setOnClickListener(clickListener);
        // Marks the view as built for onDetailLoaded and createView.
        rootView = view;
        bindHeader(logo, nickName, quality, valueScore);
        // loadDetail reads detail without a null check, so detail must already be set at this
        // point.
        loadDetail();
        bindRaces(labelImageLayout, nameLabels);
        bindLabels(attackLabels);
    }

    @Override
    public View createView() {
        // Returns the view kept in onViewCreated, or null before that.
        return rootView;
    }

    @Override
    protected void onDetailLoaded() {
        super.onDetailLoaded();
        // Skips binding until the view exists; onViewCreated covers the earlier case.
        if (rootView == null) {
            return;
        }
        bindHeader(logo, nickName, quality, valueScore);
        loadDetail();
        bindRaces(labelImageLayout, nameLabels);
        bindLabels(attackLabels);
    }

    /**
     * --> 创建监听
     */
    private void createListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int viewId = v.getId();
                // Only the score text uses this listener; its click opens the inherited score
                // popup.
                if (viewId == R.id.chess_value_score) {
                    showScorePopup(v);
                }
            }
        };
    }



    /**
     * --> 加载详情
     */
    private void loadDetail() {

        // Uses the background picture rather than the big picture; an empty URL starts no request
        // and leaves bgImage unchanged.
        String sBigPic = detail.getBackground_pic();
        if (!TextUtils.isEmpty(sBigPic)) {
            com.bumptech.glide.Glide.with(context)
                    .load(sBigPic)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .into(bgImage);
        }

    }
}
