/*
 * Screen for composing and publishing a moment: text of up to 300 characters, emoji, pictures or a
 * single video, topic tags, and for one game an optional chess lineup. onCreate copies intent
 * extras into the MomentPresenter and takes the shared image list and selected-tag list from it.
 * It then builds the views and the input panel's tabs and wires listeners that initListeners
 * created earlier. Sending goes through sendMoment, which checks the preconditions, calls
 * presenter.publish and shows a loading dialog; publishCallback later closes that dialog and
 * either finishes or reports the error. One AnzoUiDialog1Fragment instance is reused for both the
 * leave-without-saving prompt and the bind-phone prompt, and its texts and listeners are reset
 * each time it is shown.
 */
package com.pelrodex.moments.send.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.eventbus.BeanSendCircleSuccess;
import com.pelrodex.moments.R;
import com.pelrodex.moments.mvp.presenter.MomentPresenter;
import com.pelrodex.moments.mvp.presenter.PublishCallback;
import com.pelrodex.moments.detail.entity.MomentsChessRecomondCastBean;
import com.pelrodex.moments.send.adapter.MonmentEqipmentFitAdapter;
import com.pelrodex.moments.send.adapter.SendPictureAdapter;
import com.pelrodex.moments.view.BLCTInputView;
import com.pelrodex.moments.view.LOLChessInputView;
import com.pelrodex.moments.view.MomentTagListView;
import com.pelrodex.view.level.LevelImageHelper;
import com.pelrodex.view.dialog.AnzoUiDialog1Fragment;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.dynamic.entity.DynamicBean;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.imagepicker.ui.VideoViewPlayActivity;
import com.pelrodex.view.inputedit.view.EmojiInputListener;
import com.pelrodex.view.inputedit.view.InputEditEmojiView;
import com.pelrodex.view.recyclerview.ScrollerGridLayoutManager;
import com.pelrodex.view.recyclerview.SpacesItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Compose activity backed by MomentPresenter; every field below is filled in onCreate or
 * initListeners and stays tied to this activity instance.
 */
public class SendMomentActivity extends BaseActivity<MomentPresenter> {

    private InputEditEmojiView inputView;
    private RecyclerView pictureRecycler;
    private SendPictureAdapter pictureAdapter;
    private TextView sendButton;
    private EditText contentEdit;
    private TextView titleText;
    /**
     * The list returned by presenter.getImageItems(); it holds either the selected pictures or the
     * one video item, and both the empty checks and the picture limit read it.
     */
    private ArrayList<ImageItem> imageItems;
    /**
     * Single dialog shared by showExitDialog and showBindPhoneDialog; it is created lazily on
     * first use.
     */
    private AnzoUiDialog1Fragment exitDialog;
    private LoadingDialog loadingDialog;
    private RecyclerView heroRecycler;
    private AppCompatTextView castNameText;
    private ImageView levelImage;
    private MonmentEqipmentFitAdapter equipmentAdapter;
    private LinearLayout fetterLayout;
    private RelativeLayout chessLayout;

    /**
     * Defaults to an empty string but is replaced by the intent extra, which is null when the
     * extra is absent.
     */
    private String gameTagId = "";

    /**
     * Game alias from the intent. It may become null, which isChessInputAvailable guards against.
     * The value "blzz" selects the tribe reload and "lolchess" enables the chess tab.
     */
    private String gameAlias = "";

    private String gameName;
    private String labelId = "";
    /**
     * Ids of the selected tags, obtained from the presenter. The tag view toggles entries in it,
     * and sendMoment requires it to be non-empty for group posts.
     */
    private LinkedList<String> tagList;
    private TextWatcher contentWatcher;
    private View.OnClickListener cancelClickListener;
    private PublishCallback publishCallback;
    /**
     * Read once from the intent. When true, the add button opens the video picker, the adapter
     * runs in video mode and the chess tab is never added.
     */
    private boolean isPublishVideo;
    private EmojiInputListener emojiInputListener;
    private View.OnClickListener giveUpClickListener;
    private View.OnClickListener bindPhoneClickListener;
    private LOLChessInputView chessInputView;
    private BLCTInputView blctInputView;
    private LOLChessInputView.ChessSelectListener chessListener;
    private View.OnClickListener toolbarClickListener;
    private AppCompatImageView deleteImage;
    private RelativeLayout videoLayout;
    private ImageView videoImage;
    private ImageView deleteVideoImage;
    private SendPictureAdapter.PictureActionListener pictureClickListener;
    /**
     * True only when the "is_group" extra equals "1"; group posts cannot be sent without a tag.
     */
    private boolean isGroup;
    /**
     * The single video being posted; null means none is chosen, which lets onAddClick open the
     * video picker again.
     */
    private ImageItem videoItem;

    /**
     * Binds the chess-lineup card views; its delete icon calls showChessRecommend with null, which
     * clears the chosen cast id and hides the card.
     */
    private void initViews() {
        levelImage = findViewById(R.id.img_level);
        castNameText = findViewById(R.id.tv_cast_name);
        heroRecycler = findViewById(R.id.recyclerView_hero);
        deleteImage = findViewById(R.id.img_delete);
        deleteImage.setVisibility(View.VISIBLE);
        fetterLayout = findViewById(R.id.layout_fetter);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChessRecommend(null);
            }
        });
    }

    /**
     * Turns swipe-back off for this screen, so leaving goes through back or cancel, and both of
     * those ask before a non-empty draft is dropped.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case ImagePickerHelper.REQUEST_CODE_SELECTION: {
                // The picker returns the full new selection, not only additions, so the shared
                // list is cleared and refilled and the adapter gets the same items.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                imageItems.clear();
                imageItems.addAll(images);
                pictureAdapter.setImages(images);
                if (imageItems.size() >= 0) {
                    sendButton.setEnabled(true);
                    return;
                }
                break;
            }
            // 4097 is the request code this activity passes to RouterUtil.toLogin. After a login
            // the chess list and, for "blzz", the tribe list are reloaded, because their content
            // may depend on the account.
            case 4097: {
                if (isChessInputAvailable()) {
                    chessInputView.setupList(gameAlias);
                }
                if ("blzz".equals(gameAlias) && blctInputView != null) {
                    blctInputView.reloadTribes(gameAlias);
                }
                return;
            }
            case ImagePickerHelper.REQUEST_CODE_PICK: {
                // Only the first returned item is used as the video. It replaces any pictures in
                // the shared list so that the presenter publishes a single video.
                ArrayList<ImageItem> videoList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                videoItem = videoList.get(0);
                videoItem.isVideo = true;
                videoLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(videoItem.videoPic).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))).into(videoImage);
                imageItems.clear();
                imageItems.addAll(videoList);
                if (imageItems.size() >= 0) {
                    sendButton.setEnabled(true);
                    presenter.onVideoSelected();
                    return;
                }
                break;
            }
            default:
                return;
        }
        // Runs only when a case breaks out instead of returning.
        sendButton.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        if (!isContentEmpty()) {
            showExitDialog();
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar();
        setContentView(R.layout.moments_activity_send_moment);
        // Must run before any listener field below is handed to a view or to the presenter;
        // otherwise null listeners would be registered, publishCallback among them.
        initListeners();
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for a missing extra, so gameAlias, gameName, gameTagId
            // and labelId can all end up null here.
            gameAlias = intent.getStringExtra("game_alias");
            presenter.setGameAlias(gameAlias);
            gameName = intent.getStringExtra("game_name");
            gameTagId = intent.getStringExtra("gameTagId");
            labelId = intent.getStringExtra("labelId");
            intent.getStringExtra("tribe_id");
            presenter.setLabelId(labelId);
            String is_group = intent.getStringExtra("is_group");
            isGroup = "1".equals(is_group);
            presenter.setGroup(isGroup);
            isPublishVideo = intent.getBooleanExtra("isPublishVideo", false);
            if (isPublishVideo) {
                videoItem = (ImageItem) intent.getSerializableExtra("videoData");
            }
        }
        // Taken only after the alias, label and group flag have been passed to the presenter, and
        // before the adapters and tag view that rely on these lists are created.
        tagList = presenter.getSelectedTagIds();
        presenter.setPublishCallback(publishCallback);
        imageItems = presenter.getImageItems();
        inputView = findViewById(R.id.input_view);
        initViews();
        videoLayout = findViewById(R.id.rl_video);
        videoImage = findViewById(R.id.img_video);
        deleteVideoImage = findViewById(R.id.img_delete_video);

        videoLayout.setOnClickListener(toolbarClickListener);
        deleteVideoImage.setOnClickListener(toolbarClickListener);

        chessLayout = findViewById(R.id.layout_chess_choise);
        pictureRecycler = findViewById(R.id.picture_list);
        sendButton = findViewById(R.id.title_send);
        titleText = findViewById(R.id.title_name);
        contentEdit = findViewById(R.id.moment_send_text);
        // The 300-character cap is also assumed by onEmojiSelected, which refuses emoji that would
        // push the text past it.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        pictureRecycler.setNestedScrollingEnabled(false);
        // Pictures are shown three per row; nested scrolling is off so the grid scrolls together
        // with the surrounding page.
        pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        pictureRecycler.addItemDecoration(new SpacesItemDecoration(10, false));
        pictureAdapter = new SendPictureAdapter(this);
        pictureAdapter.setPictureActionListener(pictureClickListener);
        pictureAdapter.setVideoMode(isPublishVideo);
        pictureRecycler.setAdapter(pictureAdapter);
        loadingDialog = new LoadingDialog(this);
        //监听内容输入，做相应处理
        contentEdit.addTextChangedListener(contentWatcher);
        sendButton.setOnClickListener(toolbarClickListener);
        findViewById(R.id.title_cancel).setOnClickListener(toolbarClickListener);

        // Tabs are added in order: tags first, then chess when it is available.
        addTagView();
        addChessView();
        inputView.setMomentInputEditListener(emojiInputListener);
        inputView.bindInput(contentEdit);

        // The title shows the zone name when one was passed and a generic publishing title
        // otherwise.
        if (TextUtils.isEmpty(gameName)) {
            titleText.setText("正在发布");
        } else {
            titleText.setText("正在" + gameName + "专区发布");
        }

        // In video mode with a video passed in the intent, the video is placed in the shared list
        // and shown, and the presenter is told a video was selected, just as a video picked later
        // would be.
        if (isPublishVideo && videoItem != null) {
            //处理视频逻辑
            videoLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(videoItem.videoPic).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))).into(videoImage);
            videoItem.isVideo = true;
            videoLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(videoItem.videoPic).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(2))).into(videoImage);
            imageItems.clear();
            imageItems.add(videoItem);
            if (imageItems.size() >= 0) {
                sendButton.setEnabled(true);
                presenter.onVideoSelected();
            } else sendButton.setEnabled(false);

        } else {
            videoLayout.setVisibility(View.GONE);
        }

        // Posted with a 300 ms delay rather than called directly, so it runs on the main thread
        // after onCreate has returned.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(contentEdit);
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Class<MomentPresenter> getPresenterClass() {
        return MomentPresenter.class;
    }

    /**
     * Checks preconditions in a fixed order before publishing. No network returns without any
     * message. Not logged in opens login with request 4097. A refusal from the presenter shows a
     * toast. Empty text with no images shows a toast. A group post with no tag shows a toast.
     */
    private void sendMoment() {
        //1.检查网络，未登录，内容是否为空
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }

        if (!AccountManager.getInstance().isLogin()) {
            RouterUtil.toLogin(this, 4097);
            return;
        }

        if (!presenter.canSend()) {
            ToastUtil.show(this, getResources().getString(R.string.moments_send_out_time));
            return;
        }

        // Text is trimmed before checking, so a whitespace-only post with no images is rejected
        // even though the watcher enabled the send button.
        String content = contentEdit.getText().toString().trim();
        if (content.length() == 0 && imageItems.size() == 0) {
            ToastUtil.show(this, getResources().getString(R.string.moments_content_empty));
            return;
        }

        if (isGroup) {
            if (tagList == null || tagList.isEmpty()) {
                ToastUtil.show("必须要选择一个标签才能发表~");
                return;
            }
        }

        // The loading dialog stays open until publishCallback reports success or failure, and both
        // of those callbacks dismiss it.
        presenter.publish(content);
        loadingDialog.show();
    }

    /**
     * Reuses the shared dialog, dismissing it first if it is showing, then sets the texts and
     * listeners again because showBindPhoneDialog may have changed them. The left button gives up
     * and finishes the activity; the right button only closes the dialog.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new AnzoUiDialog1Fragment();
        } else if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        exitDialog.setContentMessage(getResources().getString(R.string.moments_send_back_msg));
        exitDialog.setLeftButtonMessage(getResources().getString(R.string.moments_send_give_up));
        exitDialog.setRightButtonMessage(getResources().getString(R.string.moments_cancel));
        exitDialog.setLeftClickListener(giveUpClickListener);
        exitDialog.setRightClickListener(cancelClickListener);
        exitDialog.showStyleDialog(this);
    }


    /**
     * 动态生成icon
     */
    private ImageView createIconView(int drawable) {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(drawable);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) params).leftMargin = DensityUtil2.dp2px(15f, this);
        ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Shows the chosen lineup card, or hides it and clears the cast id when passed null. The grid
     * uses 10 columns when there are more than 8 pieces and 8 otherwise, so 9 pieces fit on a
     * single row of 10. Scrolling is turned off so the grid grows to show every piece inside the
     * card.
     */
    private void showChessRecommend(MomentsChessRecomondCastBean chessBean) {
        if (chessBean == null) {
            presenter.setChessCastId("");
            chessLayout.setVisibility(View.GONE);
        } else {
            presenter.setChessCastId(chessBean.getId());
            chessLayout.setVisibility(View.VISIBLE);
            castNameText.setText(chessBean.getName());
            LevelImageHelper.setLevelImage(chessBean.getScore(), levelImage);
            if (chessBean.getPiece_ids_detail() != null
                    && chessBean.getPiece_ids_detail().size() > 0) {
                int grid = chessBean.getPiece_ids_detail().size() > 8 ?
                        10 : 8;
                equipmentAdapter = new MonmentEqipmentFitAdapter(
                        chessBean.getPiece_ids_detail());
                equipmentAdapter.setPerfer_piece(chessBean.getPerfer_piece());
                ScrollerGridLayoutManager manager = new ScrollerGridLayoutManager(this, grid, GridLayoutManager
                        .VERTICAL, false);
                manager.setScrollEnabled(false);
                heroRecycler.setLayoutManager(manager);
                heroRecycler.setAdapter(equipmentAdapter);
            }
            // The bond icon row is cleared before it is refilled, so choosing another lineup does
            // not append to the icons of the previous one.
            fetterLayout.removeAllViews();
            List<DynamicBean.Fetter> fetterList = chessBean.getFetter();
            if (fetterList != null) {
                for (int i = 0; i < fetterList.size(); i++) {
                    View fetterView = View.inflate(this, R.layout.layout_item_single_imageview, null);
                    ImageView imageView = fetterView.findViewById(R.id.img_pic);
                    Glide.with(this)
                            .load(fetterList.get(i).getPic())
                            .apply(RequestOptions.placeholderOf(R.drawable.zzq_b1_placeholder_4dp)
                                    .error(R.drawable.zzq_b1_placeholder_4dp))
                            .into(imageView);
                    fetterLayout.addView(fetterView);
                }
            }
        }

    }

    /**
     * Adds the chess lineup tab only when isChessInputAvailable allows it; otherwise
     * chessInputView stays null, and onActivityResult checks the same condition before using it.
     */
    private void addChessView() {
        if (isChessInputAvailable()) {
            chessInputView = new LOLChessInputView(this);
            chessInputView.setupList(gameAlias);
            chessInputView.setMomentChessListener(chessListener);
            inputView.addTab(createIconView(R.drawable.moments_qz_chess_ic), chessInputView);
        }
    }

    /**
     * 添加标签view
     */
    private void addTagView() {

        MomentTagListView tagListView = new MomentTagListView(this);
        tagListView.setTagItemListener(new MomentTagListView.TagClickListener() {
            @Override
            public void onTagClicked(String t_id, String t_name) {
                presenter.setGameAlias(t_name);
                if (tagList.contains(t_id)) {
                    tagList.remove(t_id);
                } else {
                    tagList.add(t_id);
                }
            }
        });
        // The tag view receives the preset tag id, the presenter's tag data, the label id and the
        // group flag to set up its initial state.
        tagListView.setGameTagData(gameTagId, presenter.getGameTags(), labelId, isGroup);
        inputView.addTab(createIconView(R.drawable.moments_qz_biaoqian_ic), tagListView);
    }

    /**
     * 内容是否为空
     *
     * @return true为空
     */
    private boolean isContentEmpty() {
        // Empty means the trimmed text has no characters and no image or video is held; a null
        // image list also counts as empty.
        return (contentEdit.getText() == null || contentEdit.getText().toString().trim().length() == 0)
                &&
                (imageItems == null || imageItems.size() == 0);
    }


    /**
     * 阵容推荐是否可以输入
     *
     * @return true可以
     */
    private boolean isChessInputAvailable() {
        // Returns false for a null alias; otherwise it needs the alias to be contained in
        // "lolchess", for example "lolchess" itself. Video posts never get the chess tab.
        if (gameAlias == null || !"lolchess".contains(gameAlias)) {
            return false;
        }
        return !isPublishVideo;
    }

    private void initListeners() {
        // One listener serves the send, cancel, video preview and video delete views, and
        // dispatches on the clicked view's id.
        toolbarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.title_send) {
                    sendMoment();
                } else if (id == R.id.title_cancel) {
                    if (!isContentEmpty()) {
                        showExitDialog();
                    } else {
                        ActivityUtil.finish(SendMomentActivity.this);
                    }
                } else if (id == R.id.rl_video) {
                    Intent intent = new Intent(SendMomentActivity.this, VideoViewPlayActivity.class);
                    intent.putExtra("video_data", (Serializable) videoItem);
                    intent.putExtra("hideFootBar", true);
                    SendMomentActivity.this.startActivity(intent);
                } else if (id == R.id.img_delete_video) {
                    // Clearing both the list and videoItem lets onAddClick open the video picker
                    // again and makes isContentEmpty ignore the removed video.
                    videoLayout.setVisibility(View.GONE);
                    imageItems.clear();
                    videoItem = null;
                }
            }
        };

        //图片点击事件
        pictureClickListener = new SendPictureAdapter.PictureActionListener() {
            @Override
            public void onAddClick() {
                //只上传9张图片
                int maxPictures = SendPictureAdapter.MAX;
                if (imageItems.size() >= maxPictures) {
                    return;
                }
                if (isPublishVideo) {//选择视频
                    if (videoItem == null) {
                        ImagePickerHelper.configVideoPicker();
                        ImagePickerHelper.startVideoPicker(SendMomentActivity.this);
                    }
                } else {//选择照片
                    ImagePickerHelper.setSelectLimit(SendPictureAdapter.MAX);
                    ImagePickerHelper.openPicker(SendMomentActivity.this,
                            imageItems, ImagePickerHelper.REQUEST_CODE_SELECTION);
                }
            }

            @Override
            public void onPictureClick(int position) {
                //查看大图
                ArrayList<String> pics = new ArrayList<>();
                for (ImageItem item : imageItems) {
                    pics.add(item.path);
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("pic_list", pics);
                bundle.putInt("pic_current_position", position);
                //隐藏底部菜单栏
                bundle.putBoolean("hideSaveShare", true);
                RouterUtil.openImagePreview(SendMomentActivity.this, bundle);
            }

            @Override
            public void onPictureDelete(int position) {
                // Out-of-range positions are ignored. Removing from both the list and the adapter
                // keeps their indices in step for later clicks and deletes.
                if (position >= 0 && position < imageItems.size()) {
                    imageItems.remove(position);
                    pictureAdapter.removeItem(position);
                }
            }
        };

        //内容改变监听
        contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null
                        && imageItems.size() == 0) {
                    if (sendButton.isEnabled()) {
                        sendButton.setEnabled(false);
                    }
                    inputView.setInputLenth(0);
                    return;
                }
                String content = s.toString();
                if (content.length() == 0 && imageItems.size() == 0) {
                    if (sendButton.isEnabled()) {
                        sendButton.setEnabled(false);
                    }
                    inputView.setInputLenth(0);
                } else {
                    if (!sendButton.isEnabled()) {
                        sendButton.setEnabled(true);
                    }
                    inputView.setInputLenth(content.length());
                }
            }
        };

        //发布结果回调
        publishCallback = new PublishCallback() {
            @Override
            public void onPublishResult(boolean success) {
                loadingDialog.dismiss();
                if (success) {
                    ToastUtil.show(SendMomentActivity.this, "发表成功");
                    ActivityUtil.finish(SendMomentActivity.this);
                    EventBus.getDefault().post(new BeanSendCircleSuccess());
                    gameAlias.equals("blzz");
                } else {
                    ToastUtil.show(SendMomentActivity.this, "发表失败");
                }
            }

            @Override
            public void onPublishFailed(int code, String message) {
                loadingDialog.dismiss();
                // Any other error code shows the message text from the failure callback.
                if (code == 10001) {//未绑定手机号
                    showBindPhoneDialog();
                } else {
                    ToastUtil.show(SendMomentActivity.this, message);
                }
            }
        };

        //emoji
        emojiInputListener = new EmojiInputListener() {
            @Override
            public void onEmojiSelected(SpannableString emoji) {
                if (TextUtils.isEmpty(emoji)) {
                    return;
                }
                Editable text = contentEdit.getText();
                if (text == null || text.length() == 0) {
                    contentEdit.setText(emoji);
                    contentEdit.setSelection(emoji.length());
                } else {
                    if (text.length() > 300 - emoji.length()) {
                        return;
                    }
                    // The insertion point is the selection end, so an active selection is not
                    // replaced; the cursor is then moved past the inserted emoji.
                    int selectionStart = contentEdit.getSelectionEnd();
                    SpannableString spanText = new SpannableString(text);
                    SpannableStringBuilder builder = new SpannableStringBuilder(spanText);
                    builder.insert(selectionStart, emoji);
                    contentEdit.setText(builder);
                    contentEdit.setSelection(selectionStart + emoji.length());
                }
            }

            @Override
            public void onDelete() {
                Editable text = contentEdit.getText();
                if (text == null || text.length() == 0) {
                    return;
                }
                KeyEvent keyDown = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,
                        0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                contentEdit.dispatchKeyEvent(keyDown);
            }
        };

        //取消按钮
        cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog == null) {
                    return;
                }
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
            }
        };

        // Closes the dialog, then opens the bind-phone route in the user module; the draft stays
        // in this activity.
        bindPhoneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog == null) {
                    return;
                }
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                //前往绑定手机号页面
                Bundle bundle = new Bundle();
                int fromValue = 1;
                bundle.putInt("intent_from", fromValue);
                RouterUtil.navigate(SendMomentActivity.this, RouteConfig.MODULE_USER, "/bindPhone");
            }
        };
        //放弃按钮
        giveUpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog == null) {
                    return;
                }
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                ActivityUtil.finish(SendMomentActivity.this);
            }
        };
        //lol选择
        chessListener = new LOLChessInputView.ChessSelectListener() {
            @Override
            public void onLoginClick() {
                RouterUtil.toLogin(SendMomentActivity.this, 4097);
            }

            @Override
            public void onChessItemSelected(int position, MomentsChessRecomondCastBean chessInfo) {
                showChessRecommend(chessInfo);
            }
        };
    }

    /**
     * Shown for failure code 10001. It reuses the shared dialog just as showExitDialog does, with
     * the left button cancelling and the right button leading to phone binding.
     */
    public void showBindPhoneDialog() {
        if (exitDialog == null) {
            exitDialog = new AnzoUiDialog1Fragment();
        } else if (exitDialog.isShowing()) {
            exitDialog.dismiss();
        }

        exitDialog.setContentMessage("绑定手机号后才能进行发表哦！");
        exitDialog.setLeftButtonMessage("取消");
        exitDialog.setRightButtonMessage("立刻去绑定");
        exitDialog.setLeftClickListener(cancelClickListener);
        exitDialog.setRightClickListener(bindPhoneClickListener);
        exitDialog.showStyleDialog(this);
    }
}
