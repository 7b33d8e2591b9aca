/*
 * Collects the fields of a formation post (camp mode, level, layout tag, formation code, optional
 * text and picked images), checks them, and publishes them in two network stages. uploadImages
 * sends each picked image, and once every upload has returned data it calls submitFormation, which
 * posts the form with the returned attachment ids. Outcomes reach the attached view as onSuccess
 * or onError. loadFormationOptions fetches the option list into a local JSON cache, which
 * getFormationOptions later reads into a field that getLevelsForCamp searches. Every subscription
 * goes into the inherited CompositeDisposable, so dispose() ends pending requests and their
 * callbacks.
 */
package com.pelrodex.blct.formation.publish;

import android.text.TextUtils;

import app.ucm.config.GameDataStore;
import app.ucm.config.ThumbnailLoader;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.google.gson.reflect.TypeToken;
import com.pelrodex.base.mvp.FormationPublishView;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.base.BasePresenter;
import com.pelrodex.blct.formation.entity.FormationOptionBean;
import com.pelrodex.blct.net.BlctNetHelper;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.view.imagepicker.bean.ImageItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormationPublishPresenter extends BasePresenter {

    /**
     * May be null. Every callback checks it before use, so results that arrive with no view
     * attached are dropped.
     */
    private FormationPublishView view;
    /**
     * Null until the first addImages call. uploadImages reads its size and items, so it needs a
     * non-null list.
     */
    private ArrayList<ImageItem> selectedImages;
    private String level;
    private String campMode;
    private String layoutTag;
    private String formationCode;
    /**
     * Filled only by getFormationOptions from the local cache, never by loadFormationOptions. Once
     * it holds a non-empty list it is not read again.
     */
    private List<FormationOptionBean> formationOptions;
    private FormationOptionBean selectedOption;
    /**
     * Results of the current upload round, in the order they arrive. uploadImages empties it first
     * and submitFormation reads it.
     */
    private List<UploadPicResultBean> uploadedPics;
    private String content;

    public void setView(FormationPublishView view) {
        this.view = view;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    /**
     * Appends to the selection and creates it on first use. Duplicates are kept, and images must
     * be non-null.
     */
    public void addImages(List<ImageItem> images) {
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }

        selectedImages.addAll(images);
    }

    /**
     * True when any one of camp mode, level, formation code, text or at least one image is set;
     * layout tag is not considered. For example, setting only content "hi" gives true.
     */
    public boolean hasContent() {
        if (TextUtils.isEmpty(campMode)
                && TextUtils.isEmpty(level)
                && TextUtils.isEmpty(formationCode)
                && TextUtils.isEmpty(content)
                && (selectedImages == null || selectedImages.isEmpty())) {
            return false;
        }
        return true;
    }

    public boolean hasCampMode() {
        return !TextUtils.isEmpty(campMode);
    }

    public void setFormationCode(String formationCode) {
        this.formationCode = formationCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLayoutTag(String layoutTag) {
        this.layoutTag = layoutTag;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setCampMode(String mode) {
        this.campMode = mode;
    }

    /**
     * The check of the formation code is left entirely to PasswordEncoder.isValid.
     */
    public boolean isFormationCodeValid() {
        return PasswordEncoder.isValid(formationCode);
    }

    /**
     * Camp mode, level, layout tag, formation code and at least one image must all be present. The
     * text is optional here, and submitFormation also sends it only when it is non-empty.
     */
    public boolean isReadyToSubmit() {
        return !(TextUtils.isEmpty(campMode)
                || TextUtils.isEmpty(level)
                || TextUtils.isEmpty(layoutTag)
                || TextUtils.isEmpty(formationCode)
                || selectedImages == null
                || selectedImages.isEmpty());
    }

    /**
     * Starts the publish flow and needs selectedImages to be non-null. With an empty selection no
     * upload runs and submitFormation is never reached.
     */
    public void uploadImages() {

        // Reset so that a retry does not count results from an earlier round toward the completion
        // check.
        if (uploadedPics == null) {
            uploadedPics = new ArrayList<>();
        } else {
            uploadedPics.clear();
        }

        // Indexes 0 to count-1 are emitted so each upload call knows its position and the total.
        // For example, three images give 0, 1 and 2 with count 3.
        final int count = selectedImages.size();
        Integer[] ints = new Integer[count];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = i;
        }

        compositeDisposable.add(Flowable.fromArray(ints).flatMap(new Function<Integer, Flowable<Result<UploadPicResultBean>>>() {
            @Override
            public Flowable<Result<UploadPicResultBean>> apply(Integer index) throws Exception {
                // upload type depends on whether several images are sent
                String type = count > 1 ? "9" : "8";
                ImageItem imageItem = selectedImages.get(index);
                return BlctNetHelper.INSTANCE.upLoadPicFile(imageItem.name, imageItem.path, type, count, index);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<UploadPicResultBean>>() {
                    @Override
                    public void accept(Result<UploadPicResultBean> uploadPicResultBeanResult) throws Exception {

                        // A null result or null data reports onError and adds nothing. The count
                        // below then never reaches the selection size, so the form is not
                        // submitted.
                        if (uploadPicResultBeanResult == null) {
                            if (view != null) {
                                view.onError();
                            }
                            return;
                        }
                        UploadPicResultBean data = uploadPicResultBeanResult.getData();
                        if (data == null) {
                            if (view != null) {
                                view.onError();
                            }
                            return;
                        }
                        uploadedPics.add(data);

                        // Submission waits until one result has arrived for each selected image.
                        // The comparison uses the current selectedImages.size(), so the selection
                        // must stay unchanged while uploads run.
                        if (uploadedPics.size() == selectedImages.size()) {
                            submitFormation();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Error codes 803, 804 and 805 show the server's message as a toast and do
                        // not call onError. Any other failure calls onError.
                        if (throwable instanceof ApiException) {
                            ApiException apiException = (ApiException) throwable;
                            if (apiException.getErrorCode() == 803 || apiException.getErrorCode() == 804 || apiException.getErrorCode() == 805) {
                                ToastUtil.show(apiException.getMessage());
                                return;
                            }
                        }
                        if (view != null) {
                            view.onError();
                        }
                    }
                }));

    }


    /**
     * Builds the form fields from the presenter's state and posts them. It is only reached from
     * uploadImages, once every upload has returned data.
     */
    private void submitFormation() {

        int size = uploadedPics.size();

        Map<String, String> param = new HashMap<>();
        param.put("params[camp_mode]", campMode);
        param.put("params[formation_code]", formationCode);
        param.put("params[level]", level);
        param.put("params[layout_tag]", layoutTag);
        param.put("params[game_alias]", "blzz");
        if (!TextUtils.isEmpty(content)) {
            param.put("params[content]", content);
        }

        StringBuilder imageIds = new StringBuilder();

        // Each non-empty attachment id is sent under the index of its position in uploadedPics, so
        // a skipped entry leaves a gap. For example, ids at positions 0 and 2 give imageIds[0] and
        // imageIds[2].
        for (int i = 0; i < size; i++) {
            UploadPicResultBean bean = uploadedPics.get(i);
            if (bean != null) {
                String id = bean.getAttachment_id();
                if (!TextUtils.isEmpty(id)) {
                    if (i > 0) {
                        imageIds.append(",");
                    }
                    imageIds.append(id);
                    param.put("params[imageIds][" + i + "]", id);
                }
            }
        }

        compositeDisposable.add(BlctNetHelper.INSTANCE.sendFormation(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> booleanBeanResult) throws Exception {

                        if (booleanBeanResult == null) {
                            if (view != null) {
                                view.onError();
                            }
                            return;
                        }
                        BooleanBean bean = booleanBeanResult.getData();
                        if (bean == null) {
                            if (view != null) {
                                view.onError();
                            }
                            return;
                        }
                        // A true is_success reaches the view as onSuccess. A false value calls
                        // onError.
                        if (bean.isIs_success()) {
                            if (view != null) {
                                view.onSuccess();
                            }
                        } else if (view != null) {
                            view.onError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any failure of the post request, including an ApiException, goes straight to
                    // onError.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view != null) {
                            view.onError();
                        }
                    }
                }));
    }

    /**
     * Fetches the option list and stores it as JSON in the local cache without showing anything on
     * the view. Null, empty or failed responses leave the cache unchanged.
     */
    public void loadFormationOptions() {
        compositeDisposable.add(BlctNetHelper.INSTANCE.getFormationOptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<FormationOptionBean>>>() {
                    @Override
                    public void accept(Result<List<FormationOptionBean>> listResult) throws Exception {
                        if (listResult == null) {
                            return;
                        }
                        List<FormationOptionBean> data = listResult.getData();
                        if (data == null || data.isEmpty()) {
                            return;
                        }

                        // the option with id "3" is kept apart and left out of the cached list
                        for (int i = 0; i < data.size(); i++) {

                            FormationOptionBean bean = data.get(i);

                            // The removal inside the index loop is followed at once by break, so
                            // no element is read after the list shrinks.
                            if ("3".equals(bean.getId())) {
                                selectedOption = bean;
                                data.remove(selectedOption);
                                break;
                            }
                        }

                        String json = ThumbnailLoader.getGson().toJson(data);

                        if (TextUtils.isEmpty(json)) {
                            return;
                        }

                        // Uses the same store and key that getFormationOptions reads.
                        GameDataStore.putString("blct_base_data", "formation_option", json);
                    }
                }, new Consumer<Throwable>() {
                    // Failures are ignored, and any earlier cached list stays in use.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * Returns the level list of the option whose id equals campMode. It returns null when the
     * options are not loaded, campMode is empty or no id matches. It reads only the field, so
     * getFormationOptions must have filled it first.
     */
    public List<FormationOptionBean> getLevelsForCamp() {

        if (formationOptions == null || formationOptions.isEmpty() || TextUtils.isEmpty(campMode)) {
            return null;
        }

        for (FormationOptionBean bean : formationOptions) {
            if (bean == null) {
                continue;
            }

            String campId = bean.getId();
            if (campMode.equals(campId)) {
                return bean.getLevel();
            }
        }

        return null;
    }

    /**
     * Returns the in-memory list when it is non-empty. Otherwise it parses the cached JSON with
     * Gson, keeps the result in the field and returns it, or returns null when nothing is cached.
     */
    public List<FormationOptionBean> getFormationOptions() {
        if (formationOptions != null && !formationOptions.isEmpty()) {
            return formationOptions;
        }
        //缓存
        String json = GameDataStore.getString("blct_base_data", "formation_option");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        formationOptions = ThumbnailLoader.getGson().fromJson(json, new TypeToken<List<FormationOptionBean>>() {
        }.getType());

        return formationOptions;
    }

    /**
     * Empties the selection but keeps the list object, so a later uploadImages call sends nothing.
     */
    public void clearImages() {
        if (selectedImages == null) {
            return;
        }
        selectedImages.clear();
    }

    /**
     * selectedOption is set only when loadFormationOptions received an option with id "3". Until
     * then it is null, and so is the result.
     */
    public List<FormationOptionBean> getSelectedLevel() {
        return selectedOption == null ? null : selectedOption.getLevel();
    }
}
