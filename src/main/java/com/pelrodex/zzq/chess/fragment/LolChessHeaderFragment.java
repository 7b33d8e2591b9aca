/*
 * Builds the detail header for one chess piece on top of ChessHeaderFragment. onViewCreated finds
 * the views and binds the shared header, races and labels through inherited helpers. It also loads
 * the big picture, the name and, for the "lolchess" alias, the fitting equipment from the
 * inherited detail. onDetailLoaded repeats that binding when detail arrives, but only once the
 * view exists, which it checks through rootView. Separately, loadDetail fetches hot comments for
 * itemId, keeps the total count in totalSize and feeds the comment texts into a marquee; the click
 * listener built in onCreate later passes totalSize to ChessCommentActivity.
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NumberFormatUtil;
import com.pelrodex.base.util.NetworkUtil;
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

/**
 * Description：英雄联盟战棋头部碎片
 */
public class LolChessHeaderFragment extends ChessHeaderFragment {

    /**
     * Fallback image: hidden when the view is built and shown only if the big picture for bgImage
     * fails to load.
     */
    private ImageView image;
    private ImageView bgImage;
    private ImageView logo;
    private TextView name;
    private TextView nickName;
    private TextView quality;
    private TextView valueScore;
    private TextView nameLabels;
    private LinearLayout labelImageLayout;
    private LinearLayout attackLabels;
    /**
     * Built in onCreate, so it already exists when onViewCreated hands it to the score text and
     * the comment-count layout.
     */
    private View.OnClickListener clickListener;
    /**
     * Set in onViewCreated; onDetailLoaded treats null as "view not built yet", and createView
     * returns it.
     */
    private View rootView;
    private LinearLayout fitLayout;
    private LinearLayout dynamicFitLayout;
    private MarqueeView commentMarquee;
    private TextView commentSize;
    /**
     * Total comment count from the last successful hot-comment request; stays 0 until then and is
     * forwarded to the comment screen as "total_size".
     */
    private int totalSize;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onViewCreated, which attaches clickListener to views; in the Fragment
        // lifecycle onCreate always comes first.
        createListener();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, using the inherited context rather than
        // the passed inflater.
        return LayoutInflater.from(context).inflate(R.layout.zzq_fragment_lol_chess_header, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentMarquee = (MarqueeView) view.findViewById(R.id.chess_marquee_comment);
        commentSize = (TextView) view.findViewById(R.id.chess_comment_size);
        attackLabels = (LinearLayout) view.findViewById(R.id.chess_attack_labels);
        dynamicFitLayout = (LinearLayout) view.findViewById(R.id.layout_dynamic_fit);
        labelImageLayout = (LinearLayout) view.findViewById(R.id.chess_label_image_layout);
        fitLayout = (LinearLayout) view.findViewById(R.id.layout_fit);
        // The fit section is shown only for the "lolchess" alias, matching the equipment loading
        // below, which also runs only for that alias.
        fitLayout.setVisibility("lolchess".equals(gameAlias) ? View.VISIBLE : View.GONE);
        valueScore = (TextView) view.findViewById(R.id.chess_value_score);
        image = (ImageView) view.findViewById(R.id.chess_image);
        image.setVisibility(View.GONE);
        bgImage = (ImageView) view.findViewById(R.id.chess_bg_image);
        logo = (ImageView) view.findViewById(R.id.chess_logo);
        nickName = (TextView) view.findViewById(R.id.chess_nick_name);
        name = (TextView) view.findViewById(R.id.chess_name);
        quality = (TextView) view.findViewById(R.id.chess_quality);
        nameLabels = (TextView) view.findViewById(R.id.chess_name_labels);
        // Score text and comment-count layout share one listener, which tells them apart by view
        // id.
        valueScore.setOnClickListener(clickListener);
        view.findViewById(R.id.chess_comment_count_layout).setOnClickListener(clickListener);
        rootView = view;
        bindHeader(logo, nickName, quality, valueScore);
        readArguments();
        bindRaces(labelImageLayout, nameLabels);
        bindLabels(attackLabels);
        if ("lolchess".equals(gameAlias)) {
            // detail may still be null here; a null list makes loadEquipments return at once, and
            // onDetailLoaded fills the layout later.
            loadEquipments(dynamicFitLayout, detail != null ? detail.getFit_equipment() : null);
        }
        // The comment request runs once per view creation; onDetailLoaded does not repeat it.
        loadDetail();
    }

    /**
     * --> 加载大图和名称
     */
    private void readArguments() {
        // Detail may not be loaded yet; onDetailLoaded calls this again once it arrives.
        if (detail == null) {
            return;
        }
        // 大图读取
        String big_pic = detail.getBig_pic();
        if (!TextUtils.isEmpty(big_pic)) {
            // Loaded as a Bitmap so the listener receives the decoded image directly.
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(big_pic)
                    .apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                            // The bitmap is set by hand; returning true tells Glide the listener
                            // handled the result, so Glide does not apply it to the target itself.
                            bgImage.setImageBitmap(bitmap);
                            return true;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
                            // On failure the otherwise hidden image view is shown instead;
                            // returning true stops Glide's own failure handling on the target.
                            image.setVisibility(View.VISIBLE);
                            return true;
                        }
                    })
                    .into(bgImage);
        }

        String sName = detail.getName();
        // A null name becomes "", so the TextView always receives a non-null string.
        if (sName == null) {
            sName = "";
        }
        name.setText(sName);
    }

    @Override
    public View createView() {
        // Returns the view kept in onViewCreated, or null before that.
        return rootView;
    }

    @Override
    protected void onDetailLoaded() {
        super.onDetailLoaded();
        // detail can arrive before the view is built; the binding is skipped then, because
        // onViewCreated binds whatever detail is already present.
        if (rootView == null) {
            return;
        }
        bindHeader(logo, nickName, quality, valueScore);
        readArguments();
        bindRaces(labelImageLayout, nameLabels);
        bindLabels(attackLabels);
        if ("lolchess".equals(gameAlias)) {
            // Equipment is rebuilt from the fresh detail only for the "lolchess" alias.
            loadEquipments(dynamicFitLayout, detail.getFit_equipment());
        }
    }

    /**
     * Rebuilds the layout with one 20dp square ImageView per equipment, spaced 5dp apart. A null
     * or empty list returns before removeAllViews, so any earlier icons stay. Example: for three
     * items the first gets leftMargin 0 and the second and third get 5dp each.
     */
    protected void loadEquipments(LinearLayout layout, List<ChessDetailBean.FitEquipment> equipments) {
        if (equipments == null || equipments.size() == 0) {
            return;
        }
        layout.removeAllViews();

        int margin = DensityUtil2.dp2px(5, context);
        int imageSize = DensityUtil2.dp2px(20, context);
        // Counts views added so far; every item adds exactly one view, so it matches i, and only
        // the first icon has no left margin.
        int position = 0;
        for (int i = 0; i < equipments.size(); i++) {
            ChessDetailBean.FitEquipment fitEquipment = equipments.get(i);

            ImageView imageView = new ImageView(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageSize, imageSize);
            if (position > 0) {
                lp.leftMargin = margin;
            }

            // "lolchess" icons load uncropped; any other alias gets circle-cropped icons.
            if ("lolchess".equals(gameAlias)) {
                com.bumptech.glide.Glide
                        .with(context)
                        .load(fitEquipment.getEquipment_pic())
                        .apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                        .into(imageView);
            } else {
                com.bumptech.glide.Glide
                        .with(context)
                        .load(fitEquipment.getEquipment_pic())
                        .apply(RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.circleCropTransform())
                        .into(imageView);
            }
            imageView.setLayoutParams(lp);
            layout.addView(imageView);
            position++;
        }
    }

    /**
     * --> 创建监听
     */
    private void createListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches by the clicked view's id, since one listener serves both clickable
                // views.
                final int viewId = v.getId();
                if (viewId == R.id.chess_value_score) {
                    showScorePopup(v);
                } else if (viewId == R.id.chess_comment_count_layout) {
                    // The comment screen receives the game alias, chessId, paramName, itemId and
                    // the latest totalSize, which is 0 if comments have not loaded yet.
                    Bundle arguments = new Bundle();
                    arguments.putString("game_alias", gameAlias);
                    arguments.putString("chess_id", chessId);
                    arguments.putString("param_name", paramName);
                    arguments.putString("item_id", itemId);
                    arguments.putInt("total_size", totalSize);
                    ActivityUtil.startActivity(getActivity(), ChessCommentActivity.class, arguments);
                }
            }
        };
    }



    /**
     * --> 加载评论
     */
    private void loadDetail() {
        // With no network the request is skipped silently; the count text and marquee keep their
        // layout defaults.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            return;
        }

        // No item id means there is nothing to fetch comments for.
        if (TextUtils.isEmpty(itemId) || TextUtils.isEmpty(itemId)) {
            return;
        }

        // Runs the request on the io scheduler and delivers on the main thread; the subscription
        // is added to the inherited disposables.
        disposables.add(ZzqNetHelper.INSTANCE
                .getChessHotComment(itemId, "20", gameAlias)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<ChessHotCommentBean>>() {
                    @Override
                    public void accept(Result<ChessHotCommentBean> result) throws Exception {
                        if (result == null) {
                            return;
                        }

                        ChessHotCommentBean detailBean = result.getData();
                        if (detailBean == null) {
                            return;
                        }

                        // The count is updated even when the returned list turns out to be empty.
                        totalSize = detailBean.getTotal_size();
                        commentSize.setText(NumberFormatUtil.format(totalSize));

                        List<CommentDetailBean> beans = detailBean.getList();
                        if (beans == null || beans.isEmpty()) {
                            return;
                        }
                        // Keeps only non-null beans with non-empty content, e.g. contents "a", "",
                        // a null bean, "b" yield ["a", "b"].
                        List<String> list = new ArrayList<>();
                        for (CommentDetailBean bean : beans) {
                            if (bean == null) {
                                continue;
                            }

                            String content = bean.getContent();

                            if (TextUtils.isEmpty(content)) {
                                continue;
                            }

                            list.add(content);
                        }

                        if (list.size() == 0) {
                            return;
                        }

                        // The marquee is made visible only when at least one text survived the
                        // filter.
                        commentMarquee.setVisibility(View.VISIBLE);
                        commentMarquee.startWithList(list);
                    }
                }, new Consumer<Throwable>() {
                    // Errors are ignored; the header keeps whatever it already shows.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }
}
