/*
 * Drives a screen for composing and publishing a formation entry. The user picks a camp mode, a
 * level and a layout type from option dialogs, types a code and a description with emoji support,
 * and attaches up to nine pictures. The activity holds only view state: each option id, the text
 * values and the image list are pushed to or read from the presenter, which also runs the checks
 * and starts the upload. Submit, cancel and back each call saveInputs first, so the presenter sees
 * the current text. A publish callback registered in onCreate closes the loading dialog and then
 * shows either a success dialog or an error toast.
 */
package com.pelrodex.blct.formation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.mvp.MvpCallback;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.adapter.SendFormationPicAdapter;
import com.pelrodex.blct.formation.entity.FormationOptionBean;
import com.pelrodex.blct.formation.publish.FormationPublishPresenter;
import com.pelrodex.blct.formation.view.FormationOptionDialog;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.AnzoUiDialog7Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.inputedit.view.EmojiInputListener;
import com.pelrodex.view.inputedit.view.InputEditEmojiView;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SendFormationActivity extends BaseActivity<FormationPublishPresenter> {

    private RecyclerView pictureList;
    private ImageView picAddView;
    private TextView picNotifyView,modelView,levelView, typeView,sendButton;
    private EditText codeEdit, descEdit;
    private SendFormationPicAdapter picAdapter;
    private SendFormationPicAdapter.OnPicActionListener picListener;
    private View.OnClickListener mainClickListener,optionClickListener,dismissDialogListener,giveUpListener;

    private FormationOptionDialog optionDialog;
    private LoadingDialog loadingDialog;

    // 输入emoji表情监听
    private EmojiInputListener emojiInputListener;
    // 描述输入框监听
    private TextWatcher descWatcher;
    // 表情输入控件
    private InputEditEmojiView emojiInputView;

    //当前选中的选项 0:阵型模式；1:阵型等级；2:阵型类型
    private int selectedOptionType = -1;

    // 退出时的提示对话框
    private AnzoUiDialog1Fragment confirmDialog;

    // 提交发表回调
    private MvpCallback publishCallback;


    @Override
    protected Class getPresenterClass() {
        return FormationPublishPresenter.class;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Switches between the picture grid and the add button with its hint. Callers pass true only
     * when at least one image is selected, and false once the last image has been deleted.
     */
    private void updatePicVisibility(boolean open_pic){
        if(open_pic) {
            pictureList.setVisibility(View.VISIBLE);
            picAddView.setVisibility(View.GONE);
            // 图片显示时说明图片必然存在不需要显示提示语
            picNotifyView.setVisibility(View.GONE);
        }else{
            pictureList.setVisibility(View.GONE);
            picAddView.setVisibility(View.VISIBLE);
            picNotifyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * A null or empty list shows nothing, so a tap before the presenter has data does nothing. The
     * dialog is created once and its click listener is attached only then; later calls just swap
     * the options and show it again.
     */
    private void showOptionDialog(List<FormationOptionBean> options){
        if(options == null || options.isEmpty()){
            return;
        }
        if(optionDialog == null){
            optionDialog = new FormationOptionDialog();
            optionDialog.setOnOptionClickListener(optionClickListener);
        }
        optionDialog.setOptions(options);
        optionDialog.show(getSupportFragmentManager(),"SendFormationActivity");
    }

    /**
     * Must run before onCreate attaches these listeners. It runs before the findViewById calls,
     * which is fine because the view fields are only read when a listener fires.
     */
    private void initListeners(){
        mainClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if(id == R.id.formation_pic_add){
                    openImagePicker();
                }else if(id == R.id.formation_model_content){
                    // The option type is recorded before the dialog opens, so optionClickListener
                    // knows which presenter list the clicked index belongs to.
                    selectedOptionType = 0;
                    List<FormationOptionBean> options = presenter.getFormationOptions();
                    showOptionDialog(options);
                }else if(id == R.id.formation_level_content){
                    selectedOptionType = 1;
                    // Levels depend on the chosen camp mode, so without one a toast is shown
                    // instead of the dialog.
                    if(!presenter.hasCampMode()){
                        ToastUtil.show(SendFormationActivity.this,"请先选择阵营模式");
                        return;
                    }
                    List<FormationOptionBean> levels = presenter.getLevelsForCamp();
                    showOptionDialog(levels);
                }else if(id == R.id.formation_type_content){
                    selectedOptionType = 2;
                    // The type list is read without a camp mode check; if it is null or empty,
                    // showOptionDialog returns and no dialog appears.
                    List<FormationOptionBean> mLayout = presenter.getSelectedLevel();
                    showOptionDialog(mLayout);
                }else if(id == R.id.title_cancel){
                    // Text must be copied into the presenter before hasContent, or typed but
                    // unsaved text would not count and the screen would close without asking.
                    saveInputs();
                    boolean hasContent = presenter.hasContent();
                    if(hasContent){
                        showExitDialog();
                    }else{
                        ActivityUtil.finish(SendFormationActivity.this);
                    }
                }else if(id == R.id.title_send){
                    // saveInputs runs first so that the submit checks see the current code and
                    // description.
                    saveInputs();
                    submitFormation();
                }
            }
        };

        optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, even when the tag turns out to be unusable.
                if(optionDialog != null){
                    optionDialog.dismiss();
                }
                // Each option row carries its list index under R.id.tag_first. A null tag or a
                // negative index is ignored, and the cast unboxes the stored value.
                Object tag = v.getTag(R.id.tag_first);
                if(tag == null){
                    return;
                }
                int curIndex = (int)tag;
                if(curIndex < 0){
                    return;
                }
                if(selectedOptionType == 0){
                    // The list is fetched again rather than taken from the dialog, and the size
                    // check drops an index that falls outside it.
                    List<FormationOptionBean> options = presenter.getFormationOptions();
                    if(options != null && options.size()>curIndex){
                        FormationOptionBean cur = options.get(curIndex);
                        if(cur == null){
                            return;
                        }
                        presenter.setCampMode(cur.getId());
                        modelView.setText(cur.getName());
                        modelView.setTextColor(getResources().getColor(R.color.t_3));

                        // 同时需要重置阵营等级
                        presenter.setLevel("");
                        levelView.setText("请选择");
                        // Placeholder text uses colour t_2 and chosen values use t_3, so the
                        // colour shows whether a field is filled.
                        levelView.setTextColor(getResources().getColor(R.color.t_2));
                    }

                }else if(selectedOptionType == 1){
                    List<FormationOptionBean> levels = presenter.getLevelsForCamp();
                    if(levels == null || levels.size()<=curIndex){
                        return;
                    }
                    FormationOptionBean level = levels.get(curIndex);
                    if(level == null){
                        return;
                    }
                    presenter.setLevel(level.getId());
                    levelView.setText(level.getName());
                    levelView.setTextColor(getResources().getColor(R.color.t_3));
                }else if(selectedOptionType == 2){
                    List<FormationOptionBean> formationTypes = presenter.getSelectedLevel();
                    if(formationTypes == null || formationTypes.size()<=curIndex){
                        return;
                    }
                    FormationOptionBean type = formationTypes.get(curIndex);
                    if(type == null){
                        return;
                    }
                    presenter.setLayoutTag(type.getId());
                    typeView.setText(type.getName());
                    typeView.setTextColor(getResources().getColor(R.color.t_3));
                }
            }
        };

        picListener = new SendFormationPicAdapter.OnPicActionListener() {
            @Override
            public void onAddClick() {
                openImagePicker();
            }

            @Override
            public void onImageClick(int position) {
                // The preview takes plain file paths, so the item list is turned into a path list,
                // and the tapped position becomes the starting page.
                ArrayList<ImageItem> images = presenter.getSelectedImages();
                ArrayList<String> imagePaths = new ArrayList<>();
                for(ImageItem item : images){
                    imagePaths.add(item.path);
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic_list",imagePaths);
                bundle.putInt("pic_current_position",position);
                // 在本地查看图片不需要展示保存分享
                bundle.putBoolean("hideSaveShare",true);
                RouterUtil.openImagePreview(SendFormationActivity.this,bundle);
            }

            @Override
            public void onDeleteClick(int position) {
                ArrayList<ImageItem> images = presenter.getSelectedImages();
                // The index is bounds-checked against the presenter's list. The entry is then
                // removed both from that list and from the adapter, so the grid and the data that
                // will be uploaded match.
                if(position >= 0 && position < images.size()){
                    images.remove(position);
                    picAdapter.removeImage(position);
                    picAdapter.notifyDataSetChanged();
                    // Once the last picture is gone, the grid hides and the add button and hint
                    // come back.
                    if(images.size() == 0){
                        updatePicVisibility(false);
                    }
                }
            }
        };

        // Right button of the exit dialog: it only closes the dialog, so the user stays on the
        // screen with the input kept.
        dismissDialogListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmDialog == null){
                    return;
                }
                if(confirmDialog.isShowing()){
                    confirmDialog.dismiss();
                }
            }
        };
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmDialog == null){
                    return;
                }
                if(confirmDialog.isShowing()){
                    confirmDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("intent_from",1);
                RouterUtil.navigate(SendFormationActivity.this, RouteConfig.MODULE_USER,"/bindPhone");
            }
        };

        // Left button of the exit dialog: closes it and finishes the activity, dropping the input.
        giveUpListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmDialog == null){
                    return;
                }
                if(confirmDialog.isShowing()){
                    confirmDialog.dismiss();
                }
                ActivityUtil.finish(SendFormationActivity.this);
            }
        };

        publishCallback = new MvpCallback() {

            // Empty because submitFormation already shows the loading dialog after starting the
            // upload.
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                // Closes the loading dialog that submitFormation opened; the input stays so the
                // user can try again.
                loadingDialog.dismiss();
                ToastUtil.show(SendFormationActivity.this,"发表失败");
            }

            @Override
            public void onSuccess() {
                // On success the loading dialog is closed before the success dialog appears; that
                // dialog's button finishes the activity.
                loadingDialog.dismiss();
                showSubmitSuccessDialog();
            }
        };

        // 表情输入的监听
        emojiInputListener = new EmojiInputListener() {
            @Override
            public void onDelete() {
                // There is nothing to delete on empty text. Otherwise a synthetic delete key-down
                // is sent to the field, so it removes text exactly as the hardware backspace
                // would.
                Editable edit = descEdit.getText();
                if (edit == null || edit.length() == 0) {
                    return;
                }
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
                descEdit.dispatchKeyEvent(event);
            }

            @Override
            public void onEmojiSelected(SpannableString mEmojiCode) {
                // An empty emoji code is ignored.
                if(TextUtils.isEmpty(mEmojiCode)){
                    return;
                }
                Editable incontent = descEdit.getText();
                // Into an empty field the emoji is set as the whole text and the cursor is placed
                // after it.
                if (incontent == null || incontent.length() == 0) {
                    descEdit.setText(mEmojiCode);
                    descEdit.setSelection(mEmojiCode.length());
                } else {
                    // Keeps the result within the 300-character filter set in onCreate. With a
                    // 6-character code, text of length 294 is accepted and grows to 300, while
                    // length 295 is refused because 295 > 294.
                    if (incontent.length() > 300 - mEmojiCode.length()) {
                        return;
                    }
                    // The emoji is inserted at the cursor end through a SpannableStringBuilder, so
                    // existing spans survive. The cursor is then moved to just after the inserted
                    // code.
                    int index = descEdit.getSelectionEnd();
                    SpannableString editable = new SpannableString(incontent);
                    SpannableStringBuilder mNewLableStr = new SpannableStringBuilder(editable);
                    mNewLableStr.insert(index, mEmojiCode);
                    descEdit.setText(mNewLableStr);
                    descEdit.setSelection(index + mEmojiCode.length());
                }
            }
        };

        // 描述输入框的监听
        descWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reports the current description length to the emoji view; null or empty text
                // reports 0.
                if(s == null){
                    emojiInputView.setInputLenth(0);
                    return;
                }
                String content = s.toString();
                if(content.length() == 0){
                    emojiInputView.setInputLenth(0);
                    return;
                }
                emojiInputView.setInputLenth(content.length());
            }
        };
    }

    /**
     * Nothing opens once nine pictures are chosen. The picker is reset and then seeded with the
     * current images, so they stay selected. Its result comes back through onActivityResult with
     * REQUEST_CODE_SELECTION.
     */
    private void openImagePicker(){
        ArrayList<ImageItem> images = presenter.getSelectedImages();
        if(images != null && images.size()>=9){
            return;
        }
        ImagePickerHelper.reset();
        ImagePickerHelper.openPicker(this,images,ImagePickerHelper.REQUEST_CODE_SELECTION);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: listeners are built first, views are found and set up, listeners are
        // attached, the publish callback is registered, and only then are the options loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blct_activity_send_formation);
        initListeners();
        // find view
        pictureList = (RecyclerView) findViewById(R.id.formation_picture_list);
        picAddView = (ImageView) findViewById(R.id.formation_pic_add);
        picNotifyView = (TextView) findViewById(R.id.formation_pic_notify);
        modelView = (TextView) findViewById(R.id.formation_model_content);
        levelView = (TextView) findViewById(R.id.formation_level_content);
        typeView = (TextView) findViewById(R.id.formation_type_content);
        sendButton = (TextView) findViewById(R.id.title_send);
        codeEdit = (EditText) findViewById(R.id.formation_code_content);
        descEdit = (EditText) findViewById(R.id.formation_desc_content);
        emojiInputView = (InputEditEmojiView) findViewById(R.id.emoji_input_view);

        // Caps the description at 300 characters, the same limit onEmojiSelected checks before
        // inserting.
        descEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });

        TextView tvCamp = (TextView)findViewById(R.id.formation_model_label);
        TextView tvLevel = (TextView)findViewById(R.id.formation_level_label);
        TextView tvType = (TextView)findViewById(R.id.formation_type_label);
        TextView tvCode = (TextView)findViewById(R.id.formation_code_label);
        TextView tvPic = (TextView)findViewById(R.id.formation_pic_notify);
        // Label strings are parsed as HTML, so markup in the string resources shows as styled
        // text.
        tvCamp.setText(Html.fromHtml(getResources().getString(R.string.blct_formation_model)));
        tvLevel.setText(Html.fromHtml(getResources().getString(R.string.blct_formation_level)));
        tvType.setText(Html.fromHtml(getResources().getString(R.string.blct_type_level)));
        tvCode.setText(Html.fromHtml(getResources().getString(R.string.blct_formation_code)));
        tvPic.setText(Html.fromHtml(getResources().getString(R.string.blct_formation_pic)));

        // Three-column grid with 10-unit item spacing; nested scrolling is off so the grid does
        // not scroll on its own inside its parent.
        pictureList.setNestedScrollingEnabled(false);
        pictureList.setLayoutManager(new GridLayoutManager(this,3));
        pictureList.addItemDecoration(new SpacesItemDecoration(10,false));
        picAdapter = new SendFormationPicAdapter(this);
        pictureList.setAdapter(picAdapter);
        loadingDialog = new LoadingDialog(this);

        // 初始化表情输入
        emojiInputView.bindInput(descEdit);

        // 设置监听
        picAdapter.setListener(picListener);
        picAddView.setOnClickListener(mainClickListener);
        modelView.setOnClickListener(mainClickListener);
        levelView.setOnClickListener(mainClickListener);
        typeView.setOnClickListener(mainClickListener);
        sendButton.setOnClickListener(mainClickListener);
        findViewById(R.id.title_cancel).setOnClickListener(mainClickListener);
        emojiInputView.setMomentInputEditListener(emojiInputListener);
        descEdit.addTextChangedListener(descWatcher);

        // 发表结果的回调
        presenter.setView(publishCallback);

        // load data
        presenter.loadFormationOptions();
    }

    /**
     * Non-empty fields are trimmed and passed on. Empty fields are passed on as empty strings.
     */
    private void saveInputs(){
        Editable codeEditable = codeEdit.getText();
        if(!TextUtils.isEmpty(codeEditable)){
            // Whitespace-only text also ends up empty, because trim turns "   " into "".
            presenter.setFormationCode(codeEditable.toString().trim());
        }else{
            presenter.setFormationCode("");
        }

        Editable descEditable = descEdit.getText();
        if(!TextUtils.isEmpty(descEditable)){
            presenter.setContent(descEditable.toString().trim());
        }else{
            presenter.setContent("");
        }
    }

    private void submitFormation(){
        // Checks run in this order: required fields, code validity, network, login. Each failure
        // returns before any upload starts.
        if(!presenter.isReadyToSubmit()){
            ToastUtil.show(this,"必填项未完成不可以发布");
            return;
        }
        if(!presenter.isFormationCodeValid()){
            ToastUtil.show(this,"请输入有效的链接内容");
            return;
        }
        if(!NetworkUtil.checkNetwork(SendFormationActivity.this)){
            return;
        }
        if(!AccountManager.getInstance().isLogin()){
            // The user is sent to log in with the screen and its input kept, so publishing can be
            // tried again afterwards.
            RouterUtil.toLogin(SendFormationActivity.this);
            return;
        }
        // The loading dialog stays up until publishCallback reports success or failure.
        presenter.uploadImages();
        loadingDialog.show();
    }

    private void showExitDialog(){
        // One dialog instance is reused. If it is already showing it is closed first, then its
        // text and both button listeners are set again before it is shown.
        if(confirmDialog == null){
            confirmDialog = new AnzoUiDialog1Fragment();
        }

        if(confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }

        confirmDialog.setContentMessage(getResources().getString(R.string.moments_send_back_msg));
        confirmDialog.setLeftButtonMessage(getResources().getString(R.string.moments_send_give_up));
        confirmDialog.setRightButtonMessage(getResources().getString(R.string.moments_cancel));
        confirmDialog.setLeftClickListener(giveUpListener);
        confirmDialog.setRightClickListener(dismissDialogListener);
        confirmDialog.showStyleDialog(this);
    }

    private void showSubmitSuccessDialog(){
        // A new dialog is built for each success, and its only button closes it and finishes the
        // activity.
        final AnzoUiDialog7Fragment confirmDialog7 = new AnzoUiDialog7Fragment();

        confirmDialog7.setTitleText("提交成功");
        confirmDialog7.setContentMessage("该阵型方案已经进入审核库，可在方案中查看审核结果");
        confirmDialog7.setButtonText("知道了");

        confirmDialog7.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog7.dismiss();
                ActivityUtil.finish(SendFormationActivity.this);
            }
        });

        confirmDialog7.showStyleDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as the picker closing without data, leaves the current images
        // unchanged.
        if(data == null){
            return;
        }
        if(requestCode == ImagePickerHelper.REQUEST_CODE_SELECTION){
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            // The picker was seeded with the current images, so its result is the full new
            // selection; the presenter's list is cleared and refilled rather than appended to.
            presenter.clearImages();
            presenter.addImages(images);
            picAdapter.setImages(images);
            picAdapter.notifyDataSetChanged();
            // The grid shows only when at least one image came back; a null or empty result shows
            // the add button and hint.
            updatePicVisibility(images != null && images.size()>0);
        }
    }

    // 重写以控制用户输入内容时提示用户保存或取消已经输入内容
    @Override
    public void onBackPressed() {
        // Same steps as the title cancel button: save the text, then ask before leaving only if
        // there is content.
        saveInputs();
        boolean hasContent = presenter.hasContent();
        if(hasContent){
            showExitDialog();
        }else{
            super.onBackPressed();
        }
    }
}
