/*
 * Shows the detail body for one chess piece: it reads a piece id, a game alias and a choice flag
 * from the fragment arguments, fetches the piece detail over the network, and fills a skill block,
 * a per-star attribute table and a list of fetters with their tiers. onViewCreated drives the
 * flow. It binds the views, then runs readArguments, loadDetail and applyGameStyle in that order,
 * because both later steps read the fields the first one sets. For the "lolchess" alias, when the
 * screen was not entered by choosing a piece, a second request fills a recommended-build list that
 * starts collapsed to its first entry and is expanded or collapsed by onClick. Both requests
 * subscribe on the io scheduler, deliver on the main thread and are held in one
 * CompositeDisposable that onDestroyView clears.
 */
package com.pelrodex.zzq.chess.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.BaseFragment;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.VSpacesItemDecoration;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.chess.adapter.RecomondCastParentAdapter;
import com.pelrodex.zzq.entity.ChessDetailBean;
import com.pelrodex.zzq.entity.ChessRecomondCastBean;
import com.pelrodex.zzq.entity.FetterDescBean;
import com.pelrodex.zzq.net.ZzqNetHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the "more" toggle of the recommended builds; onViewCreated
 * registers this fragment on that view, and onClick acts only on the id tv_more.
 */
public class ChessBodyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Retry action handed to the load status view. It is built once in onCreate, reused by every
     * view that onViewCreated binds, and reruns the whole detail request.
     */
    private View.OnClickListener retryListener;
    /**
     * Created once in onCreate but attached to the scroll view only in onViewCreated, and only
     * when scrollEnabled is true at that moment.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener;
    /**
     * Holds every network subscription of this fragment. Because it is created in onCreate it
     * outlives single views, and onDestroyView clears it rather than disposing it, so the next
     * onViewCreated can still add new requests to it.
     */
    private CompositeDisposable disposables;

    /**
     * Last value passed to requestDisallowInterceptTouchEvent, so the scroll listener calls it
     * only when the wanted state changes rather than on every scroll event.
     */
    private boolean interceptDisallowed;
    private NestedScrollView scrollView;
    // 是否启用滑动
    private boolean scrollEnabled;

    /**
     * Piece id from the arguments; a null or empty id makes loadDetail show the empty state and
     * loadRecommendCasts return at once.
     */
    private String chessId;
    /**
     * Game alias; it picks the request version, the attribute rows, icon shapes and several
     * backgrounds throughout the class, and defaults to "autochess" when the argument is missing
     * or empty.
     */
    private String gameAlias;
    /**
     * When true the recommended-build section is never requested, even for the "lolchess" alias.
     */
    private boolean choiceChess;  // 是否是选择棋子进入

    // 推荐出装
    private List<ChessRecomondCastBean> recommendCasts = new ArrayList<>();
    private RecyclerView recommendRecycler;
    /**
     * Created in showRecommendCasts before the plan request starts, so the response callback and
     * onClick find it set.
     */
    private RecomondCastParentAdapter recommendAdapter;
    /**
     * The toggle's current text, either zzq_roll_open or zzq_roll_back, is the only record of
     * whether the build list is collapsed; onClick reads it to decide what to do.
     */
    private AppCompatTextView moreView;

    // 加载视图
    private LoadStatusView loadStatusView;

    // 羁绊列表
    private LinearLayout fettersLayout;
    // 属性列表
    private LinearLayout attrsLayout;

    // 内容显示区域
    private ConstraintLayout contentLayout;
    // 推荐布局
    private ConstraintLayout recommendLayout;

    // 详情绑定
    private ImageView skillImage;
    /**
     * Hidden only for the "lolchess" alias, in applyGameStyle; other aliases keep the layout's
     * setting.
     */
    private ImageView skillStroke;
    private TextView skillName;
    private TextView skillTime;
    private TextView skillDesc;
    /**
     * Star label views: applyGameStyle sets their backgrounds and showAttributes sets their text
     * from each star's level.
     */
    private TextView star1Label;
    private TextView star2Label;
    private TextView star3Label;

    /**
     * Copies the arguments into fields and must run before loadDetail and applyGameStyle, which
     * both read them. With no arguments bundle it returns before the alias default, so chessId and
     * gameAlias keep their current values, which are null on first use.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (null == args) return;

        this.chessId = args.getString("chess_id");
        this.gameAlias = args.getString("game_alias");
        this.choiceChess = args.getBoolean("choice_chess", false);

        // A null or empty alias becomes "autochess", which matches neither "lolchess" nor "yxzj"
        // and so takes the default branch of every alias check below.
        if (TextUtils.isEmpty(this.gameAlias)) {
            this.gameAlias = "autochess";
        }
    }

    // 请求详情数据
    private void loadDetail() {
        // Leaves the load status view in one state per outcome: no network, no id, loading, and
        // then empty, failed, or cleared with the content bound. The network check comes first, so
        // an offline device shows no-net even when the id is also missing. The retry action of the
        // status view calls this method again.
        if (!NetworkUtil.isNetworkAvailable(context)) { // 无网
            loadStatusView.showNoNet();
            return;
        }

        if (TextUtils.isEmpty(this.chessId)) { // 数据为空
            loadStatusView.showEmpty();
            return;
        }

        // 请求数据
        loadStatusView.showLoading();
        // The request version is "v2" only for the "lolchess" alias and "v1" for every other
        // alias. Adding the subscription to disposables lets onDestroyView cancel it, so the
        // callbacks do not touch views of a destroyed layout.
        disposables.add(ZzqNetHelper.INSTANCE.getChessDetail(
                this.gameAlias, "1", this.chessId, "lolchess".equals(this.gameAlias) ? "v2" : "v1"
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ChessDetailBean>>>() {
                    @Override
                    public void accept(Result<List<ChessDetailBean>> listResult) throws Exception {
                        // A null result, a null or empty data list and a null first element all
                        // end in the same empty state.
                        if (null == listResult) {
                            loadStatusView.showEmpty();
                            return;
                        }

                        List<ChessDetailBean> list = listResult.getData();
                        if (null == list || 0 == list.size()) {
                            loadStatusView.showEmpty();
                            return;
                        }

                        // Only the first element of the list is shown; any further elements are
                        // ignored.
                        ChessDetailBean bean = list.get(0);
                        if (null == bean) {
                            loadStatusView.showEmpty();
                            return;
                        }

                        // Status views are cleared just before binding, so the content underneath
                        // becomes visible only on the success path.
                        loadStatusView.clearViews();
                        bindDetail(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network errors end here and show the failed state with its retry action.
                        // Under RxJava's LambdaObserver, an exception thrown inside the success
                        // consumer, for example from bindDetail, is also routed to this consumer.
                        loadStatusView.showFailed();
                    }
                })
        );
    }

    // 加载详情
    private void bindDetail(@NonNull ChessDetailBean bean) {
        // Fills the skill block and then the attribute and fetter lists from one detail bean. Null
        // strings become empty text. The attribute and fetter containers are rebuilt only when
        // their list is non-empty; a null or empty list leaves them as they were.
        String skillPic = bean.getSkill_pic();
        // With no picture URL no load starts and the image view keeps what it showed.
        // DiskCacheStrategy.RESOURCE stores the transformed rounded image on disk, and the
        // placeholder stays until the download ends.
        if (!TextUtils.isEmpty(skillPic))
            Glide.with(context)
                .load(skillPic)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4)))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                .apply(RequestOptions.placeholderOf(R.drawable.img_placeholder_large))
                .into(skillImage);

        String skillNameStr = bean.getSkill_name();
        if (null == skillNameStr)
            skillNameStr = "";

        skillName.setText(skillNameStr);

        // 显示详情
        String skillTimeStr = bean.getSkill_time();
        if (null == skillTimeStr)
            skillTimeStr = "";

        // An empty skill time hides the view with GONE, so it takes no space instead of leaving a
        // blank line.
        if (TextUtils.isEmpty(skillTimeStr)) {
            skillTime.setVisibility(View.GONE);
        } else {
            skillTime.setVisibility(View.VISIBLE);
            skillTime.setText(skillTimeStr);
        }

        String skillDescStr = bean.getSkill_des();
        if (null == skillDescStr)
            skillDescStr = "";

        skillDesc.setText(skillDescStr);

        // 属性列表
        List<ChessDetailBean.Attribute> attributes = bean.getAttributes();
        // showAttributes reads element 0 without a size check, so this non-empty check is its
        // precondition.
        if (null != attributes && !attributes.isEmpty())
            showAttributes(attributes);

        // 羁绊列表
        List<ChessDetailBean.Fetter> fetters = bean.getFetter();
        if (null != fetters && !fetters.isEmpty())
            showFetters(fetters);
    }

    /**
     * Builds the two listeners kept in fields; it runs once in onCreate, so the 10dp threshold is
     * measured once. The scroll listener lets parent views intercept touches while the previous
     * offset is under the threshold and stops them once it is past it. For example, if dp2px turns
     * 10dp into 30px, a scroll from 20 to 45 still allows interception because oldScrollY is 20.
     * The next event, from 45, disallows it, and interception is allowed again once oldScrollY
     * drops below 30.
     */
    private void createListener() {
        int density = DensityUtil2.dp2px(10.0F, context);
        scrollListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The previous offset is compared, not the new one, so the state switches one
                // event after the threshold is crossed.
                if (oldScrollY < density) {
                    if (interceptDisallowed) {

                        interceptDisallowed = false;
                        // The request travels up from scrollView to its parents; the flag guard
                        // keeps the same request from being repeated on every scroll step.
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }

                } else {
                    if (!interceptDisallowed) {

                        interceptDisallowed = true;
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        };

        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadDetail();
            }
        };
    }

    /**
     * Rebuilds the fetter container from scratch. removeAllViews comes first, so repeated binds do
     * not stack rows. Each non-null fetter becomes one inflated row with a 20dp top margin, the
     * first row included, and null entries are skipped without leaving a gap.
     */
    private void showFetters(List<ChessDetailBean.Fetter> list) {

        fettersLayout.removeAllViews();
        int topMargin = DensityUtil2.dp2px(20.0F, context);

        for (int index = 0; index < list.size(); index++) {

            ChessDetailBean.Fetter fetter = list.get(index);
            if (null == fetter) continue;

            // Inflating with the parent and attachToRoot false resolves the row's layout
            // attributes without adding it yet; the params built below replace them before
            // addView.
            View item = LayoutInflater.from(context).inflate(R.layout.zzq_item_chess_fetters, fettersLayout, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = topMargin;

            LinearLayout layout = item.findViewById(R.id.chess_fetters_desc_layout);
            ImageView image = item.findViewById(R.id.chess_fetter_image);
            TextView name = item.findViewById(R.id.chess_fetter_name);

            String iconUrl = fetter.getLatitude_pic();
            // The icon is drawn as loaded for "lolchess" and circle-cropped for every other alias;
            // with no URL no load starts.
            if (!TextUtils.isEmpty(iconUrl)) {

                if ("lolchess".equals(gameAlias)) {

                    Glide.with(context)
                            .load(iconUrl)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                            .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                            .into(image);
                } else {

                    Glide.with(context)
                            .load(iconUrl)
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                            .apply(RequestOptions.placeholderOf(R.drawable.zzq_jn_zwt))
                            .apply(RequestOptions.circleCropTransform())
                            .into(image);
                }
            }

            String nameStr = fetter.getLatitude();
            // A null or empty fetter name shows "--".
            if (TextUtils.isEmpty(nameStr))
                nameStr = "--";

            name.setText(nameStr);

            List<FetterDescBean> fetterDescBeans = fetter.getFetter_data();
            // Tier rows go into this row's own inner layout, not into fettersLayout.
            if (null != fetterDescBeans && !fetterDescBeans.isEmpty())
                addFetterDescViews(layout, fetterDescBeans); // 配置说明

            item.setLayoutParams(params);
            fettersLayout.addView(item);
        }
    }

    private void addFetterDescViews(LinearLayout layout, List<FetterDescBean> list) {

        int topMargin = DensityUtil2.dp2px(8.0F, context);

        for (int index = 0; index < list.size(); index++) {

            FetterDescBean bean = list.get(index);
            if (null == bean) continue;

            View item = LayoutInflater.from(context).inflate(R.layout.zzq_item_fetters_desc, layout, false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Only rows after index 0 get the 8dp margin. The index also counts skipped nulls, so
            // if element 0 is null the first visible tier row still gets the margin.
            if (index > 0) params.topMargin = topMargin;

            TextView num = item.findViewById(R.id.chess_fetter_num);
            TextView desc = item.findViewById(R.id.chess_fetter_desc);

            // The number badge gets b33_c2dp for "lolchess" and b33_circle for every other alias.
            if ("lolchess".equals(gameAlias)) {

                num.setBackgroundResource(R.drawable.b33_c2dp);
            } else {

                num.setBackgroundResource(R.drawable.b33_circle);
            }

            // A null tier number or description shows as empty text, not "--" as in the other
            // lists.
            String numStr = bean.getFetters_num();
            if (null == numStr) numStr = "";
            num.setText(numStr);

            String descStr = bean.getFetters_attribute();
            if (null == descStr) descStr = "";

            desc.setText(descStr);

            item.setLayoutParams(params);
            layout.addView(item);
        }
    }

    /**
     * Fetches build plans for the piece and shows them collapsed. A null result or null data list
     * returns without touching the views. An empty list hides the whole section and the toggle.
     * One plan is shown in full with the toggle hidden. Two or more show only the first plan, with
     * the toggle visible, clickable and labelled zzq_roll_open with the down icon. For example,
     * with three plans the adapter gets a one-element list while recommendCasts holds all three
     * for onClick to expand.
     */
    private void loadRecommendCasts(String chessId) {
        if (TextUtils.isEmpty(chessId)) return;

        disposables.add(
                ZzqNetHelper.INSTANCE.getPiecePlanList(gameAlias, chessId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<List<ChessRecomondCastBean>>>() {
                            @Override
                            public void accept(Result<List<ChessRecomondCastBean>> listResult) throws Exception {
                                if (null == listResult || null == listResult.getData()) return;

                                List<ChessRecomondCastBean> move = listResult.getData();

                                if (listResult.getData() == null || listResult.getData().size() == 0) {
                                    moreView.setVisibility(View.INVISIBLE);
                                    moreView.setClickable(false);
                                    recommendLayout.setVisibility(View.GONE);
                                    return;
                                }

                                if (null != move && !move.isEmpty()) {

                                    // recommendCasts keeps the full list for onClick; clearing it
                                    // first means a later response replaces the plans rather than
                                    // appending to them.
                                    recommendCasts.clear(); // 清空
                                    recommendCasts.addAll(move);

                                    if (listResult.getData().size() == 1) {

                                        recommendAdapter.setNewData(recommendCasts);

                                        moreView.setVisibility(View.INVISIBLE);
                                        moreView.setClickable(false);

                                    } else {
                                        // A separate one-element list is built so that
                                        // recommendCasts still holds every plan while the adapter
                                        // shows only the first.
                                        List<ChessRecomondCastBean> trimedData = new ArrayList<>() ;
                                        trimedData.add(recommendCasts.get(0));

                                        recommendAdapter.setNewData(trimedData);

                                        moreView.setVisibility(View.VISIBLE);
                                        moreView.setClickable(true);
                                        Drawable drawableBottom = getResources().getDrawable(R.drawable.zzq_collapse_ic_bottom);
                                        // setCompoundDrawables draws nothing for a drawable
                                        // without bounds, so the bounds are set to the drawable's
                                        // intrinsic size first.
                                        drawableBottom.setBounds(0, 0, drawableBottom.getIntrinsicWidth(), drawableBottom.getIntrinsicHeight());
                                        moreView.setText(getString(R.string.zzq_roll_open));
                                        moreView.setCompoundDrawables(null, null, drawableBottom, null);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // Errors are consumed here, so a failed plan request leaves the
                            // section as showRecommendCasts left it, visible and with the toggle
                            // hidden, and the error does not reach RxJava's global error handler.
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        })
        );
    }

    /**
     * Fills the star labels and then builds a fixed number of attribute rows, each with a name and
     * one value per star. Up to three attributes are read, element i for star i+1; extra elements
     * are ignored and missing ones stay null. A null star or an empty value shows "--", so with
     * two attributes the whole third column reads "--".
     */
    private void showAttributes(List<ChessDetailBean.Attribute> attributes) {

        // Clears earlier rows so that a repeated bind does not append a second table.
        attrsLayout.removeAllViews();

        // 配置间距
        int topMargin = DensityUtil2.dp2px(10.0F, context);

        ChessDetailBean.Attribute star1 = attributes.get(0);
        ChessDetailBean.Attribute star2 = null;
        ChessDetailBean.Attribute star3 = null;
        if (attributes.size() > 1)
            star2 = attributes.get(1);

        if (attributes.size() > 2)
            star3 = attributes.get(2);

        // A null star or an empty level leaves the label's existing text unchanged instead of
        // clearing it.
        if (null != star1) {

            String star1LabelStr = star1.getPiece_level();
            if (!TextUtils.isEmpty(star1LabelStr))
                star1Label.setText(star1LabelStr);
        }

        if (null != star2) {

            String star2LabelStr = star2.getPiece_level();
            if (!TextUtils.isEmpty(star2LabelStr))
                star2Label.setText(star2LabelStr);
        }

        if (null != star3) {

            String star3LabelStr = star3.getPiece_level();
            if (!TextUtils.isEmpty(star3LabelStr))
                star3Label.setText(star3LabelStr);
        }

        // Row count per alias: 9 for "lolchess", 6 for "yxzj" and 7 for every other alias. It has
        // to match the cases of the corresponding switch below, since an index without a case
        // would add a row with no texts set.
        int size;
        if ("lolchess".equals(gameAlias)) {
            size = 9;
        } else if ("yxzj".equals(gameAlias)) {
            size = 6;
        } else {
            size = 7;
        }

        for (int index = 0; index < size; index++) {

            View item = LayoutInflater.from(context).inflate(R.layout.zzq_item_chess_stars_attr, attrsLayout, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Every row, the first included, gets a 10dp top margin.
            params.topMargin = topMargin;
            item.setLayoutParams(params);

            TextView name = item.findViewById(R.id.chess_attrs_name);
            TextView star1Value = item.findViewById(R.id.chess_attrs_star1);
            TextView star2Value = item.findViewById(R.id.chess_attrs_star2);
            TextView star3Value = item.findViewById(R.id.chess_attrs_star3);

            // Rows for "lolchess" read, in order, piece_life, piece_armor, piece_magic,
            // piece_attack, piece_attack_distance, piece_attack_speed, critical_chance,
            // magic_value and gold.
            if ("lolchess".equals(gameAlias)) {

                switch (index) {
                    case 0:
                        name.setText("生命值");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_life())) {
                            star1Value.setText(star1.getPiece_life());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_life())) {
                            star2Value.setText(star2.getPiece_life());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_life())) {
                            star3Value.setText(star3.getPiece_life());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 1:
                        name.setText("护甲");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_armor())) {
                            star1Value.setText(star1.getPiece_armor());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_armor())) {
                            star2Value.setText(star2.getPiece_armor());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_armor())) {
                            star3Value.setText(star3.getPiece_armor());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 2:
                        name.setText("魔法抗性");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_magic())) {
                            star1Value.setText(star1.getPiece_magic());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_magic())) {
                            star2Value.setText(star2.getPiece_magic());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_magic())) {
                            star3Value.setText(star3.getPiece_magic());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 3:
                        name.setText("攻击力");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_attack())) {
                            star1Value.setText(star1.getPiece_attack());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_attack())) {
                            star2Value.setText(star2.getPiece_attack());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_attack())) {
                            star3Value.setText(star3.getPiece_attack());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 4:
                        name.setText("攻击距离");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_attack_distance())) {
                            star1Value.setText(star1.getPiece_attack_distance());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_attack_distance())) {
                            star2Value.setText(star2.getPiece_attack_distance());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_attack_distance())) {
                            star3Value.setText(star3.getPiece_attack_distance());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 5:
                        name.setText("攻击速度");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_attack_speed())) {
                            star1Value.setText(star1.getPiece_attack_speed());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_attack_speed())) {
                            star2Value.setText(star2.getPiece_attack_speed());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_attack_speed())) {
                            star3Value.setText(star3.getPiece_attack_speed());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 6:
                        name.setText("暴击率");

                        if (null != star1 && !TextUtils.isEmpty(star1.getCritical_chance())) {
                            star1Value.setText(star1.getCritical_chance());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getCritical_chance())) {
                            star2Value.setText(star2.getCritical_chance());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getCritical_chance())) {
                            star3Value.setText(star3.getCritical_chance());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 7:
                        name.setText("法力值");

                        if (null != star1 && !TextUtils.isEmpty(star1.getMagic_value())) {
                            star1Value.setText(star1.getMagic_value());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getMagic_value())) {
                            star2Value.setText(star2.getMagic_value());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getMagic_value())) {
                            star3Value.setText(star3.getMagic_value());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 8:
                        name.setText("所需金币");

                        if (null != star1 && !TextUtils.isEmpty(star1.getGold())) {
                            star1Value.setText(star1.getGold());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getGold())) {
                            star2Value.setText(star2.getGold());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getGold())) {
                            star3Value.setText(star3.getGold());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                }
            } else if ("yxzj".equals(gameAlias)) {

                // Rows for "yxzj" read piece_life, piece_attack, piece_magic_attack, piece_armor,
                // piece_magic and gold, so piece_armor and piece_magic sit under different labels
                // here than in the other two branches.
                switch (index) {
                    case 0:
                        name.setText("生命值");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_life())) {
                            star1Value.setText(star1.getPiece_life());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_life())) {
                            star2Value.setText(star2.getPiece_life());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_life())) {
                            star3Value.setText(star3.getPiece_life());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 1:
                        name.setText("物理攻击");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_attack())) {
                            star1Value.setText(star1.getPiece_attack());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_attack())) {
                            star2Value.setText(star2.getPiece_attack());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_attack())) {
                            star3Value.setText(star3.getPiece_attack());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 2:
                        name.setText("法术攻击");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_magic_attack())) {
                            star1Value.setText(star1.getPiece_magic_attack());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_magic_attack())) {
                            star2Value.setText(star2.getPiece_magic_attack());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_magic_attack())) {
                            star3Value.setText(star3.getPiece_magic_attack());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 3:
                        name.setText("物理防御");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_armor())) {
                            star1Value.setText(star1.getPiece_armor());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_armor())) {
                            star2Value.setText(star2.getPiece_armor());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_armor())) {
                            star3Value.setText(star3.getPiece_armor());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 4:
                        name.setText("法术防御");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_magic())) {
                            star1Value.setText(star1.getPiece_magic());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_magic())) {
                            star2Value.setText(star2.getPiece_magic());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_magic())) {
                            star3Value.setText(star3.getPiece_magic());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 5:
                        name.setText("所需金币");

                        if (null != star1 && !TextUtils.isEmpty(star1.getGold())) {
                            star1Value.setText(star1.getGold());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getGold())) {
                            star2Value.setText(star2.getGold());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getGold())) {
                            star3Value.setText(star3.getGold());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                }
            } else {
                // Every other alias uses the first six rows of the "lolchess" order and then gold,
                // without critical_chance or magic_value.
                switch (index) {
                    case 0:
                        name.setText("生命值");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_life())) {
                            star1Value.setText(star1.getPiece_life());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_life())) {
                            star2Value.setText(star2.getPiece_life());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_life())) {
                            star3Value.setText(star3.getPiece_life());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 1:
                        name.setText("护甲");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_armor())) {
                            star1Value.setText(star1.getPiece_armor());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_armor())) {
                            star2Value.setText(star2.getPiece_armor());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_armor())) {
                            star3Value.setText(star3.getPiece_armor());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 2:
                        name.setText("魔法抗性");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_magic())) {
                            star1Value.setText(star1.getPiece_magic());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_magic())) {
                            star2Value.setText(star2.getPiece_magic());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_magic())) {
                            star3Value.setText(star3.getPiece_magic());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 3:
                        name.setText("攻击力");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_attack())) {
                            star1Value.setText(star1.getPiece_attack());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_attack())) {
                            star2Value.setText(star2.getPiece_attack());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_attack())) {
                            star3Value.setText(star3.getPiece_attack());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 4:
                        name.setText("攻击距离");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_attack_distance())) {
                            star1Value.setText(star1.getPiece_attack_distance());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_attack_distance())) {
                            star2Value.setText(star2.getPiece_attack_distance());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_attack_distance())) {
                            star3Value.setText(star3.getPiece_attack_distance());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 5:
                        name.setText("攻击速度");

                        if (null != star1 && !TextUtils.isEmpty(star1.getPiece_attack_speed())) {
                            star1Value.setText(star1.getPiece_attack_speed());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getPiece_attack_speed())) {
                            star2Value.setText(star2.getPiece_attack_speed());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getPiece_attack_speed())) {
                            star3Value.setText(star3.getPiece_attack_speed());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                    case 6:
                        name.setText("所需金币");

                        if (null != star1 && !TextUtils.isEmpty(star1.getGold())) {
                            star1Value.setText(star1.getGold());
                        } else {
                            star1Value.setText("--");
                        }

                        if (null != star2 && !TextUtils.isEmpty(star2.getGold())) {
                            star2Value.setText(star2.getGold());
                        } else {
                            star2Value.setText("--");
                        }

                        if (null != star3 && !TextUtils.isEmpty(star3.getGold())) {
                            star3Value.setText(star3.getGold());
                        } else {
                            star3Value.setText("--");
                        }

                        break;
                }
            }

            attrsLayout.addView(item);
        }
    }

    /**
     * Applies alias-specific looks. It runs right after loadDetail starts its request, so it runs
     * before any detail arrives. "lolchess" hides the skill stroke, sets the copper, silver and
     * gold star backgrounds and, unless choiceChess is set, starts the recommended builds. "yxzj"
     * sets the same star backgrounds but keeps the build section hidden. Other aliases keep the
     * layout's star backgrounds and stroke, and their build section stays hidden from
     * onViewCreated.
     */
    private void applyGameStyle() {
        if ("lolchess".equals(gameAlias)) {

            skillStroke.setVisibility(View.GONE);

            star1Label.setBackgroundResource(R.drawable.zzq_copper_start_ic);
            star2Label.setBackgroundResource(R.drawable.zzq_silver_start_ic);
            star3Label.setBackgroundResource(R.drawable.zzq_gold_start_ic);

            if (!choiceChess)
                showRecommendCasts();

        } else if ("yxzj".equals(gameAlias)) { // 不显示推荐出装

            recommendLayout.setVisibility(View.GONE);

            star1Label.setBackgroundResource(R.drawable.zzq_copper_start_ic);
            star2Label.setBackgroundResource(R.drawable.zzq_silver_start_ic);
            star3Label.setBackgroundResource(R.drawable.zzq_gold_start_ic);

        }

        // "yxzj" puts zzq_b1_c30dp behind the skill image, and every other alias uses b1_c4dp.
        if ("yxzj".equals(gameAlias)) {

            skillImage.setBackgroundResource(R.drawable.zzq_b1_c30dp);
        } else {

            skillImage.setBackgroundResource(R.drawable.b1_c4dp);
        }
    }

    /**
     * Prepares the build list and then requests it. The adapter must exist before
     * loadRecommendCasts subscribes, because the response callback and onClick both use it. The
     * section becomes visible at once, before any response, and loadRecommendCasts hides it again
     * only for an empty list.
     */
    private void showRecommendCasts() {

        recommendLayout.setVisibility(View.VISIBLE);

        recommendRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Item decorations accumulate on a RecyclerView, so the count check keeps a single 5-unit
        // spacing decoration if this runs again on the same list.
        if (0 == recommendRecycler.getItemDecorationCount()) {
            recommendRecycler.addItemDecoration(new VSpacesItemDecoration(5));
        }

        // A fresh adapter starting from null data replaces any earlier one and gets the alias
        // before it is attached.
        recommendAdapter = new RecomondCastParentAdapter(null);
        recommendAdapter.setGameAlias(gameAlias);
        recommendRecycler.setAdapter(recommendAdapter);

        loadRecommendCasts(this.chessId);
    }

    // 是否启用滚动
    public void setScrollEnabled(boolean enabled) {

        // Read only in onViewCreated, so it has to be set before the view is created; a later call
        // takes effect only for the next view.
        this.scrollEnabled = enabled;
    }

    /**
     * Toggles the build list between all plans and the first plan only. The state is read from the
     * toggle's trimmed text: zzq_roll_open expands, zzq_roll_back collapses, and any other text
     * does nothing. For example, with three plans and the text zzq_roll_open, the adapter gets all
     * three and the text and icon switch to zzq_roll_back with the up arrow.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_more) {
            Drawable drawableTop = getResources().getDrawable(R.drawable.zzq_collapse_ic_top);
            Drawable drawableBottom = getResources().getDrawable(R.drawable.zzq_collapse_ic_bottom);

            drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
            drawableBottom.setBounds(0, 0, drawableBottom.getIntrinsicWidth(), drawableBottom.getIntrinsicHeight());

            String buttonText = moreView.getText().toString().trim();
            // Nothing happens while recommendCasts is empty, and the get(0) in the collapse branch
            // depends on this check.
            if (null != recommendCasts && recommendCasts.size() > 0) {
                if (TextUtils.equals(buttonText, getString(R.string.zzq_roll_open))) {

                    recommendAdapter.setNewData(recommendCasts);
                    moreView.setText(getString(R.string.zzq_roll_back));
                    moreView.setCompoundDrawables(null, null, drawableTop, null);
                } else if (TextUtils.equals(buttonText, getString(R.string.zzq_roll_back))) {
                    List<ChessRecomondCastBean> trimedData = new ArrayList<>() ;
                    trimedData.add(recommendCasts.get(0));

                    recommendAdapter.setNewData(trimedData);
                    moreView.setText(getString(R.string.zzq_roll_open));
                    moreView.setClickable(true);
                    moreView.setCompoundDrawables(null, null, drawableBottom, null);
                }
            }
        }
    }

    /**
     * Runs before any view exists. The listeners and the disposable container are created here
     * once and shared by every view this fragment later creates.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createListener();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Inflates without attaching, because the fragment framework adds the returned view to the
     * container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(context).inflate(R.layout.zzq_fragment_chess_body, container, false);
    }

    /**
     * Binds the views, then reads the arguments, starts the detail request and applies the alias
     * style, in that order; the last two need the fields that readArguments sets.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadStatusView = view.findViewById(R.id.load_status_view);

        recommendLayout = view.findViewById(R.id.layout_recommend_cast);
        // The build section starts hidden; only showRecommendCasts makes it visible.
        recommendLayout.setVisibility(View.GONE);
        recommendRecycler = view.findViewById(R.id.rv_recommend_cast);

        fettersLayout = view.findViewById(R.id.chess_fetters_layout);
        attrsLayout = view.findViewById(R.id.chess_attrs_list_layout);

        contentLayout = view.findViewById(R.id.chess_body_content_layout);
        scrollView = view.findViewById(R.id.chess_body_scroll_view);

        // 详情
        skillImage = view.findViewById(R.id.chess_skill_image);
        skillStroke = view.findViewById(R.id.img_skill_stroke);
        skillName = view.findViewById(R.id.chess_skill_name);
        skillTime = view.findViewById(R.id.chess_skill_time);
        skillDesc = view.findViewById(R.id.chess_skill_desc);
        star1Label = view.findViewById(R.id.chess_star1_label);
        star2Label = view.findViewById(R.id.chess_star2_label);
        star3Label = view.findViewById(R.id.chess_star3_label);
        moreView = view.findViewById(R.id.tv_more);
        // The toggle starts invisible and unclickable; loadRecommendCasts enables it only when
        // there are two or more plans.
        moreView.setOnClickListener(this);
        moreView.setVisibility(View.INVISIBLE);
        moreView.setClickable(false);

        // 是否启用滑动
        if (this.scrollEnabled) {
            // The scroll listener is attached only when setScrollEnabled(true) was called before
            // this point.
            scrollView.setOnScrollChangeListener(scrollListener);
        }

        loadStatusView.setRetryClickListener(retryListener);

        // 读取参数
        readArguments();
        // 请求数据
        loadDetail();
        // 应用显示样式
        applyGameStyle();
    }

    @Override
    public void onDestroyView() {
        // Pending requests are dropped with the view; onViewCreated starts them again.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Returns null until onViewCreated has bound the views, and after onDestroyView it still
     * returns the last bound layout, because the field is not reset.
     */
    public View getContentLayout() {
        return this.contentLayout;
    }
}
