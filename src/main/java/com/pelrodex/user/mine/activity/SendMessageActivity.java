/*
 * Composes a board message of up to 300 characters of emoji-capable text plus at most three
 * pictures, then posts it for the user passed in by start. Sending is a chain. onSendClick checks
 * network, login, permission and content. fetchTopicId resolves the topic id for that user,
 * uploadPictures uploads the selected pictures one after another, and sendMessage posts the text
 * with the returned attachment ids. selectedImages is shared by the picker result, the adapter
 * callbacks, the text watcher and the upload step, and together with the text it decides whether
 * the send button is enabled.
 */
package com.pelrodex.user.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.evvenix.net.exception.ApiException;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.PermissionChecker;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.router.entity.BooleanBean;
import com.pelrodex.user.R;
import com.pelrodex.user.mine.adapter.PictureAdapter;
import com.pelrodex.user.mine.entity.SendMsgBean;
import com.pelrodex.user.mine.entity.TopicIdBean;
import com.pelrodex.user.mine.entity.UpdateNumBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.inputedit.view.EmojiInputListener;
import com.pelrodex.view.inputedit.view.InputEditEmojiView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Flowable;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageActivity extends BaseActivity {

    /**
     * Holds the network subscriptions started here so onDestroy can dispose them together; it is
     * created in initViews, so no request may start before that.
     */
    private CompositeDisposable compositeDisposable;
    private LoadingDialog loadingDialog;

    private EditText contentEdit;
    private RecyclerView pictureList;
    private InputEditEmojiView emojiInputView;

    private TextView cancelButton;
    private TextView sendButton;

    private String topicId;
    private String userId;

    private PictureAdapter pictureAdapter;
    private PictureAdapter.OnPictureActionListener pictureListener;

    private AnzoUiDialog1Fragment exitDialog;

    /**
     * Current picture selection in picker order; uploads use this order as their index.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList();
    /**
     * Upload results collected during one send attempt; sendMessage turns them into imageIds in
     * the order they arrive.
     */
    private List<UploadPicResultBean> uploadedPictures = new ArrayList();

    private EmojiInputListener emojiListener;
    private TextWatcher textWatcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_send_msg);
        // Listeners are built first because initViews attaches these listener fields; with the
        // order swapped the views would receive null listeners.
        initListeners();
        readIntentArgs();
        initViews();
        initData();
    }

    private void initViews() {
        compositeDisposable = new CompositeDisposable();
        loadingDialog = new LoadingDialog(this);

        cancelButton = findViewById(R.id.title_cancel);
        sendButton = findViewById(R.id.title_send);

        cancelButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        pictureList = findViewById(R.id.picture_list);
        pictureList.setNestedScrollingEnabled(false);

        pictureList.setLayoutManager(new GridLayoutManager(this,3));
        pictureList.addItemDecoration(new SpacesItemDecoration(10,false));
        pictureAdapter = new PictureAdapter(this);
        pictureAdapter.setListener(pictureListener);
        pictureList.setAdapter(pictureAdapter);

        contentEdit = findViewById(R.id.et_send_text);
        contentEdit.addTextChangedListener(textWatcher);

        emojiInputView = findViewById(R.id.input_view);
        addLockView(emojiInputView);
        emojiInputView.bindInput(contentEdit);
        emojiInputView.setMomentInputEditListener(emojiListener);
    }

    private void initData() {

    }

    private void uploadPictures() {
        // Builds the index sequence 0..count-1, e.g. three pictures give [0, 1, 2], so each upload
        // is told its own position.
        Integer[] pictureSequences = new Integer[selectedImages.size()];
        int count = selectedImages.size();

        for (int i = 0; i< count;i++) {
            pictureSequences[i] = i;
        }

        //清空已上传数据
        uploadedPictures.clear();

        // concatMap subscribes to one upload at a time, so results arrive in selection order and
        // entry i of uploadedPictures belongs to picture i.
        compositeDisposable.add(Flowable.fromArray(pictureSequences)
                .concatMap(new Function<Integer, Flowable<Result<UploadPicResultBean>>>() {
                    @Override
                    public Flowable<Result<UploadPicResultBean>> apply(Integer index) throws Exception {
                        // Type "9" is sent for a multi-picture message and "8" for a single
                        // picture; with two pictures both uploads send "9", count 2 and their own
                        // index.
                        String type = count > 1?"9":"8";
                        return UserNetHelper.INSTANCE.upLoadPicFile(selectedImages.get(index), type, count, index);
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<UploadPicResultBean>>() {
                    @Override
                    public void accept(Result<UploadPicResultBean> uploadPicResultBeanResult) throws Exception {
                        if (uploadPicResultBeanResult!=null && uploadPicResultBeanResult.getData()!=null) {
                            UploadPicResultBean bean = uploadPicResultBeanResult.getData();
                            uploadedPictures.add(bean);
                            // The message is posted only once every picture has a result, e.g.
                            // with three selected the third successful upload triggers
                            // sendMessage.
                            if (uploadedPictures.size()==selectedImages.size()) {//上传完成
                                sendMessage();
                            }
                        }else{
                            // A response without data adds nothing, so the count can no longer
                            // reach the selection size and sendMessage is not called for this
                            // attempt.
                            loadingDialog.dismiss();
                            ToastUtil.show("发送失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        String msg = "发送失败";

                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException)throwable;
                            // Only error codes 803, 804 and 805 show the server's own message; any
                            // other error, API or not, shows the generic failure text.
                            if (exception.getErrorCode()==803 || exception.getErrorCode()==804 || exception.getErrorCode()==805) {
                                msg = exception.getMessage();
                            }else{
                                msg = "发送失败";
                            }
                        }

                        ToastUtil.show(msg);
                    }
                }));

    }

    /**
     * Posts form fields: trimmed text, the topic id from fetchTopicId, and one params[imageIds][i]
     * entry per uploaded picture, e.g. two uploads add params[imageIds][0] and
     * params[imageIds][1].
     */
    private void sendMessage() {

        Map<String, String> params = new HashMap<>();
        params.put("params[content]", contentEdit.getText().toString().trim());
        params.put("params[dynamic_id]", topicId);

        for (int i = 0 ;i<uploadedPictures.size(); i++) {
            UploadPicResultBean uploadResultBean = uploadedPictures.get(i);
            params.put("params[imageIds]["+i+"]", uploadResultBean.getAttachment_id());
        }

        compositeDisposable.add(UserNetHelper.INSTANCE.sendMsgBoardItem(params).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<BooleanBean>>() {
                    @Override
                    public void accept(Result<BooleanBean> result) throws Exception {
                        // The returned flag is not read; completion of the call is treated as
                        // success.
                        loadingDialog.dismiss();

                        ToastUtil.show("发送成功");

                        SendMsgBean sendMsgBean = new SendMsgBean();
                        UpdateNumBean updateNumBean = new UpdateNumBean();

                        updateNumBean.setIs_success(true);
                        sendMsgBean.setIs_success(true);

                        // Both events carry is_success true for subscribers on other screens, and
                        // this screen closes only after posting them.
                        EventBus.getDefault().post(sendMsgBean);
                        EventBus.getDefault().post(updateNumBean);

                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        ToastUtil.show("发送失败");
                    }
                }));
    }

    /**
     * First network step of a send: it opens the loading dialog, which stays up until a failure or
     * the final post dismisses it, and resolves topicId for userId before choosing the upload path
     * or the text-only path.
     */
    private void fetchTopicId() {
        loadingDialog.show();

        compositeDisposable.add(UserNetHelper.INSTANCE.getUserTopicId(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<TopicIdBean>>() {
                    @Override
                    public void accept(Result<TopicIdBean> result) throws Exception {
                        topicId = result.getData().getTopic_id();
                        // With no pictures the upload step is skipped and the text is posted
                        // directly.
                        if (selectedImages.size()>0) {
                            uploadPictures();
                        }else{
                            sendMessage();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingDialog.dismiss();
                        // Only API errors show a message; other failures just close the loading
                        // dialog.
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException)throwable;
                            ToastUtil.show(exception.getMessage());
                        }

                    }
                }));
    }

    private void readIntentArgs() {
        if (getIntent()!=null) {
            // Reads the "user_id" extra set by start; without an intent userId stays null.
            userId = getIntent().getStringExtra("user_id");
        }
    }

    private void initListeners() {
        emojiListener = new EmojiInputListener() {
            @Override
            public void onEmojiSelected(SpannableString string) {
                if (TextUtils.isEmpty(string)) return;

                Editable editable = contentEdit.getText();

                // An empty field takes the emoji as its whole text, without the 300-character
                // check, and puts the cursor after it.
                if (editable == null || editable.length() == 0) {
                    contentEdit.setText(string);
                    contentEdit.setSelection(string.length());
                    return;
                }

                // Keeps the text at or below 300 characters: with 298 characters an emoji of
                // length 3 is refused, since 298 > 300 - 3.
                if (editable.length() > 300 - string.length()) {
                    return;
                }

                // The emoji is inserted at the selection end, not appended, and the cursor is
                // moved to just after it; setText also runs textWatcher, which updates send and
                // the count.
                int index = contentEdit.getSelectionEnd();

                SpannableString spannableString = new SpannableString(editable);

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spannableString);

                spannableStringBuilder.insert(index, string);

                contentEdit.setText(spannableStringBuilder);
                contentEdit.setSelection(index + string.length());
            }

            @Override
            public void onDelete() {
                Editable editable = contentEdit.getText();
                if (editable == null || editable.length() == 0) {
                    return;
                }

                // Simulates a backspace press from the soft keyboard
                KeyEvent keyEvent = new KeyEvent(0,0,KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

                // Dispatching to the EditText lets its normal key handling remove text before the
                // cursor, as a keyboard backspace would.
                contentEdit.dispatchKeyEvent(keyEvent);
            }
        };

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is disabled only when there is neither text nor a picture; the count given
                // to the emoji view is the untrimmed length.
                if (s == null && selectedImages.size() == 0) {
                    if (sendButton.isEnabled()) sendButton.setEnabled(false);
                    emojiInputView.setInputLenth(0);
                    return;
                }
                String inputText = s.toString();
                if (inputText.length() == 0 && selectedImages.size() == 0) {
                    if (sendButton.isEnabled()) sendButton.setEnabled(false);
                    emojiInputView.setInputLenth(0);
                    return;
                }
                // Whitespace-only text counts here and enables send, though onSendClick trims it
                // and refuses with a toast.
                if (!sendButton.isEnabled()) {
                    sendButton.setEnabled(true);
                }
                emojiInputView.setInputLenth(inputText.length());
            }
        };

        pictureListener = new PictureAdapter.OnPictureActionListener() {
            @Override
            public void onAddClick() {
                // The picker opens only while fewer than three pictures are chosen and is capped
                // at three; the current selection is passed in, and the full new list comes back
                // to onActivityResult.
                if (selectedImages.size()>=3) {
                    return;
                }

                ImagePickerHelper.setSelectLimit(3);

                ImagePickerHelper.openPicker(SendMessageActivity.this,selectedImages,ImagePickerHelper.REQUEST_CODE_SELECTION);

            }

            @Override
            public void onImageClick(int index) {
                // Preview receives the local paths of all selected pictures and opens at the
                // tapped index, with save and share hidden.
                ArrayList<String> imageUrls = new ArrayList<>();
                for (ImageItem item : selectedImages) {
                    imageUrls.add(item.path);
                }

                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic_list",imageUrls);
                bundle.putInt("pic_current_position", index);
                bundle.putBoolean("hideSaveShare", true);
                RouterUtil.openImagePreview(SendMessageActivity.this, bundle);

            }

            @Override
            public void onDeleteClick(int index) {
                // Out-of-range indexes are ignored; the picture is removed from both the list and
                // the adapter so their positions stay aligned.
                if (index<0 || index>=selectedImages.size()) return;
                selectedImages.remove(index);
                pictureAdapter.removeImage(index);

                // Unlike textWatcher this check trims the text, so whitespace alone with no
                // pictures disables send.
                boolean enabled = selectedImages.size()!=0 || !TextUtils.isEmpty(contentEdit.getText().toString().trim());

                sendButton.setEnabled(enabled);
            }
        };
    }

    /**
     * Passes the user id through the "user_id" extra that readIntentArgs reads.
     */
    public static void start(Activity activity, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ActivityUtil.startActivity(activity, SendMessageActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing cancels any upload or post still running, so their callbacks do not touch
        // views after destroy.
        compositeDisposable.dispose();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent data leaves the selection unchanged.
        if (data == null) {
            return;
        }

        if (requestCode == ImagePickerHelper.REQUEST_CODE_SELECTION) {
            // The picker's list replaces the selection rather than adding to it; a missing list
            // clears all pictures.
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

            if (images == null) {
                images = new ArrayList<>();
            }

            selectedImages.clear();
            selectedImages.addAll(images);

            pictureAdapter.setImages(images);

            sendButton.setEnabled(selectedImages.size()>0 || !TextUtils.isEmpty(contentEdit.getText().toString().trim()));
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with text or pictures asks for confirmation; an empty screen closes directly.
        if (!isContentEmpty()) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
    }

    private boolean isContentEmpty() {
        // Text is trimmed, so whitespace-only text with no pictures counts as empty.
        if ((contentEdit.getText() == null || contentEdit.getText().toString().trim().length() == 0) && (selectedImages == null || selectedImages.size() == 0)) {
            return true;
        }
        return false;
    }

    private void showExitDialog() {
        // One dialog instance is reused; if still showing it is dismissed before being
        // reconfigured and shown again.
        if (exitDialog == null) {
            exitDialog = new AnzoUiDialog1Fragment();
        }

        if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        exitDialog.setContentMessage(this.getResources().getString(R.string.moments_send_back_msg));
        exitDialog.setLeftButtonMessage(this.getResources().getString(R.string.moments_send_give_up));
        exitDialog.setRightButtonMessage(this.getResources().getString(R.string.moments_cancel));

        // The left button discards the draft by closing the activity; the right button only closes
        // the dialog.
        exitDialog.setLeftClickListener((view) -> {
            exitDialog.dismiss();
            finish();
        });

        exitDialog.setRightClickListener((view) -> {
            exitDialog.dismiss();
        });

        exitDialog.showStyleDialog(this);
    }

    private void onSendClick() {
        // Checks run in the order network, login, permission 1, then content; the first failing
        // check stops the send, and fetchTopicId starts the chain only after all pass.
        if (!NetworkUtil.checkNetwork(this)) {
            return;
        }

        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.toLogin(this);
            return;
        }

        if (!PermissionChecker.getInstance().hasPermission(1)) {
            PermissionChecker.getInstance().showNoPermissionTip(this);
            return;
        }

        if (contentEdit.getText().toString().trim().length() == 0 && selectedImages.size()==0) {
            ToastUtil.show(this,"内容不能为空");
            return;
        }

        fetchTopicId();
    }

    /**
     * Cancel follows the same rule as the back key. The field is set at construction, so it exists
     * before initViews attaches it.
     */
    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.title_cancel) {
            if (!isContentEmpty()) {
                showExitDialog();
            }else{
                finish();
            }
        }else if (view.getId() == R.id.title_send) {
            onSendClick();
        }
    };
}
