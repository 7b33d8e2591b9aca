/*
 * Shows a tribe's detail screen: header, member/level info, a copyable tribe code and a grid of
 * actions the current user is allowed to perform. The tribe id comes from the launch intent and is
 * sent to TribeDetailPresenter2 on create and on every resume. The presenter replies through
 * showDeleteDetail, which fills the header and the grid, or through onError, which shows the
 * failed state. Grid taps open edit, verify, manage or member screens, start publishing or ask to
 * quit; all of these read the tribeDetail stored by the last successful load.
 */
package com.pelrodex.blct.tribe.activity;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.ucm.config.Analytics;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelrodex.base.mvp.BaseMvpActivity;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.tribe.api.TribeDeleteView;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.tribe.adapter.TribeFuncGridAdapter;
import com.pelrodex.blct.tribe.presenter.TribeDetailPresenter2;
import com.pelrodex.blct.view.PublishPopup;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.glidetransform.GlideApp;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;
import com.pelrodex.view.recyclerview.ScrollerGridLayoutManager;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;
import com.pelrodex.view.topbar.QMUITopBar;

import java.util.ArrayList;

public class TribeZoneActivity extends BaseMvpActivity<TribeDetailPresenter2> implements TribeDeleteView {
    private QMUITopBar topBar;
    private LoadStatusView loadStatusView;

    private AppCompatImageView avatarView;
    private AppCompatTextView nameView;
    private AppCompatTextView infoView;
    private AppCompatTextView levelView;

    private AppCompatTextView identityView;
    private AppCompatTextView codeView;
    private ImageView bgColorView;

    private TribeFuncGridAdapter funcAdapter;
    private RecyclerView recyclerView;
    /**
     * Null until the first non-null result reaches showDeleteDetail; it is reassigned on every
     * reload and passed as-is to the screens opened from the grid.
     */
    private TribeDetailEntity tribeDetail;

    private AnzoUiDialog1Fragment quitConfirmDialog;
    private AnzoUiDialog1Fragment chiefQuitDialog;

    /**
     * Set only by readTribeId; stays at this initial value when the launch intent has no
     * "tribe_id" extra, and is still sent to the presenter in that case.
     */
    private String tribeId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.blct_ac_tribe_zone;
    }

    @Override
    protected TribeDetailPresenter2 createPresenter() {
        return new TribeDetailPresenter2();
    }

    private void initClickListeners() {
        // Only the code view gets this listener, so the id check filters nothing today but lets
        // other views share it later.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_tribe_code) {
                    // Logged before the null and empty checks, so every tap is counted even when
                    // nothing can be copied.
                    Analytics.onEvent(TribeZoneActivity.this, getResources().getString(R.string.blct_tribe_detail_copy));
                    if (tribeDetail == null) {
                        return;
                    }
                    String ukLabel = tribeDetail.getUk_label();
                    if (TextUtils.isEmpty(ukLabel)) {
                        return;
                    }
                    // A failed copy shows a toast and returns, so the success dialog appears only
                    // after the label is really on the clipboard.
                    boolean copySuccess = ScreenshotUtils.copyToClipboard(TribeZoneActivity.this, ukLabel);
                    if (!copySuccess) {
                        ToastUtil.show(TribeZoneActivity.this, "复制失败");
                        return;
                    }
                    showCopySuccessDialog();
                }
            }
        };
        // codeView is assigned only in initView, so initView must already have run inside
        // super.onCreate, or this line throws a NullPointerException.
        codeView.setOnClickListener(clickListener);
    }

    private void loadTribeDetail() {
        getPresenter().loadTribeDetail(tribeId);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initClickListeners();
        readTribeId(getIntent());
        // Loading starts only after readTribeId, so the presenter receives the id from the intent
        // rather than the initial value.
        loadTribeDetail();
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        // Replaces the loading indicator shown at the end of initView with the failed state.
        loadStatusView.showFailed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the detail is requested again on first display; later
        // resumes refresh the header and grid after the user returns from the screens this
        // activity opens.
        loadTribeDetail();
    }

    @Override
    protected void initView() {
        topBar = (QMUITopBar) findViewById(R.id.top_bar);
        ImageButton textView = topBar.addLeftBackImageButton();
        textView.setOnClickListener(v -> finish());
        textView.setImageResource(R.drawable.activity_back_white);
        topBar.setTitle("部落空间");
        topBar.getmTitleView().setTextColor(0xFFFFFFFF);
        topBar.setBackgroundColor(Color.TRANSPARENT);
        loadStatusView = (LoadStatusView) findViewById(R.id.load_status_view);

        avatarView = (AppCompatImageView) findViewById(R.id.img_tribe_avater);
        nameView = (AppCompatTextView) findViewById(R.id.tv_tribe_name);
        infoView = (AppCompatTextView) findViewById(R.id.tv_tribe_info);
        levelView = (AppCompatTextView) findViewById(R.id.tribe_header_level);
        identityView = (AppCompatTextView) findViewById(R.id.tv_tribe_identity);
        codeView = (AppCompatTextView) findViewById(R.id.tv_tribe_code);
        // Underlines the tribe code so it reads as a tappable label for copying.
        codeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bgColorView = (ImageView) findViewById(R.id.img_bg_color);
        identityView.setVisibility(View.VISIBLE);

        FlexboxLayoutManager flexLayout = new FlexboxLayoutManager(
                TribeZoneActivity.this);
        flexLayout.setFlexDirection(0);
        flexLayout.setFlexWrap(1);
        flexLayout.setJustifyContent(0);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        funcAdapter = new TribeFuncGridAdapter(null);
        // Three columns; SpacesItemDecoration adds 20 of spacing between the action cells.
        ScrollerGridLayoutManager layoutManager = new ScrollerGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setScrollEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(20, true));
        recyclerView.setAdapter(funcAdapter);
        funcAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items reach the adapter only through showDeleteDetail, which sets tribeDetail
                // first, so tribeDetail is non-null whenever a cell can be tapped.
                TribeDetailEntity.Permission permission = funcAdapter.getItem(position);
                String type = permission.getType();
                // Each permission type maps to exactly one action; an empty or unknown type makes
                // the tap do nothing.
                if (!TextUtils.isEmpty(type)) {
                    if (TextUtils.equals("edit", type)) {
                        TribeEditActivity.start(TribeZoneActivity.this, tribeDetail);
                    } else if (TextUtils.equals("verify", type)) {
                        startActivity(TribeMemberVerifyActivity.newIntent(TribeZoneActivity.this, tribeId, tribeDetail));
                    } else if (TextUtils.equals("manage", type)) {
                        startActivity(TribeMemberManageActivity.createIntent(TribeZoneActivity.this, tribeId, tribeDetail));
                    } else if (TextUtils.equals("release_dynamic", type)) {
                        showPublishTypeDialog();
                    } else if (TextUtils.equals("see_user", type)) {
                        startActivity(TribeMemberPreViewActivity.newIntent(TribeZoneActivity.this, tribeId, tribeDetail));
                    } else if (TextUtils.equals("sign_out_tribe", type)) {
                        // A chief only gets an information dialog; any other member is asked to
                        // confirm before the quit request is sent.
                        if (tribeDetail.isIs_chief()) {
                            showChiefQuitDialog();
                        } else {
                            showQuitConfirmDialog();
                        }
                    }
                }
            }
        });
        // The indicator stays until showDeleteDetail clears it or shows empty, or onError shows
        // failure; a null result leaves it loading.
        loadStatusView.showLoading();
    }


    @Override
    public void showDeleteDetail(TribeDetailEntity data) {
        if (data != null) {
            // Clears the grid first so an old permission list is not shown if the new one turns
            // out empty.
            funcAdapter.setNewData(null);
            tribeDetail = data;
            String name = data.getName();

            if (!TextUtils.isEmpty(data.getRole())) {
                identityView.setText(String.format("我的身份：%s", data.getRole()));
            }

            // Without a badge, the framed background drawable is used, the optional background
            // image and tribe icon are loaded with corner radius 2 and the level label is shown;
            // with a badge, the background is cleared, the badge replaces the icon in the avatar
            // and the level label is hidden.
            if (TextUtils.isEmpty(data.getBadge_url())) {
                bgColorView.setBackgroundResource(R.drawable.bg_l6_w4dp_c10dp);
                if (!TextUtils.isEmpty(data.getBackground_icon())) {
                    GlideApp.with(this)
                            .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                            .load(data.getBackground_icon()).placeholder(R.drawable.zzq_b1_placeholder_4dp).error(R.drawable.zzq_b1_placeholder_4dp).into(bgColorView);
                }
                if (!TextUtils.isEmpty(data.getIcon())) {
                    GlideApp.with(this)
                            .applyDefaultRequestOptions(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                            .load(data.getIcon()).placeholder(R.drawable.zzq_b1_placeholder_4dp).error(R.drawable.zzq_b1_placeholder_4dp).into(avatarView);
                }
                levelView.setVisibility(View.VISIBLE);
            } else {
                bgColorView.setBackgroundDrawable(null);
                bgColorView.setImageBitmap(null);
                // DiskCacheStrategy.RESOURCE keeps the transformed, rounded bitmap in Glide's disk
                // cache rather than the downloaded source.
                Glide.with(this)
                        .load(data.getBadge_url())
                        .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2)))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                        .apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder_4dp))
                        .into(avatarView);
                levelView.setVisibility(View.GONE);
            }

            nameView.setText(name);
            String people = data.getPeople();
            // Joins the non-empty parts with "•"; for example people "30", league level "A", type
            // "B" and location "C" give "30人•A•B•C", and an empty part is skipped together with
            // its separator.
            StringBuilder info = new StringBuilder();
            if (!TextUtils.isEmpty(people)) {
                info.append(people);
                info.append("人");
            }
            String level = data.getLeague_level();
            if (!TextUtils.isEmpty(level)) {
                info.append("•");
                info.append(level);
            }
            String tag = data.getType();
            if (!TextUtils.isEmpty(tag)) {
                info.append("•");
                info.append(tag);
            }
            String place = data.getLocation();
            if (!TextUtils.isEmpty(place)) {
                info.append("•");
                info.append(place);
            }
            infoView.setText(info);
            // Set even when the badge branch hid levelView, so the text is ready if a later reload
            // shows it again.
            levelView.setText(data.getLevel());
            codeView.setText(data.getUk_label());

            // A non-empty permission list clears the status overlay and fills the grid; a null or
            // empty list shows the empty state over the cleared grid.
            if (data.getPermission() != null && !data.getPermission().isEmpty()) {
                loadStatusView.clearViews();
                // The red-point flag is applied before the new data so cells bound by setNewData
                // already reflect it.
                funcAdapter.setRedPointEnabled(data.isHas_message());
                funcAdapter.setNewData(data.getPermission());
            } else {
                loadStatusView.showEmpty();
            }
        }
    }

    @Override
    public void onDissolveSuccess() {
        finish();
    }

    private void showCopySuccessDialog() {
        AnzoUiDialog7Fragment dialog = new AnzoUiDialog7Fragment();
        dialog.setTitleText("复制成功");
        dialog.setContentMessage("该部落标签已经复制成功，进入游戏粘贴即可直接搜索");
        dialog.setButtonText("知道了");
        dialog.showStyleDialog(this);
    }

    private void showQuitConfirmDialog() {
        // The dialog is created once and reused; if it is already visible it is dismissed before
        // being configured and shown again, so at most one copy is on screen.
        if (quitConfirmDialog == null) {
            quitConfirmDialog = new AnzoUiDialog1Fragment();
        }
        if (quitConfirmDialog.isShowing()) {
            quitConfirmDialog.dismiss();
        }
        quitConfirmDialog.setContentMessage("请确认是否退出该部落？");
        quitConfirmDialog.setLeftButtonMessage("确认退出");
        quitConfirmDialog.setRightButtonMessage("取消");
        // Listeners are set again on each call, replacing the earlier ones on the reused dialog.
        quitConfirmDialog.setLeftClickListener(view -> {
            quitConfirmDialog.dismiss();
            // Confirming sends the presenter's joinTribe request with this tribe's id after
            // closing the dialog.
            getPresenter().joinTribe(tribeId);
        });
        quitConfirmDialog.setRightClickListener(view -> {
            quitConfirmDialog.dismiss();
        });
        quitConfirmDialog.showStyleDialog(this);
    }

    private void showChiefQuitDialog() {
        if (chiefQuitDialog == null) {
            chiefQuitDialog = new AnzoUiDialog1Fragment();
        }
        if (chiefQuitDialog.isShowing()) {
            chiefQuitDialog.dismiss();
        }
        chiefQuitDialog.setContentMessage("首领不能退出部落。");
        chiefQuitDialog.setRightButtonMessage("知道了");
        // Hides the left button so the only choice is to acknowledge and close.
        chiefQuitDialog.setLeftButtonVisible(false);
        chiefQuitDialog.setRightClickListener(view -> {
            chiefQuitDialog.dismiss();
        });
        chiefQuitDialog.showStyleDialog(this);
    }

    /**
     * Writes the id under "tribe_id", the same key readTribeId reads back in onCreate.
     */
    public static Intent newIntent(Context context, String id) {
        Intent intent = new Intent();
        intent.putExtra("tribe_id", id);
        intent.setClass(context, TribeZoneActivity.class);
        return intent;
    }

    private void readTribeId(Intent intent) {
        // A null intent or a missing extra leaves tribeId unchanged.
        if (intent != null && intent.hasExtra("tribe_id")) {
            tribeId = intent.getStringExtra("tribe_id");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the image picker opened for publishing a video
        if (requestCode == ImagePickerHelper.REQUEST_CODE_PICK && resultCode == ImagePickerHelper.RESULT_CODE_ITEMS && data != null) {
            // The picker result is read under "extra_result_items"; only the first picked video is
            // published, so the list must hold at least one item.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            ImageItem item = images.get(0);
            openPublishVideo(true, item);
        }
    }

    /**
     * Created lazily on the first publish tap and reused afterwards, keeping the listener set at
     * creation.
     */
    PublishPopup publishTypeDialog;

    private void showPublishTypeDialog() {
        if (publishTypeDialog == null) {
            publishTypeDialog = new PublishPopup(this);
            publishTypeDialog.setListener(new PublishPopup.PublishPopupListener() {
                @Override
                public void onPublishDynamic() {
                    // A text/image dynamic is published with no video item.
                    openPublishVideo(false, null);
                }

                @Override
                public void onPublishVideo() {
                    // Configures the picker before starting it; its result comes back through
                    // onActivityResult, which opens the publish screen with the chosen video.
                    ImagePickerHelper.configVideoPicker();
                    ImagePickerHelper.startVideoPicker(TribeZoneActivity.this);
                }
            });
        }
        publishTypeDialog.show();
    }

    /**
     * Builds the bundle the publish screen receives: fixed game alias and name, this tribe's id,
     * the video flag and the picked item, which is null for a plain dynamic.
     */
    private void openPublishVideo(boolean isPublishVideo, ImageItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("game_alias", "blzz");
        bundle.putString("game_name", "部落冲突");
        bundle.putString("tribe_id", tribeId);
        bundle.putBoolean("isPublishVideo", isPublishVideo);
        bundle.putSerializable("videoData", item);
        RouterUtil.openPublish(TribeZoneActivity.this, bundle);
    }
}
