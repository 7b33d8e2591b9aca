/*
 * Shows a tribe's header card and a list of its members, built from the "tribe_id" and "data"
 * extras that newIntent packs. handleIntent stores the tribe id and asks TribeMemberPresenter for
 * members, which come back through showApplyList. The parcelled TribeDetailEntity fills the header
 * through bindTribe and is kept in tribeDetail, where the copy handler reads it. Row taps open a
 * user home page or a game card page, open card creation for the current account's own row, or
 * send a presenter request for another member. bindCopyClick and bindTribe both write to view
 * fields, so initView must have assigned those fields before either one runs.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.ucm.config.Analytics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.api.TribeMemberManageView;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.tribe.adapter.TribeMemberPreViewAdapter;
import com.pelrodex.blct.tribe.presenter.TribeMemberPresenter;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.glidetransform.GlideRequests;
import com.pelrodex.view.glidetransform.GlideRequest;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.topbar.QMUITopBar;

import java.util.List;

/**
 * 部落成员预览
 */
public class TribeMemberPreViewActivity extends BaseMvpActivity<TribeMemberPresenter> implements TribeMemberManageView {

    private QMUITopBar topBar;
    private AppCompatImageView avatarView;
    private AppCompatTextView nameView;
    private AppCompatTextView infoView;
    private AppCompatTextView levelView;
    private AppCompatTextView identityView;
    private AppCompatTextView codeView;
    private LoadStatusView statusView;
    private RecyclerView recyclerView;

    /**
     * Set only from the "tribe_id" extra. loadMembers skips its request while this is null or
     * empty, and removeMember is sent with it on each request tap.
     */
    private String tribeId;
    private TribeMemberPreViewAdapter adapter;

    /**
     * Holds the detail parcelled in by newIntent, or stays null when that extra is absent. While
     * it is null, a tap on the code only logs the analytics event.
     */
    private TribeDetailEntity tribeDetail;
    private ImageView bgView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindCopyClick registers a listener on codeView, so initView must already have assigned
        // it or setOnClickListener throws a NullPointerException. handleIntent comes after it
        // because bindTribe writes into the same view fields.
        bindCopyClick();
        handleIntent(getIntent());
    }

    @Override
    protected void initView() {
        topBar = findViewById(R.id.top_bar);
        avatarView = findViewById(R.id.img_tribe_avater);
        nameView = findViewById(R.id.tv_tribe_name);
        infoView = findViewById(R.id.tv_tribe_info);
        levelView = findViewById(R.id.tribe_header_level);
        identityView = findViewById(R.id.tv_tribe_identity);
        codeView = findViewById(R.id.tv_tribe_code);
        // setFlags replaces the paint's whole flag set with the underline flag; it does not add
        // the underline to the flags already set.
        codeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        statusView = findViewById(R.id.load_status_view);
        recyclerView = findViewById(R.id.recyclerView);
        bgView = findViewById(R.id.img_bg_color);

        // The identity line is made visible up front, but bindTribe fills its text only when the
        // role is non-empty; otherwise it keeps the layout's text.
        identityView.setVisibility(View.VISIBLE);
        ImageButton imageButton = topBar.addLeftBackImageButton();
        imageButton.setOnClickListener((v) -> finish());
        imageButton.setImageResource(R.drawable.activity_back_white);
        topBar.setTitle("查看部落成员");
        topBar.getmTitleView().setTextColor(Color.WHITE);
        // 0 is fully transparent ARGB, so the bar draws no background of its own behind the white
        // title and back icon.
        topBar.setBackgroundColor(0);
        // Starts with no rows; rows arrive only through showApplyList.
        adapter = new TribeMemberPreViewAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The listener's parameter named adapter shadows the field, which is why the body reaches
        // the field through TribeMemberPreViewActivity.this.adapter.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // An avatar or name tap sends the row's user id to the user home route and stops
                // there.
                if (view.getId() == R.id.img_avater || view.getId() == R.id.tv_name) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", TribeMemberPreViewActivity.this.adapter.getItem(position).getUser_id());
                    RouterUtil.openUserHome(TribeMemberPreViewActivity.this, bundle);
                    return;
                }
                if (view.getId() == R.id.tv_time) {
                    TribeMemberInfoEntity memberInfoEntity = TribeMemberPreViewActivity.this.adapter.getItem(position);
                    if (memberInfoEntity == null) {
                        return;
                    }
                    String card_label = memberInfoEntity.getCard_label();
                    String card_name = memberInfoEntity.getCard_name();
                    String user_id = memberInfoEntity.getUser_id();
                    // A user id is required, plus at least one of label or name, but only the
                    // label is forwarded. For example, a row with card_name "X" and an empty
                    // card_label still navigates, carrying an empty player_card_label.
                    if ((TextUtils.isEmpty(card_label) && TextUtils.isEmpty(card_name)) || TextUtils.isEmpty(user_id)) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", user_id);
                    // game_alias is fixed to "blzz", the same value as the MODULE_BLZZ route this
                    // branch navigates to.
                    bundle.putString("game_alias", "blzz");
                    bundle.putString("player_card_label", card_label);

                    RouterUtil.navigate(TribeMemberPreViewActivity.this, RouteConfig.MODULE_BLZZ, "/blzzCardInfo", bundle);
                    return;
                }

                if (view.getId() == R.id.fill_game_card) {
                    TribeMemberInfoEntity entity = TribeMemberPreViewActivity.this.adapter.getItem(position);
                    if (entity == null) {
                        return;
                    }
                    String user_id = entity.getUser_id();
                    if (TextUtils.isEmpty(user_id)) {
                        return;
                    }
                    // The current account's own row opens game card creation on the MODULE_COC
                    // route. Any other member's row takes the request branch, and only while its
                    // is_invited flag is false.
                    if (user_id.equals(AccountManager.getInstance().getUserId())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("game_alias", "blzz");
                        RouterUtil.navigate(TribeMemberPreViewActivity.this, RouteConfig.MODULE_COC, "/createGameCard", bundle);
                    } else if (!entity.isIs_invited()) {
                        // An offline tap returns silently and leaves is_invited false, so the same
                        // row can be tapped again later.
                        if (!NetworkUtil.isNetworkAvailable(TribeMemberPreViewActivity.this)) {
                            return;
                        }
                        // The entity is marked before notifyItemChanged so the rebound row shows
                        // the sent state. Later taps on that row then fall through the
                        // isIs_invited check. Nothing in this class clears the flag if the request
                        // fails.
                        entity.setIs_invited(true);
                        getPresenter().removeMember(user_id, tribeId);
                        adapter.notifyItemChanged(position);
                        // The toast follows the presenter call directly; it does not wait for any
                        // result callback.
                        ToastUtil.show(TribeMemberPreViewActivity.this, "已发送提醒消息");
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The loading state stays until showApplyList either clears it or switches to the empty
        // view. The retry button requests again through loadMembers.
        statusView.showLoading();
        statusView.setRetryClickListener((v) -> loadMembers());
    }

    private void bindCopyClick() {
        // The listener reads tribeDetail when the tap happens, not when the listener is created.
        // It therefore copies whatever detail handleIntent stored, or does nothing beyond logging
        // if no detail was stored.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_tribe_code) {
                    // The analytics event fires before any check, so taps with no detail or with
                    // an empty label are still counted.
                    Analytics.onEvent(TribeMemberPreViewActivity.this, TribeMemberPreViewActivity.this.getResources().getString(R.string.blct_tribe_detail_copy));
                    if (tribeDetail == null) {
                        return;
                    }
                    String uk_label = tribeDetail.getUk_label();
                    if (TextUtils.isEmpty(uk_label)) {
                        return;
                    }
                    // copyToClipboard reports success as a boolean. false shows a failure toast;
                    // only true opens the dialog telling the user the label can be pasted in the
                    // game.
                    if (!ScreenshotUtils.copyToClipboard(TribeMemberPreViewActivity.this, uk_label)) {
                        ToastUtil.show(TribeMemberPreViewActivity.this, "复制失败");
                        return;
                    }
                    showCopySuccessDialog();
                }
            }
        };
        codeView.setOnClickListener(onClickListener);
    }

    /**
     * Used by the retry button; it sends no request when no tribe id was received.
     */
    private void loadMembers() {
        if (TextUtils.isEmpty(tribeId)) {
            return;
        }
        getPresenter().loadMembers(tribeId);
    }

    private void showCopySuccessDialog() {
        AnzoUiDialog7Fragment dialogFragment = new AnzoUiDialog7Fragment();
        dialogFragment.setTitleText("复制成功");
        dialogFragment.setContentMessage("该部落标签已经复制成功，进入游戏粘贴即可直接搜索");
        dialogFragment.setButtonText("知道了");
        dialogFragment.showStyleDialog(TribeMemberPreViewActivity.this);
    }

    /**
     * The detail is read back with getParcelableExtra, so it travels in the intent as a
     * Parcelable. A null tribeId is still stored under its key, so handleIntent finds hasExtra
     * true and asks the presenter for members of a null id.
     */
    public static Intent newIntent(Context context, String tribeId, TribeDetailEntity data) {
        Intent intent = new Intent();
        intent.putExtra("tribe_id", tribeId);
        intent.putExtra("data", data);
        intent.setClass(context, TribeMemberPreViewActivity.class);
        return intent;
    }

    private void handleIntent(Intent intent) {
        // The member request goes out before the header is bound; nothing here waits on it.
        if (intent != null && intent.hasExtra("tribe_id")) {
            tribeId = intent.getStringExtra("tribe_id");
            getPresenter().loadMembers(tribeId);
        }

        if (intent != null && intent.hasExtra("data")) {
            // The detail is stored before binding so the copy handler reads the same object the
            // header shows.
            tribeDetail = intent.getParcelableExtra("data");
            bindTribe(tribeDetail);
        }
    }

    /**
     * A null detail leaves every view untouched. Otherwise each header field is rewritten, except
     * the identity text, which keeps its previous value when the role is empty.
     */
    private void bindTribe(TribeDetailEntity manageDetail) {
        if (manageDetail != null) {
            nameView.setText(manageDetail.getName());
            if (!TextUtils.isEmpty(manageDetail.getRole())) {
                identityView.setText(String.format("我的身份：%s", manageDetail.getRole()));
            }


            // The badge decides the header style. With no badge URL, bgView gets the framed
            // drawable plus an optional background image, the avatar shows the tribe icon, and the
            // level is visible. With a badge URL, the background is cleared, the badge goes into
            // the avatar, and the level is hidden.
            if (TextUtils.isEmpty(manageDetail.getBadge_url())) {
                bgView.setBackgroundResource(R.drawable.bg_l6_w4dp_c10dp);
                if (!TextUtils.isEmpty(manageDetail.getBackground_icon())) {
                    // The background and icon requests show the same placeholder while loading and
                    // on error. An empty URL skips its request entirely, so that view keeps
                    // whatever it already showed.
                    GlideRequest<Drawable> backgroundRequest = GlideApp.with(this)
                            .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                            .load(manageDetail.getBackground_icon());
                    backgroundRequest.placeholder(R.drawable.zzq_b1_placeholder_4dp);
                    backgroundRequest.error(R.drawable.zzq_b1_placeholder_4dp);
                    backgroundRequest.into(bgView);
                }

                if (!TextUtils.isEmpty(manageDetail.getIcon())) {
                    GlideRequest<Drawable> iconRequest = GlideApp.with(this)
                            .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                            .load(manageDetail.getIcon());
                    iconRequest.placeholder(R.drawable.zzq_b1_placeholder_4dp);
                    iconRequest.error(R.drawable.zzq_b1_placeholder_4dp);
                    iconRequest.into(avatarView);
                }
                levelView.setVisibility(View.VISIBLE);
            } else {
                // Both the background drawable and any earlier bitmap are cleared so nothing from
                // the framed style remains behind the badge.
                bgView.setBackgroundDrawable(null);
                bgView.setImageBitmap(null);

                // Only the transformed resource is written to disk cache
                // (DiskCacheStrategy.RESOURCE). A placeholder is set but no error drawable.
                Glide.with(this)
                        .load(manageDetail.getBadge_url())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder_4dp))
                        .into(avatarView);
                levelView.setVisibility(View.GONE);
            }


            String people = manageDetail.getPeople();
            String league_level = manageDetail.getLeague_level();
            String type = manageDetail.getType();
            String location = manageDetail.getLocation();
            // Joins the non-empty parts with bullets. For example, people "30", league "L2", type
            // "T" and an empty location give "30人•L2•T". With people empty the text starts with a
            // bullet, as in "•L2•T".
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(people)) {
                builder.append(people).append("人");
            }
            if (!TextUtils.isEmpty(league_level)) {
                builder.append("•").append(league_level);
            }
            if (!TextUtils.isEmpty(type)) {
                builder.append("•").append(type);
            }
            if (!TextUtils.isEmpty(location)) {
                builder.append("•").append(location);
            }
            infoView.setText(builder);
            // The level text is written even when the badge branch has hidden the view.
            levelView.setText(manageDetail.getLevel());
            codeView.setText(manageDetail.getUk_label());
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id looked up in initView, or findViewById returns null and
        // the setup calls there throw.
        return R.layout.blct_ac_tribe_manage;
    }

    @Override
    protected TribeMemberPresenter createPresenter() {
        return new TribeMemberPresenter();
    }

    @Override
    public void showApplyList(List<TribeMemberInfoEntity> entities) {
        // A null or empty list only switches to the empty view; the adapter keeps whatever rows it
        // already held.
        if (entities != null && !entities.isEmpty()) {
            statusView.clearViews();
            adapter.setNewData(entities);
        } else {
            statusView.showEmpty();
        }
    }
}
