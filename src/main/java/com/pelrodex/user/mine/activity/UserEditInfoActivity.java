/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, sex, birthday, city,
 * signature and QQ number. Each row opens an editor: a dialog, a date picker, the image picker or
 * a city-picking screen. The result comes back through the input, date or activity-result
 * callbacks. The matching network call then runs on the IO scheduler and delivers on the main
 * thread. On success, syncUserInfo copies the displayed values into the shared UserBean, stores it
 * through UserManager and posts an EventBus event. All subscriptions sit in one
 * CompositeDisposable, which is disposed in onDestroy.
 */
package com.pelrodex.user.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.PasswordEncoder;
import com.pelrodex.base.util.RequestBodyUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.router.entity.UserBean;
import com.pelrodex.user.R;
import com.pelrodex.user.event.UpdateSignatureBean;
import com.pelrodex.user.event.UploadHeadEvent;
import com.pelrodex.user.mine.entity.UploadHeadBean;
import com.pelrodex.user.mine.view.ChangeSexDialog;
import com.pelrodex.user.mine.view.AvatarPickerDialog;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.setting.entity.CommitSuccessBean;
import com.pelrodex.view.dialog.DatePickerDialogFragment;
import com.pelrodex.view.dialog.DatePickerListener;
import com.pelrodex.view.dialog.InputDialogFragment;
import com.pelrodex.view.dialog.InputListener;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.widget.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class UserEditInfoActivity extends BaseActivity implements View.OnClickListener, DatePickerListener, InputListener {

    /**
     * Created in initViews and disposed in onDestroy, so onCreate must reach initViews before the
     * activity is destroyed.
     */
    private CompositeDisposable compositeDisposable;
    private ImageView backIv;
    private TextView titleTv;
    private CircleImageView avatarIv;
    /**
     * Holds the signature sent by updateSignature, so the success callback can show and store that
     * exact text.
     */
    private String pendingSignature;
    /**
     * The UserBean taken from UserManager at creation. Edits change it in place, and syncUserInfo
     * writes it back to UserManager.
     */
    private UserBean user;
    private AvatarPickerDialog avatarPickerDialog;

    private TextView birthdayTv;
    private TextView sexTv;
    private TextView cityTv;
    private TextView signatureTv;
    private TextView qqTv;
    private LoadingDialog loadingDialog;
    private TextView nicknameTv;
    private TextView uidTv;
    private ChangeSexDialog changeSexDialog;
    /**
     * The sex value before an optimistic change in the sex dialog, used by commitSex to roll back
     * if the server rejects it.
     */
    private int sexBeforeEdit;
    /**
     * Shared between showBirthdayPicker, which seeds it from the displayed birthday, and
     * onPositiveDate, which overwrites it with the chosen date. A value set by one is seen by the
     * other.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Acts only when the view id is iv_back. It closes the screen without saving anything pending.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            }
        }
    };


    /**
     * The order matters: user is loaded before updateViews reads it, and initViews binds the text
     * views and creates the disposable container before updateViews fills them or any request is
     * made.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_actvity_mine_edit_info);
        loadUserInfo();
        resetImagePicker();
        initViews();
        updateViews();
        setupData();
    }

    private void loadUserInfo() {
        user = UserManager.getInstance().getUser();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    private void resetImagePicker() {
        ImagePickerHelper.reset();
    }

    /**
     * Binds each row's layout to this activity's onClick. The back button gets its own listener,
     * and the title is set to a fixed string.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        compositeDisposable = new CompositeDisposable();
        backIv = (ImageView) findViewById(R.id.iv_back);
        backIv.setOnClickListener(backClickListener);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("编辑个人资料");

        birthdayTv = (TextView) findViewById(R.id.personal_birthday_tv);
        sexTv = (TextView) findViewById(R.id.personal_sex_tv);
        cityTv = (TextView) findViewById(R.id.personal_city_tv);
        signatureTv = (TextView) findViewById(R.id.personal_signature_tv);
        qqTv = (TextView) findViewById(R.id.personal_qq_tv);
        avatarIv = (CircleImageView) findViewById(R.id.personal_avatar_iv);
        nicknameTv = (TextView) findViewById(R.id.personal_nickname_tv);
        uidTv = (TextView) findViewById(R.id.personal_uid_tv);
        findViewById(R.id.personal_city_layout).setOnClickListener(this);
        findViewById(R.id.personal_birthday_layout).setOnClickListener(this);
        findViewById(R.id.personal_avatar_layout).setOnClickListener(this);
        findViewById(R.id.personal_signature_layout).setOnClickListener(this);
        findViewById(R.id.personal_qq_layout).setOnClickListener(this);
        findViewById(R.id.personal_nickname_layout).setOnClickListener(this);
        findViewById(R.id.personal_sex_layout).setOnClickListener(this);
    }

    private void openCamera() {
        ImagePickerHelper.takePhoto(this);
    }

    private void openGallery() {
        ImagePickerHelper.openPicker(this);
    }

    /**
     * Sends birthday, city, signature and QQ together, read from the text views as currently
     * shown. Any single-field edit therefore resends the other three as displayed. The caller must
     * put the new value into its text view first.
     */
    private void commitUserInfo() {
        compositeDisposable.add(UserNetHelper.INSTANCE.editUserInfo(
                birthdayTv.getText().toString().trim(),
                cityTv.getText().toString().trim(),
                signatureTv.getText().toString().trim(),
                qqTv.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CommitSuccessBean>>() {
                    @Override
                    public void accept(Result<CommitSuccessBean> commitSuccessBeanResult) throws Exception {
                        // A success toast and sync happen only when the result is non-null and its
                        // data reports is_success. Otherwise nothing is shown and the user object
                        // is not updated.
                        if (commitSuccessBeanResult != null) {
                            if (commitSuccessBeanResult.getData().isIs_success()) {
                                ToastUtil.show(UserEditInfoActivity.this, "修改成功");
                                syncUserInfo();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(UserEditInfoActivity.this, throwable.getMessage());
                    }
                }));

    }

    private void commitSex() {
        // Copied into a final local when the request starts, so a later dialog edit that changes
        // sexBeforeEdit cannot alter this request's rollback target.
        final int previousSex = sexBeforeEdit;
        // user already holds the newly selected sex, set by the confirm listener in showSexDialog,
        // so the request sends that value.
        compositeDisposable.add(UserNetHelper.INSTANCE.editUserSex(String.valueOf(user.getSex()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<CommitSuccessBean>>() {
                    @Override
                    public void accept(Result<CommitSuccessBean> commitSuccessBeanResult) throws Exception {
                        // A null result goes to the failure branch as well. Either way the
                        // optimistic change is undone through restoreSex.
                        if (commitSuccessBeanResult != null && commitSuccessBeanResult.getData().isIs_success()) {
                            ToastUtil.show(UserEditInfoActivity.this, "性别修改成功");
                            // Counts down the remaining allowed sex changes on the local user, for
                            // example from 2 to 1. syncUserInfo then saves it, and the next
                            // showSexDialog passes the lower count to the dialog.
                            user.setGender_change_left(user.getGender_change_left() - 1);
                            syncUserInfo();
                        } else {
                            ToastUtil.show(UserEditInfoActivity.this, "性别修改失败");
                            restoreSex(previousSex);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.show(UserEditInfoActivity.this, throwable.getMessage());
                        restoreSex(previousSex);
                    }
                }));
    }

    /**
     * Puts the old value back on user and relabels the row: 1 shows male, 2 shows female, and any
     * other value, such as 0, shows undisclosed.
     */
    private void restoreSex(int sex) {
        user.setSex(sex);
        sexTv.setText(sex == 1 ? "男" : (sex == 2 ? "女" : "保密"));
    }

    /**
     * The dialog and its listener are built once and reused. Camera and gallery choices both end
     * in onActivityResult.
     */
    private void showAvatarDialog() {
        if (avatarPickerDialog == null) {
            avatarPickerDialog = new AvatarPickerDialog(this);
            avatarPickerDialog.setAvatarPickListener(new AvatarPickerDialog.AvatarPickListener() {
                @Override
                public void onCameraSelected() {
                    openCamera();
                }

                @Override
                public void onGallerySelected() {
                    openGallery();
                }
            });
        }
        avatarPickerDialog.show();
    }

    /**
     * Overwrites user's birth, city, signature and QQ with the trimmed text view contents. It then
     * saves the whole object, which includes any avatar, nickname or sex already set on it, and
     * notifies subscribers.
     */
    private void syncUserInfo() {
        user.setBirth(birthdayTv.getText().toString().trim());
        user.setCity(cityTv.getText().toString().trim());
        user.setSignature(signatureTv.getText().toString().trim());
        user.setQq(qqTv.getText().toString().trim());
        UserManager.getInstance().updateUser(user);
        EventBus.getDefault().post(new UpdateSignatureBean(true));
    }

    /**
     * Shares its builder setup with showInputDialog. The two differ only in the flag passed to the
     * input dialog, 2 here and 0 there. The request code tells onPositiveInput which field the
     * text belongs to.
     */
    private void showSingleLineInputDialog(String title, CharSequence message, int requestCode) {
        InputDialogFragment.InputDialogBuilder builder = InputDialogFragment.newBuilder(this,
                getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定");
        builder.setNegativeButton("取消");
        InputDialogFragment.InputDialogBuilder inputBuilder =
                (InputDialogFragment.InputDialogBuilder) builder.setRequestCode(requestCode);
        inputBuilder.setFlag(2);
        inputBuilder.show();
    }

    private void showInputDialog(String title, CharSequence message, int requestCode) {
        InputDialogFragment.InputDialogBuilder builder = InputDialogFragment.newBuilder(this,
                getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定");
        builder.setNegativeButton("取消");
        InputDialogFragment.InputDialogBuilder inputBuilder =
                (InputDialogFragment.InputDialogBuilder) builder.setRequestCode(requestCode);
        inputBuilder.setFlag(0);
        inputBuilder.show();
    }

    /**
     * The loading dialog is dismissed on both the success and the error path.
     */
    private void uploadAvatar(ImageItem imageItem) {
        loadingDialog.show();
        Map<String, RequestBody> params = buildUploadParams(imageItem);
        compositeDisposable.add(UserNetHelper.INSTANCE.uploadHeadPic(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<com.evvenix.net.Result<UploadHeadBean>>() {
                    @Override
                    public void accept(com.evvenix.net.Result<UploadHeadBean> result) throws Exception {
                        loadingDialog.dismiss();
                        UploadHeadBean data = result.getData();
                        ToastUtil.show(UserEditInfoActivity.this, "上传头像成功");
                        // Both avatar fields get the same returned URL. The new image is loaded
                        // into the view, other screens learn of it through UploadHeadEvent, and
                        // syncUserInfo saves the user.
                        user.setAvatar(data.getUrl());
                        user.setAvatar_small(data.getUrl());
                        com.bumptech.glide.Glide.with(UserEditInfoActivity.this).load(data.getUrl()).into(avatarIv);
                        EventBus.getDefault().post(new UploadHeadEvent(data.getUrl()));
                        syncUserInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show(UserEditInfoActivity.this, "上传头像失败");
                    }
                }));
    }

    /**
     * Builds the multipart fields: an "api" text part naming the action, and a file part for the
     * picked image's path.
     */
    public Map<String, RequestBody> buildUploadParams(ImageItem imageItem) {
        File file = new File(imageItem.path);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("api", RequestBodyUtil.createTextBody("user.newavatar"));
        // the part name carries the file name for the multipart Content-Disposition header
        params.put("file\"; filename=\"" + imageItem.name, RequestBodyUtil.createFileBody(file));
        return params;
    }

    private void updateSignature(String signature) {
        // Stored before the request starts, since the callback reads this field rather than the
        // argument.
        pendingSignature = signature;
        compositeDisposable.add(UserNetHelper.INSTANCE.setUserSignature(signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> s) throws Exception {
                        // Runs on any delivered result without checking its data, then saves the
                        // user through syncUserInfo.
                        signatureTv.setText(pendingSignature);
                        user.setSignature(pendingSignature);
                        syncUserInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only ApiException messages are shown. Other errors pass without
                        // feedback.
                        if (throwable instanceof ApiException) {
                            ToastUtil.show(UserEditInfoActivity.this.getApplicationContext(), throwable.getMessage());
                        }
                    }
                }));
    }

    private void changeNickname(String nickname) {
        compositeDisposable.add(UserNetHelper.INSTANCE.changeNickName(nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> result) throws Exception {
                        // The Boolean data decides success. On true the nickname is set on user
                        // and in the view before syncUserInfo saves it.
                        if (result.getData()) {
                            ToastUtil.show(UserEditInfoActivity.this, "修改成功");
                            user.setNickname(nickname);
                            nicknameTv.setText(nickname);
                            syncUserInfo();
                        } else {
                            ToastUtil.show(UserEditInfoActivity.this, "修改失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            ToastUtil.show(UserEditInfoActivity.this.getApplicationContext(), throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Asks the server first whether the nickname may be changed. The input dialog, prefilled with
     * the current nickname and using request code 47, opens only when the answer is true.
     */
    private void showNicknameDialog() {
        compositeDisposable.add(UserNetHelper.INSTANCE.checkCanChangeNickName("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> result) throws Exception {
                        if (result.getData()) {
                            showSingleLineInputDialog("输入新昵称", nicknameTv.getText(), 47);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable instanceof ApiException) {
                            ToastUtil.show(UserEditInfoActivity.this.getApplicationContext(), throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Returns early when no user is loaded, leaving the layout's default texts. The sex mapping
     * matches restoreSex.
     */
    private void updateViews() {
        if (user == null) return;
        birthdayTv.setText(user.getBirth());
        sexTv.setText(user.getSex() == 1 ? "男" : (user.getSex() == 2 ? "女" : "保密"));
        cityTv.setText(user.getCity());
        signatureTv.setText(user.getSignature());
        qqTv.setText(user.getQq());
        nicknameTv.setText(user.getNickname());
        uidTv.setText(user.getUser_id());
        com.bumptech.glide.Glide.with(this).load(user.getAvatar()).into(avatarIv);
    }

    private void setupData() {

    }

    /**
     * Routes dialog text by request code: 45 for the signature, 46 for QQ and 47 for the nickname.
     * Codes 45 and 47 come from the single-line dialog, and code 46 comes from the multi-line one.
     */
    @Override
    public void onPositiveInput(int requestCode, String text) {
        if (requestCode == 45) {
            updateSignature(text);
        } else if (requestCode == 46) {
            // Text longer than 15 characters is rejected with a toast: a 16-digit number is
            // refused, and a 15-digit one is accepted. Text that PasswordEncoder.isEmpty reports
            // as empty skips the length check and is committed.
            if (!PasswordEncoder.isEmpty(text) && text.length() > 15) {
                ToastUtil.show(getApplicationContext(), "请输入15位以内的QQ号码");
                return;
            }
            // The value is put into the view before commitUserInfo, because the commit reads from
            // the views.
            qqTv.setText(text);
            commitUserInfo();
        } else if (requestCode == 47) {
            // A nickname equal to the current one after trimming is silently ignored. For example,
            // " Ann " against "Ann" sends nothing. Any other value is checked by checkNickname,
            // and a non-empty message from it blocks the change.
            if (text == null || (nicknameTv.getText() == null || !text.trim().equals(nicknameTv.getText().toString().trim()))) {
                String nicknameError = PasswordEncoder.checkNickname(text);
                if (!TextUtils.isEmpty(nicknameError)) {
                    ToastUtil.show(UserEditInfoActivity.this, nicknameError);
                } else {
                    changeNickname(text);
                }
            }
        }
    }

    @Override
    public void onNegativeInput(int requestCode, String text) {

    }

    @Override
    public void onNeutralInput(int requestCode, String text) {

    }

    @Override
    public void onNegativeDate(int requestCode, Date date) {

    }

    /**
     * Only request code 43, the birthday picker, is handled.
     */
    @Override
    public void onPositiveDate(int requestCode, Date date) {
        if (requestCode == 43) {
            calendar.setTime(date);
            Calendar now = Calendar.getInstance();
            // Dates after the current moment are refused. The rejected date stays in calendar.
            if (calendar.after(now)) {
                ToastUtil.show(this, "生日不能在未来");
            } else {
                // A picked date such as 7 March 1990 is shown as 1990-03-07 and then committed
                // with the other profile fields.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String datStr = sdf.format(calendar.getTime());
                birthdayTv.setText(datStr);
                commitUserInfo();
            }
        }
    }

    /**
     * Handles two kinds of result: picked images, when the picker's result code comes back for its
     * pick request, and the city screen, when result code 100 comes back. Any exception here, such
     * as a missing or empty image list, is caught and printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == ImagePickerHelper.RESULT_CODE_ITEMS) {
                if (data != null && requestCode == ImagePickerHelper.REQUEST_CODE_PICK) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    // Only the first picked image is uploaded.
                    ImageItem image = images.get(0);
                    uploadAvatar(image);
                }
            } else {
                if (resultCode == 100 && data != null) {
                    String place = data.getStringExtra("city");
                    data.getStringExtra("gps");
                    // When no city extra is present, the city text stays unchanged, but the
                    // profile is still committed.
                    if (place != null) {
                        cityTv.setText(place);
                    }
                    commitUserInfo();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.personal_birthday_layout) {
            showBirthdayPicker();
        } else if (id == R.id.personal_signature_layout) {
            showSingleLineInputDialog("输入个性签名", signatureTv.getText(), 45);
        } else if (id == R.id.personal_qq_layout) {
            showInputDialog("输入qq", qqTv.getText(), 46);
        } else if (id == R.id.personal_city_layout) {
            // Request code 1 opens the city screen. Its answer is recognised in onActivityResult
            // by result code 100, not by this request code.
            ActivityUtil.startActivityForResult(UserEditInfoActivity.this, new Intent(this,
                    LocationCityActivity.class), 1);
        } else if (id == R.id.personal_avatar_layout) {
            showAvatarDialog();
        } else if (id == R.id.personal_sex_layout) {
            showSexDialog();
        } else if (id == R.id.personal_nickname_layout) {
            showNicknameDialog();
        }
    }

    /**
     * The confirm listener is created once and reads the current user each time it fires. The
     * dialog is refreshed with the remaining change count and current sex on every call, and it is
     * dismissed first if already showing, then shown again.
     */
    public void showSexDialog() {
        if (changeSexDialog == null) {
            changeSexDialog = new ChangeSexDialog();
            changeSexDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSexDialog.dismiss();
                    int selectedSex = changeSexDialog.getSelectedSex();
                    // Confirming the same sex closes the dialog without a request.
                    if (selectedSex == user.getSex()) {
                        return;
                    }
                    // The old value is recorded before the optimistic update, so commitSex can
                    // restore it if the request fails.
                    sexBeforeEdit = user.getSex();
                    user.setSex(selectedSex);
                    updateViews();
                    commitSex();
                }
            });
        }
        if (user != null) {
            changeSexDialog.setGenderChangeLeft(user.getGender_change_left());
            changeSexDialog.setSelectedSex(user.getSex());
        }
        if (changeSexDialog.isShowing()) {
            changeSexDialog.dismiss();
        }
        changeSexDialog.showStyleDialog(this);
    }

    /**
     * Opens on the displayed birthday when it is set and not the all-zero placeholder. Otherwise
     * it opens on whatever calendar last held, which is the current time at first.
     */
    public void showBirthdayPicker() {
        try {
            DatePickerDialogFragment.DatePickerBuilder builder = DatePickerDialogFragment.newBuilder(this,
                    getSupportFragmentManager());
            new Date();
            String birth = birthdayTv.getText().toString();

            // If the text cannot be parsed, the exception skips the builder calls. The picker is
            // not shown, and calendar is reset to now for the next attempt.
            if (!TextUtils.isEmpty(birth) && !birth.equals("0000-00-00")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date parse = sdf.parse(birth);
                calendar.setTime(parse);
            }
            builder.setTitle("设置生日");
            builder.setDate(calendar.getTime());
            builder.setPositiveButton("确认");
            builder.setNegativeButton("取消");
            // Request code 43 is the code onPositiveDate checks for.
            builder.setRequestCode(43);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            calendar.setTime(new Date());
        }
    }


}
