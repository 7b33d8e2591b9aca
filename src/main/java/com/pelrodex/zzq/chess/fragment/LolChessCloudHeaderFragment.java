/*
 * Fills a chess piece's header from the inherited detail. This code binds the name, the big
 * background picture and, for the "lolchess" alias, a row of fit-equipment icons; the other views
 * are handed to inherited bind methods. The binds run once when the view is created, using
 * whatever detail is already present, and run again from onDetailLoaded, which skips them until
 * rootView has been stored. A separate request fetches hot comments for a marquee and keeps their
 * total in totalCommentSize. One click listener, built in onCreate, either opens the score popup
 * or starts ChessCommentActivity with the game and item identifiers plus that total.
 */
package com.pelrodex.zzq.chess.fragment;

import android.graphics.Bitmap;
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

import com.evvenix.net.Result;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.view.comment.entity.CommentDetailBean;
import com.pelrodex.view.marqueeview.MarqueeView;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.activity.ChessCommentActivity;
import com.pelrodex.zzq.chess.entity.ChessHotCommentBean;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LolChessCloudHeaderFragment extends ChessHeaderFragment {

    /**
     * Stays null until onViewCreated; onDetailLoaded uses it to tell whether the views exist yet,
     * and createView returns it.
     */
    private View rootView;
    private LinearLayout attackLabelsLayout;
    private LinearLayout chessLabelImageLayout;
    private LinearLayout dynamicFitLayout;
    private LinearLayout fitLayout;
    private TextView scoreView;
    private ImageView chessImageView;

    private ImageView logoView;
    private TextView nickNameView;
    private TextView nameView;
    private TextView qualityView;
    private TextView nameLabelsView;
    private MarqueeView commentMarquee;
    private TextView commentSizeView;
    private View.OnClickListener clickListener;

    private ImageView bgImageView;

    /**
     * The total from the latest successful hot-comment response, 0 until one arrives; it is shown
     * in commentSizeView and passed on to the comment screen.
     */
    private int totalCommentSize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.zzq_fragment_lol_chess_header_cloud, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onViewCreated, so the listener is non-null when it is set on the
        // score view and on the comment-count layout.
        createListener();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentMarquee = view.findViewById(R.id.chess_marquee_comment);
        commentSizeView = view.findViewById(R.id.chess_comment_size);
        attackLabelsLayout = view.findViewById(R.id.chess_attack_labels);
        dynamicFitLayout = view.findViewById(R.id.layout_dynamic_fit);
        chessLabelImageLayout = view.findViewById(R.id.chess_label_image_layout);

        fitLayout = view.findViewById(R.id.layout_fit);
        // The fit row is visible only for "lolchess", which is also the only alias for which this
        // fragment calls bindFitEquipment.
        fitLayout.setVisibility("lolchess".equals(gameAlias) ? View.VISIBLE : View.GONE);
        scoreView = view.findViewById(R.id.chess_value_score);
        chessImageView = view.findViewById(R.id.chess_image);
        // Hidden until loading the big picture fails; see bindImageAndName.
        chessImageView.setVisibility(View.GONE);
        bgImageView = view.findViewById(R.id.chess_bg_image);
        logoView = view.findViewById(R.id.chess_logo);
        nickNameView = view.findViewById(R.id.chess_nick_name);
        nameView = view.findViewById(R.id.chess_name);
        qualityView = view.findViewById(R.id.chess_quality);
        nameLabelsView = view.findViewById(R.id.chess_name_labels);

        scoreView.setOnClickListener(clickListener);
        view.findViewById(R.id.chess_comment_count_layout).setOnClickListener(clickListener);

        // Stored before the first binds so that a later onDetailLoaded can bind again.
        rootView = view;

        bindHeader(logoView, nickNameView, qualityView, scoreView);
        bindImageAndName();
        bindRaces(chessLabelImageLayout, nameLabelsView);
        bindLabels(attackLabelsLayout);

        if("lolchess".equals(gameAlias)) {
            // Without detail the list stays null, and bindFitEquipment returns without touching
            // the layout.
            List<ChessDetailBean.FitEquipment> equipments = null;
            if(detail != null) {
                equipments = detail.getFit_equipment();
            }
            bindFitEquipment(dynamicFitLayout, equipments);
        }
        // Fetches the hot comments for the marquee and the count; the detail itself arrives
        // through onDetailLoaded.
        loadDetail();
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    protected void onDetailLoaded() {
        super.onDetailLoaded();

        // Detail can arrive before the view exists; binding is then left to onViewCreated, which
        // reads the same detail.
        if(rootView == null)
            return;

        bindHeader(logoView, nickNameView, qualityView, scoreView);
        bindImageAndName();
        bindRaces(chessLabelImageLayout, nameLabelsView);
        bindLabels(attackLabelsLayout);
        if("lolchess".equals(gameAlias)) {
            bindFitEquipment(dynamicFitLayout, detail.getFit_equipment());
        }
    }

    private void bindImageAndName() {
        if (detail == null)
            return;
        String bpn = detail.getBig_pic();
        if (!TextUtils.isEmpty(bpn)) {
            // Loads a Bitmap through a listener that returns true from both callbacks, so Glide
            // does not update the target itself. On success the bitmap is set by hand; on failure
            // the fallback chessImageView is shown and no error drawable is put on bgImageView.
            Glide.with(context)
                    .asBitmap()
                    .load(bpn)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            chessImageView.setVisibility(View.VISIBLE);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            bgImageView.setImageBitmap(resource);
                            return true;
                        }
                    })
                    .into(bgImageView);
        }

        // An empty big picture skips the request, so chessImageView stays hidden; the name is
        // still set, with null becoming empty text.
        String name = detail.getName();
        if (name == null)
            name = "";
        nameView.setText(name);
    }

    private void loadDetail() {
        // With no network nothing is requested, and the count and the marquee keep their layout
        // state.
        if(!NetworkUtil.isNetworkAvailable(getActivity()))
            return;
        if(TextUtils.isEmpty(itemId) || TextUtils.isEmpty(itemId))
            return;

        // Runs on the IO scheduler and delivers on the main thread so the consumer can update
        // views; the subscription is kept in the inherited disposables collection.
        disposables.add(ZzqNetHelper.INSTANCE.getChessHotComment(itemId, "20", gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ChessHotCommentBean>>() {
                    @Override
                    public void accept(Result<ChessHotCommentBean> result) throws Exception {
                        if(result == null)
                            return;
                        ChessHotCommentBean data = result.getData();
                        if(data == null)
                            return;
                        // The total is stored and shown before the list is checked, so it appears
                        // even when the returned list is empty.
                        totalCommentSize = data.getTotal_size();
                        commentSizeView.setText(NumberFormatUtil.format(totalCommentSize));

                        List<CommentDetailBean> list = data.getList();
                        if(list == null || list.isEmpty())
                            return;
                        // Null comments and empty contents are dropped, and the marquee is shown
                        // and started only if at least one text remains; two comments, one of them
                        // empty, start it with one line.
                        List<String> contentList = new ArrayList();
                        String content;
                        for(CommentDetailBean comment : list) {
                            if(comment == null)
                                continue;
                            content = comment.getContent();
                            if(TextUtils.isEmpty(content))
                                continue;
                            contentList.add(content);
                        }
                        if(contentList.size() == 0)
                            return;

                        commentMarquee.setVisibility(View.VISIBLE);
                        commentMarquee.startWithList(contentList);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored, leaving the count and the marquee as they were.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    private void createListener() {
        // Shared by both clickable views and dispatched on the view id.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == R.id.chess_value_score) {
                    showScorePopup(v);
                }else if(id == R.id.chess_comment_count_layout) {
                    Bundle bundle = new Bundle();
                    bundle.putString("game_alias", gameAlias);
                    bundle.putString("chess_id", chessId);
                    bundle.putString("param_name", paramName);
                    bundle.putString("item_id", itemId);
                    // Carries totalCommentSize as last fetched, which is 0 if no comment request
                    // has succeeded.
                    bundle.putInt("total_size", totalCommentSize);
                    ActivityUtil.startActivity(getActivity(), ChessCommentActivity.class, bundle);
                }
            }
        };
    }

    protected void bindFitEquipment(LinearLayout layout, List<ChessDetailBean.FitEquipment> equipmentList) {
        // A null or empty list returns before removeAllViews, so earlier icons remain.
        if(equipmentList == null || equipmentList.size() == 0)
            return;

        layout.removeAllViews();

        // Icons are 20dp squares with a 5dp gap before every icon but the first; since no entry is
        // skipped, count always equals i here.
        int spanSize = DensityUtil2.dp2px(5.0f, context);
        int size = DensityUtil2.dp2px(20.0f, context);

        int count = 0;

        for(int i = 0 ; i < equipmentList.size() ; i++) {
            ChessDetailBean.FitEquipment equipment = equipmentList.get(i);

            ImageView view = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (count > 0)
                params.leftMargin = spanSize;

            // Lol icons load as they are, while other aliases get a circle crop; neither path sets
            // a placeholder.
            if("lolchess".equals(gameAlias)) {
                Glide.with(context).load(equipment.getEquipment_pic())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .into(view);
            } else {
                Glide.with(context).load(equipment.getEquipment_pic())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)).apply(RequestOptions.circleCropTransform())
                        .into(view);
            }

            view.setLayoutParams(params);
            layout.addView(view);
            count++;
        }
    }
}
