/*
 * Lists a tribe's pending applicants so each one can be passed or rejected, either one at a time
 * or all at once. The tribe id comes from the "tribe_id" extra or, failing that, from the
 * same-named query parameter of the intent's data URI. On that URI path the header detail is
 * requested from TribeManagePresenter and arrives through showManageDetail. Verdicts go out
 * through submitAudit as "1" for pass or "0" for reject, with one user id or several joined by
 * commas. Each onManageSuccess reloads the list, and onError shows a failed view whose retry also
 * reloads. The activity itself handles taps on the two bulk buttons and the tribe code in onClick.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.api.TribeManageView;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.tribe.adapter.TribeMemberVerifyAdapter;
import com.pelrodex.blct.tribe.presenter.TribeManagePresenter;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.glidetransform.GlideRequests;
import com.pelrodex.view.glidetransform.GlideRequest;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.topbar.QMUITopBar;

import java.util.List;

public class TribeMemberVerifyActivity extends BaseMvpActivity<TribeManagePresenter> implements TribeManageView, View.OnClickListener {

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
     * The two bulk buttons apply one verdict to every row the adapter currently holds.
     */
    private AppCompatTextView rejectButton;
    private AppCompatTextView passButton;

    /**
     * Comes from the extra or the data URI. If neither supplies it, the first member request is
     * still sent with null, while loadMembers skips later requests.
     */
    private String tribeId;
    private TribeMemberVerifyAdapter adapter;

    /**
     * Set from the extra or from a non-null showManageDetail, and read when the tribe code is
     * tapped.
     */
    private TribeDetailEntity tribeDetail;
    private ImageView bgView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindTribe writes into the view fields, so they must already be assigned when
        // handleIntent runs.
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
        codeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        statusView = findViewById(R.id.load_status_view);
        recyclerView = findViewById(R.id.recyclerView);
        rejectButton = findViewById(R.id.tv_one_key_reject);
        passButton = findViewById(R.id.tv_one_key_pass);
        bgView = findViewById(R.id.img_bg_color);

        identityView.setVisibility(View.VISIBLE);
        passButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        ImageButton imageButton = topBar.addLeftBackImageButton();
        imageButton.setOnClickListener((v) -> finish());
        imageButton.setImageResource(R.drawable.activity_back_white);
        topBar.setTitle("审核申请人员");
        topBar.getmTitleView().setTextColor(Color.WHITE);
        topBar.setBackgroundColor(0);
        adapter = new TribeMemberVerifyAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The row is looked up once for the verdict branch; the avatar and name branch looks it up
        // again just for the user id.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            int id = view.getId();
            TribeMemberInfoEntity memberInfoEntity = TribeMemberVerifyActivity.this.adapter.getItem(position);
            if (id == R.id.img_avater || id == R.id.tv_name) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", TribeMemberVerifyActivity.this.adapter.getItem(position).getUser_id());
                RouterUtil.openUserHome(TribeMemberVerifyActivity.this, bundle);
            } else {
                // Pass maps to "1" and reject to "0", the same codes submitVerdict sends for the
                // bulk buttons. Any other child id is submitted with an empty verdict.
                String verdict = "";
                if (id == R.id.tv_pass) {
                    verdict = "1";
                } else if (id == R.id.tv_reject) {
                    verdict = "0";
                }
                // Sends a single user id; the bulk path sends comma-joined ids through the same
                // presenter call.
                submitAudit(tribeId, verdict, memberInfoEntity.getUser_id());
            }
        });
        recyclerView.setAdapter(adapter);
        // Loading stays up until showManageMembers shows rows or the empty state, or onError shows
        // the failed view. Retry requests again through loadMembers.
        statusView.showLoading();
        statusView.setRetryClickListener((v) -> loadMembers());
        // Code taps are handled by the activity's own onClick, which copies the label from
        // tribeDetail.
        codeView.setOnClickListener(this);
    }

    private void loadMembers() {
        if (TextUtils.isEmpty(tribeId)) {
            return;
        }
        getPresenter().loadTribeMembers(tribeId);
    }

    private void showCopySuccessDialog() {
        AnzoUiDialog7Fragment dialogFragment = new AnzoUiDialog7Fragment();
        dialogFragment.setTitleText("复制成功");
        dialogFragment.setContentMessage("该部落标签已经复制成功，进入游戏粘贴即可直接搜索");
        dialogFragment.setButtonText("知道了");
        dialogFragment.showStyleDialog(TribeMemberVerifyActivity.this);
    }

    public static Intent newIntent(Context context, String tribeId, TribeDetailEntity data) {
        Intent intent = new Intent();
        intent.putExtra("tribe_id", tribeId);
        intent.putExtra("data", data);
        intent.setClass(context, TribeMemberVerifyActivity.class);
        return intent;
    }

    private void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("tribe_id")) {
            tribeId = intent.getStringExtra("tribe_id");
        }

        // This fallback handles a launch by URI. The query parameter supplies the id, and the
        // header detail is requested so showManageDetail can bind it. getIntent() is the same
        // intent passed in from onCreate.
        if (TextUtils.isEmpty(tribeId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                tribeId = uri.getQueryParameter("tribe_id");
                getPresenter().loadTribeDetail(tribeId);
            }
        }

        // This request runs on every path, even when tribeId is still null. loadMembers, which is
        // used for retry and after verdicts, does check for an empty id.
        getPresenter().loadTribeMembers(tribeId);

        if (intent != null && intent.hasExtra("data")) {
            // The detail is stored before binding so a tap on the code copies the label of the
            // header shown.
            tribeDetail = intent.getParcelableExtra("data");
            bindTribe(tribeDetail);
        }
    }

    /**
     * A plain pass-through to the presenter. userIds holds one id or several joined by commas.
     */
    private void submitAudit(String tribeId, String verdict, String userIds) {
        getPresenter().updateTribe(tribeId, verdict, userIds);
    }

    /**
     * A null detail changes nothing. The badge URL picks between the framed style with the icon
     * and visible level, and the badge-as-avatar style with the level hidden.
     */
    private void bindTribe(TribeDetailEntity manageDetail) {
        if (manageDetail != null) {
            nameView.setText(manageDetail.getName());
            if (!TextUtils.isEmpty(manageDetail.getRole())) {
                identityView.setText(String.format("我的身份：%s", manageDetail.getRole()));
            }


            if (TextUtils.isEmpty(manageDetail.getBadge_url())) {
                bgView.setBackgroundResource(R.drawable.bg_l6_w4dp_c10dp);
                // An empty background or icon URL skips that request and keeps the view's current
                // image. Both requests use the same placeholder while loading and on error.
                if (!TextUtils.isEmpty(manageDetail.getBackground_icon())) {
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
                // Clearing both the background and the bitmap removes the framed look before the
                // badge loads into the avatar.
                bgView.setBackgroundDrawable(null);
                bgView.setImageBitmap(null);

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
            // Example: people "12", league empty, type "T", location "X" give "12人•T•X". With
            // people empty the text starts with a bullet.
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
        return R.layout.blct_ac_tribe_verify;
    }

    @Override
    protected TribeManagePresenter createPresenter() {
        return new TribeManagePresenter();
    }

    @Override
    public void showManageDetail(TribeDetailEntity manageDetail) {
        // A null detail keeps the previous tribeDetail, and bindTribe then returns without
        // changing anything, so the header stays as it was.
        if (manageDetail != null) {
            tribeDetail = manageDetail;
        }
        bindTribe(manageDetail);
    }

    /**
     * A null or empty list shows the "no pending applicants" empty state and clears the adapter's
     * earlier rows.
     */
    @Override
    public void showManageMembers(List<TribeMemberInfoEntity> entities) {
        if (entities != null && !entities.isEmpty()) {
            statusView.clearViews();
            adapter.setNewData(entities);
        } else {
            adapter.setNewData(null);
            statusView.setEmptyAttention(R.drawable.no_data, "暂无待审核信息");
            statusView.showEmpty();
        }
    }

    // Applies the verdict to every listed applicant at once; user ids are joined by commas
    private void submitVerdict(boolean pass) {
        // Example: rows with user ids "u1", "u2" and "u3" give "u1,u2,u3", and a single row gives
        // just its id with no comma. With no rows the builder stays empty, and an empty id string
        // is still submitted.
        StringBuilder builder = new StringBuilder();
        if (adapter.getData() != null && !adapter.getData().isEmpty()) {
            int size = adapter.getData().size();
            for (int i = 0; i < size; i++) {
                TribeMemberInfoEntity entity = adapter.getData().get(i);
                builder.append(i == size - 1 ? entity.getUser_id() : entity.getUser_id() + ",");
            }
        }
        if (pass) {
            submitAudit(tribeId, "1", builder.toString());
        } else {
            submitAudit(tribeId, "0", builder.toString());
        }
    }

    @Override
    public void onManageSuccess() {
        // After every verdict, single or bulk, the list is requested again. showManageMembers then
        // replaces the rows with the presenter's current list or shows the empty state.
        loadMembers();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_one_key_reject) {
            submitVerdict(false);
        } else if (id == R.id.tv_one_key_pass) {
            submitVerdict(true);
        } else if (id == R.id.tv_tribe_code) {
            // The analytics event is recorded before the checks, so taps with nothing to copy are
            // still counted. The label is read from the stored tribe detail.
            Analytics.onEvent(this, getResources().getString(R.string.blct_tribe_detail_copy));
            if (tribeDetail == null) {
                return;
            }
            String uk_label = tribeDetail.getUk_label();
            if (TextUtils.isEmpty(uk_label)) {
                return;
            }
            if (!ScreenshotUtils.copyToClipboard(this, uk_label)) {
                ToastUtil.show(this, "复制失败");
                return;
            }
            showCopySuccessDialog();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Shown for any presenter failure this view receives, including a failed verdict. Its
        // retry button reloads the members through loadMembers.
        statusView.showFailed();
    }
}
