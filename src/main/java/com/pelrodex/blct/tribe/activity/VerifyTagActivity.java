/*
 * Lets the user attach up to three pictures as evidence for a tag passed in the launching intent,
 * uploads them, and submits a verification request. onCreate reads the intent extras and wires the
 * views. The picker result replaces picItems, which the adapter, the preview and the upload all
 * read. Tapping commit runs uploadPics, which uploads each picture in parallel and collects
 * results in uploadedPics; once that count matches picItems it calls submitVerify, and a
 * successful response shows a dialog whose button posts events and closes the screen. Back and the
 * back arrow both go through a confirmation dialog, and onDestroy disposes pending network work.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.ChangeBindEvent;
import com.pelrodex.blct.formation.entity.VerifyEventBean;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.adapter.VerifyPicAdapter;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VerifyTagActivity extends BaseActivity {

    private TextView tvTag;
    private RecyclerView recyclerView;
    private TextView tvCommit;
    private LinearLayout addPicLayout;
    private ImageView imgAddPic;
    /**
     * Replaced wholesale by onPicsSelected and shrunk in place by removePicAt; previewPic and
     * uploadPics index into it by adapter position.
     */
    private ArrayList<ImageItem> picItems;
    private String paramTag;
    private VerifyPicAdapter picAdapter;
    private CompositeDisposable disposables;
    private LoadingDialog loadingDialog;
    /**
     * Results of the current upload round, in arrival order. Its size reaching picItems.size() is
     * what triggers submitVerify. It is cleared at the start of each round so a retry does not
     * count earlier results.
     */
    private List<UploadPicResultBean> uploadedPics;

    private ImageView ivBack;
    private TextView tvTitle;
    private View titleLine;
    private AnzoUiDialog1Fragment exitDialog;
    private AnzoUiDialog7Fragment successDialog;
    /**
     * Sent as params[bind_type]. After success, a value of "1" opens BindPlayerTagActivity unless
     * the screen was opened from my clan.
     */
    private String bindType;
    private boolean isFromMyClan = false;
    private String clanUserRelationId;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_back) {
                showExitDialog();
            } else if (view.getId() == R.id.img_add_pic) {
                openImagePicker();
            } else if (view.getId() == R.id.tv_commit) {
                uploadPics();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_verify_tag);
        // Extras must be read before initViews, because initViews puts paramTag into tvTag.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            paramTag = getIntent().getStringExtra("param_tag");
            bindType = getIntent().getStringExtra("bind_type");
            isFromMyClan = getIntent().getBooleanExtra("is_from_my_clan", false);
            clanUserRelationId = getIntent().getStringExtra("clan_user_relation_id");
        }
    }

    private void initViews() {
        // disposables and loadingDialog are created here, before any click can start an upload
        // that uses them.
        disposables = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(clickListener);

        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("角色验证");

        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);

        tvTag = findViewById(R.id.tv_tag);
        tvTag.setText(paramTag);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        addPicLayout = findViewById(R.id.ll_add_pic);
        imgAddPic = findViewById(R.id.img_add_pic);
        tvCommit = findViewById(R.id.tv_commit);
        imgAddPic.setOnClickListener(clickListener);
        tvCommit.setOnClickListener(clickListener);

        // The list starts empty. Only onPicsSelected and removePicAt change the commit button's
        // enabled state, so its initial state comes from the layout.
        picItems = new ArrayList<>();
        picAdapter = new VerifyPicAdapter(picItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(15, true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(picAdapter);
        // Child clicks on a row: the delete view removes that picture, and the picture itself
        // opens the preview at the same index.
        picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete) {
                    removePicAt(position);
                } else if (view.getId() == R.id.img_pic) {
                    previewPic(position);
                }
            }
        });
    }

    private void openImagePicker() {
        // The limit of three matches the threshold in onPicsSelected that hides the add layout.
        // The selection comes back through onActivityResult under REQUEST_CODE_SELECTION.
        ImagePickerHelper.setSelectLimit(3);
        ImagePickerHelper.openPicker(this, picItems, ImagePickerHelper.REQUEST_CODE_SELECTION);
    }

    /**
     * The returned list replaces picItems rather than being appended to it, and a missing extra
     * becomes an empty list. With 3 items the add layout hides; with 0 items the commit button is
     * disabled.
     */
    private void onPicsSelected(@NonNull Intent intent) {
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
        if (null == images) {
            images = new ArrayList<>();
        }
        picItems = images;
        picAdapter.setNewData(images);
        picAdapter.notifyDataSetChanged();
        if (images.size() >= 3) {
            addPicLayout.setVisibility(View.GONE);
        } else {
            addPicLayout.setVisibility(View.VISIBLE);
        }
        if (images.size() > 0) {
            tvCommit.setEnabled(true);
        } else {
            tvCommit.setEnabled(false);
        }
    }

    private void previewPic(int position) {
        // Paths are collected in picItems order, so the adapter position points at the same
        // picture in the preview.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageItem item : picItems) {
            urls.add(item.path);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pic_list", urls);
        bundle.putInt("pic_current_position", position);
        bundle.putBoolean("hideSaveShare", true);
        RouterUtil.openImagePreview(this, bundle);
    }

    private void removePicAt(int position) {
        // position comes from the adapter row, so it indexes this same list. A removal always
        // leaves fewer than three pictures, so the add layout is shown again; commit is disabled
        // only when nothing is left.
        picItems.remove(position);
        picAdapter.notifyDataSetChanged();
        if (picItems.size() == 0) {
            tvCommit.setEnabled(false);
        }
        addPicLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data there is no selection to read, so the current one is kept.
        if (data == null) {
            return;
        }
        if (requestCode == ImagePickerHelper.REQUEST_CODE_SELECTION) {
            onPicsSelected(data);
        }
    }

    private void uploadPics() {
        // Without a network the method returns and shows no message; the loading dialog appears
        // only after this check.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        loadingDialog.show();
        // count is fixed at the start of the round. The positions array lets each flatMap step
        // look up its item by index.
        final int count = picItems.size();

        if (uploadedPics == null) {
            uploadedPics = new ArrayList<>();
        } else {
            uploadedPics.clear();
        }

        Integer[] positions = new Integer[count];
        for (int i = 0; i < count; i++) {
            positions[i] = i;
        }
        // flatMap subscribes to all uploads at once and emits results as they finish. uploadedPics
        // therefore fills in completion order, not picture order.
        disposables.add(Flowable.fromArray(positions).flatMap(new Function<Integer, Flowable<Result<UploadPicResultBean>>>() {
            @Override
            public Flowable<Result<UploadPicResultBean>> apply(Integer position) throws Exception {
                // Every upload in a round gets the same channel, "9" when several pictures go
                // together and "8" for a single one, plus the total and the item's index. For
                // example, 3 pictures send channel "9", count 3 and positions 0, 1 and 2.
                String channel = count > 1 ? "9" : "8";
                ImageItem item = picItems.get(position);
                return BlctNetHelper.INSTANCE.upLoadPicFile(item.name, item.path, channel, count, position);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<UploadPicResultBean>>() {
                    @Override
                    public void accept(Result<UploadPicResultBean> uploadResult) throws Exception {
                        if (uploadResult != null) {
                            UploadPicResultBean uploadPicResultBean = uploadResult.getData();
                            if (uploadPicResultBean != null) {
                                uploadedPics.add(uploadPicResultBean);
                                // Only the result that brings the total up to the selection size
                                // starts the submit. The loading dialog stays up until
                                // submitVerify finishes.
                                if (uploadedPics.size() == picItems.size()) {
                                    submitVerify();
                                }
                                return;
                            }
                        }
                        // A null result or null data dismisses the dialog and shows a toast. Later
                        // results can then add at most count-1 entries, so submitVerify does not
                        // run in this round.
                        loadingDialog.dismiss();
                        ToastUtil.show(VerifyTagActivity.this, "提交失败");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // RxJava ends the merged stream on the first upload error, so no submit
                        // follows.
                        loadingDialog.dismiss();
                        ToastUtil.show(VerifyTagActivity.this, "提交失败");
                    }
                }));
    }

    private void showSuccessDialog() {
        // The dialog is built once and reused. It is not cancelable, so its button is the only way
        // out, and that button closes the screen.
        if (successDialog == null) {
            successDialog = new AnzoUiDialog7Fragment();
            successDialog.setCancelable(false);
            successDialog.setTitleText("提交成功");
            successDialog.setContentMessage("验证审核已成功提交，审核结果将会在个人中心消息中发送给你，请注意查看消息");
            successDialog.setButtonText("知道了");
            successDialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both events are posted before finish so that other screens can react to the
                    // submitted paramTag.
                    EventBus.getDefault().post(new VerifyEventBean(true));
                    EventBus.getDefault().post(new ChangeBindEvent(true, paramTag));
                    finish();
                    if (!isFromMyClan) {
                        if ("1".equals(bindType)) {
                            ActivityUtil.startActivity(VerifyTagActivity.this, BindPlayerTagActivity.class);
                        }
                    }
                }
            });
        }
        successDialog.showStyleDialog(this);
    }

    private void submitVerify() {
        // This runs only after every upload in the round has succeeded, so count equals the number
        // of pictures.
        final int count = uploadedPics.size();
        Map<String, String> params = new HashMap<>();
        params.put("params[player_tag]", paramTag);
        params.put("params[bind_type]", bindType);
        // The relation id is sent only when the intent carried a non-empty one.
        if (!TextUtils.isEmpty(clanUserRelationId)) {
            params.put("params[clan_user_relation_id]", clanUserRelationId);
        }
        params.put("params[game_alias]", "blzz");
        StringBuilder stringBuilder = new StringBuilder();
        // Each attachment id goes under the index of its upload result. For example, two results
        // become params[evidence_pic_ids][0] and [1]. An entry without an id leaves a gap in the
        // indices.
        for (int i = 0; i < count; i++) {
            UploadPicResultBean bean = uploadedPics.get(i);
            if (bean != null) {
                String id = bean.getAttachment_id();
                if (!TextUtils.isEmpty(id)) {
                    if (i > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(id);
                    params.put("params[evidence_pic_ids][" + i + "]", id);
                }
            }
        }
        disposables.add(BlctNetHelper.INSTANCE.commitVerify(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {
                        // The loading dialog is dismissed on both paths. When is_success is false,
                        // nothing else happens and the user stays on the screen.
                        loadingDialog.dismiss();
                        if (booleanBeanResult.getData().isIs_success()) {
                            showSuccessDialog();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show(VerifyTagActivity.this, "提交失败");
                    }
                }));
    }

    private void showExitDialog() {
        // The dialog is reused. If it is already showing, it is dismissed before being shown
        // again, and its texts and listeners are set anew each time.
        if (exitDialog == null) {
            exitDialog = new AnzoUiDialog1Fragment();
        } else {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }
        exitDialog.setContentMessage("退出后填写的资料将丢失，请确认");
        exitDialog.setLeftButtonMessage("退出");
        exitDialog.setRightButtonMessage("取消");
        exitDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.setRightClickListener(v -> exitDialog.dismiss());
        exitDialog.showStyleDialog(this);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels in-flight uploads and the submit, so their callbacks stop after the
        // activity is destroyed.
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
