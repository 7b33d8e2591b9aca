/*
 * Final submission screen for a tribe-creation request: it reads a RequestCreateTribeBean from the
 * intent, hosts CreateTribeFourthFragment for the detail fields, and enables the submit button
 * once the required fields are filled. A tap on submit checks the optional fields, offering a
 * prompt that can return to editing or carry on. Submission is a strict chain: uploadTribeImages
 * uploads the description and tribe pictures, prepareImageUpload picks gallery items that still
 * lack an id, uploadImages uploads those, and createTribe posts the form. On success a dialog
 * opens the review screen, posts CreateSuccessEvent and finishes. requestBean, tribeDetail,
 * filterEntity and the two upload lists are shared state across this chain, and isUcmOpen decides
 * both which fields are required and where the tribe's name and stats come from.
 */
package com.pelrodex.blct.tribe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.ItemEntity;
import com.pelrodex.blct.entity.RequestCreateTribeBean;
import com.pelrodex.blct.entity.TribeDetailEntity;
import com.pelrodex.blct.entity.TribeFillterItemEntity;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.blct.tribe.entiy.CreateSuccessEvent;
import com.pelrodex.blct.tribe.fragment.CreateTribeFourthFragment;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.base.entity.BaseItemBean;
import com.pelrodex.view.dialog.AnzoUiDialog2Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateTribeFourthActivity extends CreateTribeBaseActivity {

    private CreateTribeFourthFragment fragment;
    private AnzoUiDialog2Fragment incompleteDialog; // 选填dialog
    private AnzoUiDialog7Fragment successDialog; // 提交成功dialog
    private CompositeDisposable compositeDisposable;
    private LoadingDialog loadingDialog;
    /**
     * Gallery items without an id, rebuilt by prepareImageUpload on each submit; uploadResultList
     * gathers one result per successful upload, and createTribe starts when the two sizes match.
     */
    private ArrayList<ImageItem> uploadImageList = new ArrayList<>();
    private List<UploadPicResultBean> uploadResultList = new ArrayList<>();
    private RequestCreateTribeBean requestBean;
    private TribeDetailEntity tribeDetail;
    private TribeFillterItemEntity filterEntity;
    /**
     * Taken from requestBean; when true, name, badge, level, people, legend and twelve counts come
     * from getLuaTribeInfoEntity() instead of the form, so fewer fields are checked.
     */
    private boolean isUcmOpen = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readExtras must run before addFragment because the fragment is built with isUcmOpen;
        // initView must run before any upload or request, since it creates compositeDisposable and
        // loadingDialog.
        readExtras();
        initView();
        addFragment();
    }

    private void addFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = CreateTribeFourthFragment.newInstance(isUcmOpen);
        fragmentTransaction.add(R.id.rl_fragment, fragment);
        fragmentTransaction.commit();
    }

    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without this extra, requestBean stays null and isUcmOpen stays false, yet the upload
            // and createTribe steps read requestBean, so the extra is needed for submission.
            requestBean = (RequestCreateTribeBean) bundle.getSerializable("request_create_tribe_bean");
            if (requestBean != null) {
                isUcmOpen = requestBean.isTribeUcmOpen();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results that carry no Intent are ignored; others go only to the hosted fragment.
        if (data != null) {
            CreateTribeFourthFragment currentFragment = this.fragment;
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    private void initView() {
        compositeDisposable = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);
        tipsText.setText("请完善以下必填项，非必填项后续可在部落管理中再进行编辑");
        nextButton.setText("提交申请");
        // Submit starts disabled and is turned on only through updateSubmitEnabled.
        nextButton.setEnabled(false);
    }

    /**
     * Required fields depend on the mode: with UCM open only type and league level; otherwise
     * level and people too, because createTribe takes those from the form only in that case.
     * Example: type "3" with an empty league level keeps the button disabled in both modes.
     */
    public void updateSubmitEnabled(TribeDetailEntity entity) {
        if (isUcmOpen) {
            if (TextUtils.isEmpty(entity.getType_id()) || TextUtils.isEmpty(entity.getLeague_level_id())) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(entity.getType_id())
                || TextUtils.isEmpty(entity.getLeague_level_id())
                || TextUtils.isEmpty(entity.getLevel_id()) || TextUtils.isEmpty(
                entity.getPeople())) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

    private void showSuccessDialog() {
        // The dialog instance is reused across submissions, and a showing one is dismissed before
        // it is reconfigured and shown again.
        if (successDialog == null) {
            successDialog = new AnzoUiDialog7Fragment();
        }
        if (successDialog.isShowing()) {
            successDialog.dismiss();
        }
        successDialog.setTitleText("提交成功");
        successDialog.setContentMessage("该申请已进入审核 可在我的-创建中查看进度");
        successDialog.setButtonText("知道了");
        successDialog.setButtonClickListener(view -> successDialog.dismiss());
        // Any dismissal, not only the button, opens the review screen, notifies EventBus
        // subscribers of the new application and closes this screen.
        successDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ActivityUtil.startActivity(CreateTribeFourthActivity.this, CreateTribeReviewActivity.class);
                EventBus.getDefault().post(new CreateSuccessEvent());
                finish();
            }
        });
        successDialog.showStyleDialog(this);
    }

    /**
     * Shown when optional fields are empty: the left button only closes the prompt so the user can
     * keep editing; the right one starts the same upload chain as a complete form.
     */
    private void showIncompleteDialog() {
        if (incompleteDialog == null) {
            incompleteDialog = new AnzoUiDialog2Fragment();
        }
        if (incompleteDialog.isShowing()) {
            incompleteDialog.dismiss();
        }
        incompleteDialog.setContentMessage("提示");
        incompleteDialog.setDescribtionMessage("这里的资料将会展示在部落招募中，为了更好的展示部落信息，请及时完善哦。");
        incompleteDialog.setLeftButtonMessage("返回完善");
        incompleteDialog.setLeftClickListener(view -> {
            incompleteDialog.dismiss();
        });
        incompleteDialog.setRightButtonMessage("继续申请");
        incompleteDialog.setRightClickListener(view -> {
            incompleteDialog.dismiss();
            uploadTribeImages();
        });
        incompleteDialog.showStyleDialog(this);
    }

    /**
     * Each gallery image gets its index 0..n-1 so the server receives its position, together with
     * the total count. flatMap may interleave the uploads, so uploadResultList can end up in
     * arrival order rather than gallery order. Type is "9" when more than one image is sent, "8"
     * for a single one; for example 3 images give indexes {0,1,2}, each sent with type "9" and
     * count 3.
     */
    private void uploadImages() {
        int uploadPicCount = uploadImageList.size();
        Integer[] sNums = new Integer[uploadPicCount];
        for (int i = 0; i < sNums.length; i++) {
            sNums[i] = i;
        }
        uploadResultList.clear();
        compositeDisposable.add(Flowable.fromArray(sNums).flatMap(
            new Function<Integer, Flowable<Result<UploadPicResultBean>>>() {
                @Override
                public Flowable<Result<UploadPicResultBean>> apply(Integer i) throws Exception {
                    String type = null;
                    if (uploadPicCount > 1) {
                        type = "9";
                    } else {
                        type = "8";
                    }
                    return BlctNetHelper.INSTANCE
                        .upLoadPicFile(uploadImageList.get(i).name, uploadImageList.get(i).path, type, uploadPicCount, i);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result<UploadPicResultBean>>() {
                @Override
                public void accept(Result<UploadPicResultBean> result) throws Exception {
                    // A missing result is not added to the list, so the size check below can no
                    // longer match and createTribe is not reached for this submission.
                    if (result == null || result.getData() == null) {
                        loadingDialog.dismiss();
                        ToastUtil.show("上传图片失败");
                        return;
                    }
                    UploadPicResultBean bean = result.getData();
                    uploadResultList.add(bean);
                    // createTribe runs once, when the last pending upload arrives; with 3 images,
                    // the third successful result triggers it.
                    if (uploadResultList.size() == uploadImageList.size()) {
                        createTribe();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    String msg = "上传图片失败";
                    // For error codes 803, 804 and 805 the server message is shown. Any other
                    // failure shows the generic text. The dialog is hidden in every case.
                    if (throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        if (apiException.getErrorCode() == 803
                            || apiException.getErrorCode() == 804
                            || apiException.getErrorCode() == 805) {
                            msg = apiException.getMessage();
                            loadingDialog.dismiss();
                        } else {
                            loadingDialog.dismiss();
                        }
                    } else {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.show(msg);
                }
            }));
    }

    /**
     * Uploads the description picture and stores its attachment id, then uploads the tribe
     * picture, stores that id and moves on to the gallery pictures. Both image items must be set
     * on requestBean. The loading shown here is dismissed on an upload error here, or in later
     * uploadImages or createTribe callbacks.
     */
    private void uploadTribeImages() {
        // doOnNext runs on the main thread because of the observeOn before it, then observeOn(io)
        // moves the second upload off the main thread. Both pictures are sent as a single image
        // (type "8", count 1, index 0). An exception thrown while storing an id, for example when
        // getData() is null, is routed to the error consumer below.
        loadingDialog.show();
        compositeDisposable.add(BlctNetHelper.INSTANCE
            .upLoadPicFile(requestBean.getDescImageItem().name, requestBean.getDescImageItem().path, "8", 1, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new Consumer<Result<UploadPicResultBean>>() {
                @Override
                public void accept(Result<UploadPicResultBean> result) throws Exception {
                    requestBean.setDesc_attachment(result.getData().getAttachment_id());
                }
            }).observeOn(Schedulers.io()).flatMap(new Function<Result<UploadPicResultBean>, Flowable<Result<UploadPicResultBean>>>() {
                @Override
                public Flowable<Result<UploadPicResultBean>> apply(Result<UploadPicResultBean> uploadPicResultBean) throws Exception {
                    return BlctNetHelper.INSTANCE
                        .upLoadPicFile(requestBean.getTribeImageItem().name, requestBean.getTribeImageItem().path, "8", 1, 0);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Result<UploadPicResultBean>>() {
                @Override
                public void accept(Result<UploadPicResultBean> result) throws Exception {
                    requestBean.setTribe_attachment(result.getData().getAttachment_id());
                    prepareImageUpload();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // upload errors hide the loading and show a message
                    loadingDialog.dismiss();
                    ToastUtil.show("上传图片失败");
                }
            }));
    }

    @Override
    public void onNextClick() {
        // The base screen's next button is the submit action here.
        checkAndSubmit();
    }

    private void checkAndSubmit() {
        // A fresh snapshot is taken from the fragment on every tap and kept in fields, because
        // prepareImageUpload and createTribe read these values later.
        tribeDetail = fragment.buildDetailEntity();
        filterEntity = fragment.getFilterEntity();
        // With UCM open, legend, twelve and battle frequency come from the tribe info, so they are
        // not checked. Any missing value only shows the prompt, and both branches can still lead
        // to uploadTribeImages; for example an empty desc shows the prompt, and "继续申请" still
        // submits.
        if (isUcmOpen) {
            if (TextUtils.isEmpty(tribeDetail.getIs_quick_id())
                || TextUtils.isEmpty(tribeDetail.getDonate_rate())
                || TextUtils.isEmpty(tribeDetail.getAssist_num_id()) || TextUtils.isEmpty(tribeDetail.getDesc())
                || tribeDetail.getmFileList() == null || tribeDetail.getmFileList().size() == 0) {
                showIncompleteDialog();
            } else {
                uploadTribeImages();
            }
        } else {
            if (TextUtils.isEmpty(tribeDetail.getIs_quick_id())
                || TextUtils.isEmpty(tribeDetail.getDonate_rate())
                || TextUtils.isEmpty(tribeDetail.getAssist_num_id()) || TextUtils
                .isEmpty(tribeDetail.getLegend_num()) || TextUtils
                .isEmpty(tribeDetail.getTwelve_num()) || TextUtils.isEmpty(tribeDetail.getBattle_frequency_id())
                || TextUtils.isEmpty(tribeDetail.getDesc()) || tribeDetail.getmFileList() == null || tribeDetail.getmFileList()
                .size() == 0) {
                showIncompleteDialog();
            } else {
                uploadTribeImages();
            }
        }
    }

    private void prepareImageUpload() {
        // Cleared first so a repeated submit does not carry images over from an earlier attempt.
        uploadImageList.clear();
        List<ImageItem> list = tribeDetail.getmFileList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ImageItem item = list.get(i);
                // Items that already have an id need no upload; createTribe sends their ids
                // directly as attachments.
                if (TextUtils.isEmpty(item.id)) {//不存在id的去上传
                    uploadImageList.add(item);
                }
            }
        }
        if (uploadImageList.size() > 0) {
            uploadImages();
        } else {
            // Clearing here keeps createTribe from resending upload ids left over from an earlier
            // attempt.
            uploadResultList.clear();
            createTribe();
        }
    }

    private void createTribe() {
        // Form-style request keyed as params[...]; missing text values are sent as "" and missing
        // counts or rates as "0".
        Map<String, String> param = new HashMap<>();
        param.put("params[game_alias]", "blzz");
        param.put("params[id]", TextUtils.isEmpty(requestBean.getId()) ? "" : requestBean.getId());
        param.put("params[uk_label]", requestBean.getUk_label());
        param.put("params[connect]", requestBean.getConnect());
        param.put("params[tribe_attachment]", TextUtils.isEmpty(requestBean.getTribe_attachment()) ? "" : requestBean.getTribe_attachment());
        param.put("params[desc_attachment]", TextUtils.isEmpty(requestBean.getDesc_attachment()) ? "" : requestBean.getDesc_attachment());
        // In UCM mode the name, badge, level, people and counts come from the tribe info; legend
        // and twelve fall back to "0" when empty.
        if (requestBean.isTribeUcmOpen()) {
            param.put("params[name]", requestBean.getLuaTribeInfoEntity().getName());
            param.put("params[badge_url]", requestBean.getLuaTribeInfoEntity().getBadgeUrls().getMedium());
            param.put("params[level]", requestBean.getLuaTribeInfoEntity().getClanLevel());
            param.put("params[people]", requestBean.getLuaTribeInfoEntity().getMembers());
            param.put("params[legend_num]",
                TextUtils.isEmpty(requestBean.getLuaTribeInfoEntity().getLegendNums()) ? "0" : requestBean
                    .getLuaTribeInfoEntity().getLegendNums());
            param.put("params[twelve_num]",
                TextUtils.isEmpty(requestBean.getLuaTribeInfoEntity().getTwelveNums()) ? "0" : requestBean
                    .getLuaTribeInfoEntity().getTwelveNums());
            // Battle frequency is found in two steps: take the value of the war entry whose id is
            // "对战频率", then send the id of the filter item whose ucm_value equals it. If nothing
            // matches, params[battle_frequency] is left out; if several match, the last wins. Any
            // exception here is only printed, and the request still goes out.
            try {
                List<ItemEntity> list = requestBean.getLuaTribeInfoEntity().getWar();
                String battleFrequency = "";
                if (list != null) {
                    for (int n = 0; n < list.size(); n++) {
                        if (list.get(n).getId().equals("对战频率")) {
                            battleFrequency = list.get(n).getValue();
                        }
                    }
                }
                String battleFrequencyId = "";
                if (filterEntity != null
                    && filterEntity.getBattle_frequency() != null) {
                    List<BaseItemBean> fList = filterEntity.getBattle_frequency();
                    for (int n = 0; n < fList.size(); n++) {
                        if (battleFrequency.equals(fList.get(n).getUcm_value())) {
                            battleFrequencyId = fList.get(n).getId();
                            param.put("params[battle_frequency]", battleFrequencyId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Outside UCM mode the name and icons come from requestBean, and level, people, counts
            // and battle frequency come from the form.
            param.put("params[name]", requestBean.getName());
            param.put("params[background_icon]", requestBean.getBackground_icon());
            param.put("params[tribe_icon]", requestBean.getTribe_icon());
            param.put("params[level]", tribeDetail.getLevel_id());
            param.put("params[people]", tribeDetail.getPeople());
            param.put("params[legend_num]",
                TextUtils.isEmpty(tribeDetail.getLegend_num()) ? "0" : tribeDetail.getLegend_num());
            param.put("params[twelve_num]",
                TextUtils.isEmpty(tribeDetail.getTwelve_num()) ? "0" : tribeDetail.getTwelve_num());
            param.put("params[battle_frequency]",
                TextUtils.isEmpty(tribeDetail.getBattle_frequency_id()) ? "" : tribeDetail.getBattle_frequency_id());
        }
        param.put("params[type]", TextUtils.isEmpty(tribeDetail.getType_id()) ? "" : tribeDetail.getType_id());
        param.put("params[league_level]", TextUtils.isEmpty(tribeDetail.getLeague_level_id()) ? "" : tribeDetail.getLeague_level_id());

        param.put("params[is_quick]", TextUtils.isEmpty(tribeDetail.getIs_quick_id()) ? "" : tribeDetail.getIs_quick_id());
        param.put("params[donate_rate]", TextUtils.isEmpty(tribeDetail.getDonate_rate()) ? "0" : tribeDetail.getDonate_rate());
        param.put("params[assist_num]", TextUtils.isEmpty(tribeDetail.getAssist_num_id()) ? "0" : tribeDetail.getAssist_num_id());
        param.put("params[desc]", TextUtils.isEmpty(tribeDetail.getDesc()) ? "" : tribeDetail.getDesc());
        // Attachments list ids the items already had, in gallery order, followed by new upload ids
        // in result order, numbered without gaps. Example: two existing ids and one upload give
        // [0] and [1] for the existing ones and [2] for the new one.
        List<String> atchList = new ArrayList<>();
        List<ImageItem> fileList = tribeDetail.getmFileList();
        if (fileList != null) {
            for (int n = 0; n < fileList.size(); n++) {
                if (!TextUtils.isEmpty(fileList.get(n).id)) {
                    atchList.add(fileList.get(n).id);
                }
            }
        }
        for (int n = 0; n < uploadResultList.size(); n++) {
            if (!TextUtils.isEmpty(uploadResultList.get(n).getAttachment_id())) {
                atchList.add(uploadResultList.get(n).getAttachment_id());
            }
        }
        for (int n = 0; n < atchList.size(); n++) {
            param.put("params[attachments][" + n + "]", atchList.get(n));
        }
        // The loading shown in uploadTribeImages is dismissed here on both paths; only an
        // is_success of true shows the success dialog, and a false result gives no further
        // feedback.
        compositeDisposable.add(BlctNetHelper.INSTANCE.createTribeNew(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BooleanBean>>() {
            @Override
            public void accept(Result<BooleanBean> result) throws Exception {
                loadingDialog.dismiss();
                if (result.getData().isIs_success()) {
                    showSuccessDialog();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        }));
    }

}
