/*
 * Shows one tribe's header and a list of its members, and lets the viewer act on each member. The
 * tribe id and a parcelled TribeDetailEntity arrive as intent extras built by createIntent: the id
 * drives member loading through TribeMemberManagePresenter, and the entity fills the header via
 * bindTribeDetail. The presenter reports back through the TribeMemberView callbacks showMemberList
 * and showMemberEmpty, which fill the adapter or switch the status view. Row child clicks open
 * permission editing, a user's home page, a game card, or card creation / reminder sending.
 * tribeId and tribeDetail are the shared state the click handlers and reloads depend on.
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
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.tribe.adapter.TribeMemberManageAdapter;
import com.pelrodex.blct.tribe.api.TribeMemberView;
import com.pelrodex.blct.tribe.fragment.TribePermissionDialogFragment;
import com.pelrodex.blct.tribe.presenter.TribeMemberManagePresenter;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.glidetransform.GlideRequest;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.glidetransform.GlideRequests;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.topbar.QMUITopBar;

import java.util.List;

public class TribeMemberManageActivity extends BaseMvpActivity<TribeMemberManagePresenter> implements TribeMemberView {

    /**
     * Extra keys shared by createIntent, which writes them, and handleIntent, which reads them
     * back.
     */
    public static String TRIBE_ID_EXTRA  = "tribe_id";
    public static String DATA_EXTRA = "data";
    private LoadStatusView statusView;
    private QMUITopBar     topBar;
    private RecyclerView          recyclerView;
    private TribeMemberManageAdapter adapter;
    private AppCompatImageView    avatarView;
    private AppCompatTextView     nameView;
    private AppCompatTextView     infoView;
    private AppCompatTextView    codeView;
    private AppCompatTextView     levelView;
    private ImageView         bgImage;
    private View.OnClickListener          clickListener;
    /**
     * Null until handleIntent finds the data extra; the copy handler does nothing while it is
     * null.
     */
    private TribeDetailEntity             tribeDetail;
    private AppCompatTextView     identityView;
    /**
     * Stays null when the intent has no id extra, in which case loadMembers and onResume skip
     * loading.
     */
    private String                        tribeId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupClickListeners();
        handleIntent(getIntent());
    }

    private void setupClickListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.tv_tribe_code) {
                    Analytics.onEvent(TribeMemberManageActivity.this, getResources().getString(R.string.blct_tribe_detail_copy));
                    // The analytics event is logged before these checks, so a tap is counted even
                    // when nothing gets copied.
                    if (tribeDetail == null) {
                        return;
                    }

                    String ukLabel = tribeDetail.getUk_label();
                    if (TextUtils.isEmpty(ukLabel)) {
                        return;
                    }
                    // On failure a toast is shown and the success dialog is skipped, so the dialog
                    // appears only after a real copy.
                    final boolean success = ScreenshotUtils.copyToClipboard(TribeMemberManageActivity.this, ukLabel);
                    if (!success) {
                        ToastUtil.show(TribeMemberManageActivity.this, "复制失败");
                        return;
                    }

                    showCopySuccessDialog();
                }
            }
        };
        codeView.setOnClickListener(clickListener);
    }


    private void handleIntent(final Intent intent) {
        // The two extras are handled independently: a missing id still lets the header bind, and a
        // missing detail still loads members.
        if (intent != null && intent.hasExtra(TRIBE_ID_EXTRA)) {
            tribeId = intent.getStringExtra(TRIBE_ID_EXTRA);
            getPresenter().loadMembers(tribeId);
        }

        if (intent != null && intent.hasExtra(DATA_EXTRA)) {
            tribeDetail = intent.getParcelableExtra(DATA_EXTRA);
            bindTribeDetail(tribeDetail);
        }
    }

    /**
     * Fills the header from the entity and does nothing on null. The image layout depends on
     * whether a badge URL exists: without one, the level text is shown, a default background
     * drawable is set, and the background icon and tribe icon are loaded into separate views; with
     * one, the level text is hidden, the background is cleared, and only the badge is loaded into
     * the avatar view.
     */
    private void bindTribeDetail(final TribeDetailEntity data) {
        if (data != null) {

            this.nameView.setText(data.getName());

            // 身份
            if (!TextUtils.isEmpty(data.getRole())) {
                // The role line is left unchanged when the role is empty.
                identityView.setText(String.format("我的身份：%s", data.getRole()));
            }

            // 头像bg
            if (TextUtils.isEmpty(data.getBadge_url())) {
                bgImage.setBackgroundResource(R.drawable.bg_l6_w4dp_c10dp);
                this.levelView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getBackground_icon())) {
                    GlideRequest<Drawable> requestBuilder = GlideApp.with(this)
                            .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                            .load(data.getBackground_icon());
                    requestBuilder.placeholder(R.drawable.zzq_b1_placeholder_4dp);
                    requestBuilder.error(R.drawable.zzq_b1_placeholder_4dp);
                    requestBuilder.into(bgImage);
                }
                String icon = data.getIcon();
                if (!TextUtils.isEmpty(icon)) {
                    GlideRequest<Drawable> requestBuilder = GlideApp.with(this)
                            .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                            .load(data.getIcon());
                    requestBuilder.placeholder(R.drawable.zzq_b1_placeholder_4dp);
                    requestBuilder.error(R.drawable.zzq_b1_placeholder_4dp);
                    requestBuilder.into(avatarView);
                }
            } else {
                this.levelView.setVisibility(View.GONE);
                // Clearing both the background and the bitmap removes any default drawable, so
                // only the badge image is visible.
                bgImage.setBackgroundDrawable(null);
                bgImage.setImageBitmap(null);

                Glide.with(this).load(data.getBadge_url())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder_4dp))
                        .into(avatarView);
            }

            // 人数•联盟等级•类型•地区
            String peopleCount = data.getPeople();
            // Joins non-empty parts with "•". For example, people "30", league level "3", no type
            // and location "X" give "30人•3•X"; with an empty people count the text starts with
            // "•".
            StringBuilder nameBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(peopleCount)) {
                nameBuilder.append(peopleCount);
                nameBuilder.append("人");
            }

            String leagueLevel = data.getLeague_level();
            if (!TextUtils.isEmpty(leagueLevel)) {
                nameBuilder.append("•");
                nameBuilder.append(leagueLevel);
            }

            String type = data.getType();
            if (!TextUtils.isEmpty(type)) {
                nameBuilder.append("•");
                nameBuilder.append(type);
            }

            String location = data.getLocation();
            if (!TextUtils.isEmpty(location)) {
                nameBuilder.append("•");
                nameBuilder.append(location);
            }

            this.infoView.setText(nameBuilder);
            // The level text is set in both branches, even when the view was hidden above.
            this.levelView.setText(data.getLevel());

            this.codeView.setText(data.getUk_label());
        }
    }

    /**
     * Confirms the copy with a dialog whose message says the label can be pasted into the game to
     * search for the tribe.
     */
    private void showCopySuccessDialog() {
        AnzoUiDialog7Fragment fragment = new AnzoUiDialog7Fragment();
        fragment.setTitleText("复制成功");
        fragment.setContentMessage("该部落标签已经复制成功，进入游戏粘贴即可直接搜索");
        fragment.setButtonText("知道了");
        fragment.showStyleDialog(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_tribe_manage;
    }

    @Override
    protected void initView() {
        // Binds all views, including codeView, which setupClickListeners attaches its listener to.
        topBar = (QMUITopBar) findViewById(R.id.top_bar);

        avatarView = (AppCompatImageView) findViewById(R.id.img_tribe_avater);
        nameView = (AppCompatTextView) findViewById(R.id.tv_tribe_name);
        infoView = (AppCompatTextView) findViewById(R.id.tv_tribe_info);
        levelView = (AppCompatTextView) findViewById(R.id.tribe_header_level);
        identityView = findViewById(R.id.tv_tribe_identity);
        bgImage = (ImageView) findViewById(R.id.img_bg_color);
        statusView = findViewById(R.id.load_status_view);
        recyclerView = findViewById(R.id.recyclerView);

        identityView.setVisibility(View.VISIBLE);
        codeView = findViewById(R.id.tv_tribe_code);
        // Underlines the tribe code, the text whose click copies the tribe label.
        codeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        ImageButton backButton = topBar.addLeftBackImageButton();
        backButton.setOnClickListener(v -> finish());
        backButton.setImageResource(R.drawable.activity_back_white);
        topBar.setTitle("部落成员管理");
        topBar.getmTitleView().setTextColor(Color.WHITE);
        topBar.setBackgroundColor(Color.TRANSPARENT);

        // Starts empty; rows come only from showMemberList via setNewData.
        adapter = new TribeMemberManageAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // One listener handles every clickable child in a row, and each branch looks up the member
        // by adapter position.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, position) -> {

            if (view.getId() == R.id.tv_manage) {// 权限管理
                TribeMemberInfoEntity data = adapter.getItem(position);
                showPermissionDialog(position, data);
            } else if (view.getId() == R.id.img_avater || view.getId() == R.id.tv_name) {
                Bundle bundle = new Bundle();
                TribeMemberInfoEntity entity = adapter.getItem(position);
                bundle.putString("user_id", entity.getUser_id());
                RouterUtil.openUserHome(this, bundle);
            } else if (view.getId() == R.id.tv_time) {
                // 游戏名片详情
                final TribeMemberInfoEntity item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                String label = item.getCard_label();
                String name = item.getCard_name();
                String userId = item.getUser_id();
                // A game card is opened only when the member has a card label or name, and a user
                // id.
                if (TextUtils.isEmpty(label) && TextUtils.isEmpty(name)) {
                    return;
                }
                if (TextUtils.isEmpty(userId)) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                bundle.putString("game_alias", "blzz");
                bundle.putString("player_card_label", label);

                RouterUtil.navigate(TribeMemberManageActivity.this, RouteConfig.MODULE_BLZZ, "/blzzCardInfo", bundle);
            } else if (view.getId() == R.id.fill_game_card) {
                // 本人跳转填写名片, 他人发送提醒
                final TribeMemberInfoEntity item = adapter.getItem(position);
                if (item == null) {
                    return;
                }

                final String userId = item.getUser_id();
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                final String accountUserId = AccountManager.getInstance().getUserId();
                // For the viewer's own row this opens card creation and returns, so no reminder is
                // sent to oneself.
                if (userId.equals(accountUserId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("game_alias", "blzz");
                    RouterUtil.navigate(TribeMemberManageActivity.this, RouteConfig.MODULE_COC, "/createGameCard", bundle);
                    return;
                }

                boolean isInvited = item.isIs_invited();
                // Members already marked as invited are skipped, which stops repeat reminders from
                // this screen.
                if (isInvited) {
                    return;
                }

                // request 发送提醒消息
                boolean network = NetworkUtil.isNetworkAvailable(TribeMemberManageActivity.this);
                // With no network, the tap is ignored and the row is left unmarked, so it can be
                // tried again later.
                if (!network) {
                    return;
                }
                // The row is marked and redrawn right away, before any result from the presenter
                // call below, and the toast is shown straight after.
                item.setIs_invited(true);
                final TribeMemberManagePresenter presenter = getPresenter();
                presenter.removeMember(userId, tribeId);
                baseQuickAdapter.notifyItemChanged(position);
                ToastUtil.show(TribeMemberManageActivity.this, "已发送提醒消息");
            }
        });

        // The loading state stays until showMemberList switches it to empty or clears it.
        statusView.showLoading();
        statusView.setRetryClickListener(view -> loadMembers());
    }

    /**
     * Used for retry and for showMemberEmpty; without a tribe id there is nothing to request.
     */
    private void loadMembers() {
        if (TextUtils.isEmpty(tribeId)) {
            return;
        }

        getPresenter().loadMembers(tribeId);
    }

    /**
     * Builds the explicit intent that handleIntent expects: the id under TRIBE_ID_EXTRA and the
     * parcelable detail under DATA_EXTRA.
     */
    public static Intent createIntent(Context context, String tribeId, TribeDetailEntity detail) {
        Intent intent = new Intent();
        intent.putExtra(TRIBE_ID_EXTRA, tribeId);
        intent.putExtra(DATA_EXTRA, detail);
        intent.setClass(context, TribeMemberManageActivity.class);
        return intent;
    }

    @Override
    protected TribeMemberManagePresenter createPresenter() {
        return new TribeMemberManagePresenter();
    }

    @Override
    public void showMemberList(List<TribeMemberInfoEntity> members) {
        // A null or empty list shows the empty state and leaves the adapter's old rows in place; a
        // non-empty list clears the status overlay and replaces all rows.
        if (members == null || members.isEmpty()) {
            statusView.showEmpty();
        } else {
            statusView.clearViews();
            adapter.setNewData(members);
        }
    }

    @Override
    public void showMemberEmpty() {
        // The presenter's empty callback leads to another request for the same tribe id.
        loadMembers();
    }

    /**
     * The sure listener is set after show(); on confirm it sends the dialog's selected permissions
     * for this member, then dismisses the dialog.
     */
    private void showPermissionDialog(final int position, final TribeMemberInfoEntity userItem) {
        final TribePermissionDialogFragment sortDialogFragment = TribePermissionDialogFragment.newInstance(position, userItem);
        sortDialogFragment.show(getSupportFragmentManager(), "TribePermissionDialogFragment");
        sortDialogFragment.setOnSureClickListener(view -> {
            updateMemberPermission(tribeId, sortDialogFragment.getSelectedPermissions(), userItem.getUser_id());
            sortDialogFragment.dismiss();
        });
    }

    private void updateMemberPermission(String tribeId, final String permission, final String userId) {
        // An empty selection sends no update, but the dialog is still dismissed by the caller.
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        getPresenter().updateMemberInfo(tribeId, permission, userId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh
        if (!TextUtils.isEmpty(tribeId)) {
            getPresenter().loadMembers(tribeId);
        }
    }
}
