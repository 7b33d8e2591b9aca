/*
 * Runs the chat screen for a single feedback thread: it loads the message history page by page,
 * shows it in a ListView, and sends new text or image messages. The thread id, type and status
 * come from the launching intent. `chatList` holds messages oldest first. Server pages are
 * reversed into that order, and locally created messages are appended at the end. Each send goes
 * through `addPendingMessage`, which builds `pendingBean`, followed by a `FeedBackChatUploader`
 * that reports back through `onSendSuccess` or `onSendFailure`. Failed messages can be resent
 * through a dialog whose buttons act on `pendingBean`.
 */
package com.pelrodex.user.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.ui.EmptyViews;
import com.pelrodex.user.ui.FeedBackChatUploader;
import com.pelrodex.user.transition.SharedElementTransitions;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.adapter.FeedBackChatAdapter;
import com.pelrodex.user.setting.entity.FeedBackChatBean;
import com.pelrodex.view.dialog.Params;
import com.pelrodex.view.dialog.SimpleDialogFragment;
import com.pelrodex.view.dialog.SimpleDialogListener;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedBackChatActivity extends UpLoadImageActivity implements
        View.OnClickListener, SimpleDialogListener, FeedBackChatUploader.FeedBackChatListener {

    private static final String TAG = FeedBackChatActivity.class.getSimpleName();
    private ImageView ivBack;
    private TextView tvTitle;
    private LoadStatusView statusView;
    private Button btnSend;
    private EditText etMsgInput;
    private ListView listView;
    private List<FeedBackChatBean> chatList;
    private FeedBackChatAdapter chatAdapter;
    private ProgressBar progressBar;
    private String feedbackId;
    private String questionType;
    private String questionStatus;
    private String inputContent;
    /**
     * Cursor for the next history request. The value "0" means the first page, which replaces the
     * whole list; any other value is the id of the oldest loaded message, and that page is put in
     * front of the list.
     */
    private String lastChatId = "0";
    /**
     * List size after the last load or local add. Paging uses it to count how many items a new
     * page added.
     */
    private int lastChatCount;
    /**
     * Guards the scroll listener so that only one older-page request runs at a time. The success
     * handler and the non-empty error path clear it.
     */
    private boolean isLoading = false;
    /**
     * Set to false once a page comes back null or shorter than the result's `getList_size`; after
     * that, scrolling to the top stops requesting more.
     */
    private boolean hasMore = true;
    private ImageView btnMediaToggle;
    private LinearLayout mediaLayout;
    private LinearLayout bottomBar;
    private ImageView btnSendPhoto;
    private ImageView btnCamera;
    /**
     * The message that the upload and resend-dialog callbacks act on. `addPendingMessage` sets it
     * to a new local message, and the resend listener sets it to the tapped message.
     */
    private FeedBackChatBean pendingBean;

    private View.OnClickListener backClickListener = (view) -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    };

    private void openCamera() {
        ImagePickerHelper.takePhoto(this);
    }

    /**
     * With `lastChatId` at "0", the list is rebuilt from `result` in reversed order and scrolled
     * to the last (newest) item. Otherwise the page is reversed in front of the existing items.
     * For example, a list [c,d] and a page [b,a] become [d,c], then [d,c,b,a], then [a,b,c,d]. Any
     * exception still clears `isLoading`, so paging can't get stuck.
     */
    private void handleChatListResult(List<FeedBackChatBean> result, Result<List<FeedBackChatBean>> netResult) {
        try {
            this.statusView.clearViews();
            if ("0".equals(lastChatId)) {
                chatList.clear();
                if (result == null || result.size() == 0) {
                    listView.setEmptyView(EmptyViews.createEmptyView(this, "对话列表为空"));
                } else {
                    for (FeedBackChatBean feedBackChatBean : result) {
                        feedBackChatBean.setStatus("sucess");
                        feedBackChatBean.setIsLocal(false);
                    }
                    chatList.addAll(result);
                    Collections.reverse(chatList);
                    chatAdapter.notifyDataSetChanged();
                    listView.setSelection(chatList.size());
                }
            } else {
                progressBar.setVisibility(View.GONE);
                if (result != null) {
                    for (FeedBackChatBean feedBackChatBean : result) {
                        feedBackChatBean.setStatus("sucess");
                        feedBackChatBean.setIsLocal(false);
                    }
                    Collections.reverse(chatList);
                    chatList.addAll(result);
                    Collections.reverse(chatList);
                    chatAdapter.notifyDataSetChanged();
                    // 保持滚动位置
                    int addedCount = chatList.size() - lastChatCount;
                    if (addedCount > 0) {
                        listView.setSelection(addedCount);
                    }
                    if (result.size() < netResult.getList_size()) {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
            }
            lastChatCount = chatList.size();
            isLoading = false;
        } catch (Exception e) {
            isLoading = false;
        }
    }

    /**
     * The full-screen loading animation appears only when nothing is shown yet; older pages use
     * `progressBar` instead. `disposables` must already exist, which `initViews` ensures.
     */
    private void loadChatList() {
        // 加载对话列表数据
        if (chatList == null || chatList.size() == 0) {
            statusView.showLoadingAnimated();
        }
        disposables.add(UserNetHelper.INSTANCE.getChatListData(feedbackId, lastChatId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<FeedBackChatBean>>>() {
                    @Override
                    public void accept(Result<List<FeedBackChatBean>> result) throws Exception {
                        handleChatListResult(result.getData(), result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed older-page request keeps the current messages and only resets
                        // paging state. A failed first load shows the failure view, whose retry
                        // restarts from "0".
                        if (chatList != null && chatList.size() != 0) {
                            progressBar.setVisibility(View.GONE);
                            isLoading = false;
                        } else {
                            statusView.showFailedDefault();
                        }
                    }
                }));
    }

    /**
     * Uses both focus calls so the input gets focus even when the user has come from touch
     * interaction.
     */
    private void focusInput() {
        etMsgInput.requestFocus();
        etMsgInput.requestFocusFromTouch();
    }

    private void loadInitialChatList() {
        // 加载对话历史记录
        loadChatList();
    }

    private void initViews() {
        // `disposables` is inherited and created here before any request adds to it; `onDestroy`
        // disposes it.
        disposables = new CompositeDisposable();
        ImagePickerHelper.reset();
        // 头部区域
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(backClickListener);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("反馈对话");

        // 底部发送区域
        bottomBar = (LinearLayout) findViewById(R.id.bar_bottom);
        // With status "2" the whole send bar is hidden, so the thread can only be read.
        if ("2".equals(questionStatus)) {
            bottomBar.setVisibility(View.GONE);
        }
        btnSend = (Button) findViewById(R.id.btn_send_msg);
        btnSend.setOnClickListener(this);
        etMsgInput = (EditText) findViewById(R.id.et_msg_input);
        etMsgInput.setOnClickListener(this);
        etMsgInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On release, an open media panel is swapped for the keyboard. Returning false
                // lets the EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mediaLayout != null && mediaLayout.getVisibility() == View.VISIBLE) {
                        mediaLayout.setVisibility(View.GONE);
                        focusInput();
                        ScreenshotUtils.showKeyboard(FeedBackChatActivity.this, etMsgInput);
                    }
                }
                String action = "" + event.getAction();
                return false;
            }
        });
        etMsgInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                String editable = text.toString().trim();
                // Only input longer than 200 characters with non-blank content is cut. Setting the
                // cut text fires this method again, but that text is at most 200 characters, so it
                // doesn't loop.
                if (!TextUtils.isEmpty(editable)) {
                    if (text.length() > 200) {
                        ToastUtil.show(FeedBackChatActivity.this, "输入不能超过200个字！");
                        // 去掉首尾空白后可能不足 200 字
                        String truncated = editable.substring(0, Math.min(200, editable.length()));
                        etMsgInput.setText(truncated);
                        etMsgInput.setSelection(truncated.length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 功能菜单选项
        mediaLayout = (LinearLayout) findViewById(R.id.ll_media);
        btnMediaToggle = (ImageView) findViewById(R.id.btn_media_pls);
        btnMediaToggle.setOnClickListener(this);
        btnSendPhoto = (ImageView) findViewById(R.id.btn_send_photo);
        btnSendPhoto.setOnClickListener(this);
        btnCamera = (ImageView) findViewById(R.id.btn_camera);
        btnCamera.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.pb_load_more);

        // 消息对话列表
        listView = (ListView) findViewById(R.id.list_view);
        chatList = new ArrayList<FeedBackChatBean>();
        chatAdapter = new FeedBackChatAdapter(FeedBackChatActivity.this, chatList,
                questionType, questionStatus, new FeedBackChatAdapter.OnResendListener() {
            @Override
            public void onResendClick(FeedBackChatBean clickBean) {
                // Remembers the tapped message so that the dialog's button callbacks know which
                // message to retry or mark as failed.
                pendingBean = clickBean;
                SimpleDialogFragment.SimpleDialogBuilder dialogBuilder = SimpleDialogFragment.newBuilder(
                        FeedBackChatActivity.this, getSupportFragmentManager());
                dialogBuilder.setMessage("您的消息尚未发送，点击再试一次重新发送此消息。");
                dialogBuilder.setPositiveButton("再试一次");
                dialogBuilder.setNegativeButton("取消");
                dialogBuilder.show();
            }
        });
        listView.setAdapter(chatAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Older messages load only when scrolling stops with the first row visible, no
                // load is running, more pages remain and the first message has a non-empty id to
                // use as the cursor.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 当不滚动时
                    if (view.getFirstVisiblePosition() == 0) {
                        // 判断是否滚动到顶部
                        if (!isLoading && hasMore) {
                            if (chatList != null && chatList.size() > 0
                                    && !TextUtils.isEmpty(chatList.get(0).getId())) {
                                progressBar.setVisibility(View.VISIBLE);
                                isLoading = true;
                                lastChatId = chatList.get(0).getId();
                                loadChatList();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                // 操作聊天内容，收起软键盘
                ScreenshotUtils.hideKeyboard(FeedBackChatActivity.this, etMsgInput);
                // Touching the list closes the keyboard and media panel. Returning false keeps
                // scrolling and item touches working.
                if (mediaLayout.getVisibility() == View.VISIBLE) {
                    mediaLayout.setVisibility(View.GONE);
                    btnMediaToggle.setImageResource(R.drawable.global_bottom_tool_more_d);
                }
                return false;
            }
        });

        statusView = (LoadStatusView) findViewById(R.id.statusView);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the cursor so that the retry result is treated as a first page and
                // replaces the list.
                lastChatId = "0";
                loadChatList();
            }
        });
    }

    @Override
    public void onNeutralClick(int id, Params params) {
        // Closing the resend dialog this way leaves the message marked as failed so it can be
        // retried later.
        pendingBean.setStatus("failed");
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSendSuccess(FeedBackChatBean bean) {
        // Matches by reference, so only the exact object passed to the uploader is updated. A
        // `null` bean changes nothing.
        for (FeedBackChatBean feedBackChatBean : chatList) {
            if (bean != null && bean == feedBackChatBean) {
                bean.setStatus("sucess");
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNegativeClick(int id, Params params) {
        pendingBean.setStatus("failed");
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSendFailure(FeedBackChatBean bean) {
        for (FeedBackChatBean feedBackChatBean : chatList) {
            if (bean != null && bean == feedBackChatBean) {
                bean.setStatus("failed");
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPositiveClick(int id, Params params) {
        // Marks the message as sending again and hands it to a new uploader. The activity is the
        // listener and shares its disposables, so `onDestroy` also ends the upload.
        pendingBean.setStatus("sending");
        chatAdapter.notifyDataSetChanged();
        new FeedBackChatUploader(this, pendingBean, this, disposables);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        SharedElementTransitions.storeResultExtras(this, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Outside `RESULT_OK`: result code 1 sends and returns.
        // `ImagePickerHelper.RESULT_CODE_ITEMS` sends the first picked item and then still falls
        // through to the request-code checks below. Codes 2 and 3 go straight to those checks, and
        // every other code returns.
        if (resultCode != RESULT_OK) {
            if (resultCode != ImagePickerHelper.RESULT_CODE_ITEMS) {
                // When the intent carries no data `Uri`, the path comes from the "crop_image_uri"
                // extra. Without one, `imagePath` keeps its inherited value and the message is
                // still sent.
                if (resultCode == 1) {
                    if (data != null) {
                        if (data.getData() == null) {
                            Uri uri = data.getParcelableExtra("crop_image_uri");
                            if (uri != null) {
                                imagePath = uri.getPath();
                            }
                        }
                        addPendingMessage();
                        new FeedBackChatUploader(this, pendingBean, this, disposables);
                    }
                    return;
                }
                if (resultCode != 2 && resultCode != 3) {
                    return;
                }
            } else if (data != null) {
                // Only the first picked item is sent. An empty or missing list sends nothing.
                ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (imageList != null && imageList.size() > 0) {
                    imagePath = imageList.get(0).path;
                    addPendingMessage();
                    new FeedBackChatUploader(this, pendingBean, this, disposables);
                }
            }
        }
        // 结果码为 RESULT_OK、1004、2、3 时再按请求码处理
        if (requestCode == 1) {
            // Prefers the first entry of "image_path_array" and falls back to "image_path". A
            // message is sent only when a path is found and "isFinish" is true.
            if (data != null) {
                List<String> result = data.getStringArrayListExtra("image_path_array");
                if (result != null && result.size() > 0) {
                    imagePath = result.get(0);
                } else {
                    imagePath = data.getStringExtra("image_path");
                }
                boolean isFinished = data.getBooleanExtra("isFinish", false);
                if (!TextUtils.isEmpty(imagePath) && isFinished) {
                    addPendingMessage();
                    new FeedBackChatUploader(this, pendingBean, this, disposables);
                }
            }
        } else if (requestCode == 2) {
            // Sends only when `imagePath` names an existing file. An empty path or missing file
            // leaves the chat unchanged.
            if (imagePath == null || imagePath.length() == 0) {
                return;
            }
            File file = new File(imagePath);
            if (file.exists()) {
                addPendingMessage();
                new FeedBackChatUploader(this, pendingBean, this, disposables);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles between the media panel and the keyboard, and switches the toggle icon to match
        // whichever one is open.
        if (id == R.id.btn_media_pls) {
            if (mediaLayout.getVisibility() == View.GONE) {
                mediaLayout.setVisibility(View.VISIBLE);
                ScreenshotUtils.hideKeyboard(FeedBackChatActivity.this, etMsgInput);
                btnMediaToggle.setImageResource(R.drawable.keyboardicon_d);
            } else {
                mediaLayout.setVisibility(View.GONE);
                focusInput();
                ScreenshotUtils.showKeyboard(FeedBackChatActivity.this, etMsgInput);
                btnMediaToggle.setImageResource(R.drawable.global_bottom_tool_more_d);
            }
        } else if (id == R.id.et_msg_input) {
            btnMediaToggle.setImageResource(R.drawable.global_bottom_tool_more_d);
        } else if (id == R.id.btn_send_photo) {
            openImagePicker();
        } else if (id == R.id.btn_camera) {
            openCamera();
        } else if (id == R.id.btn_send_msg) {
            // Trimmed text is required. Clearing the input before `addPendingMessage` runs does
            // not affect the message, which is built from `inputContent`.
            inputContent = etMsgInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputContent)) {
                ToastUtil.show(this, "写一点内容再提交吧！");
            } else {
                etMsgInput.setText("");
                addPendingMessage();
                new FeedBackChatUploader(this, pendingBean, this, disposables);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The intent extras are read before `initViews` because it uses `questionStatus` to hide
        // the send bar and passes `questionType` and `questionStatus` to the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_feed_back_chat);

        if (getIntent() != null) {
            feedbackId = getIntent().getStringExtra("feedbackid");
            questionType = getIntent().getStringExtra("question_type");
            questionStatus = getIntent().getStringExtra("question_status");
        }
        SharedElementTransitions.applyExitTransition(this);
        initViews();

        loadInitialChatList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * 添加到待发送的消息队列。
     */
    public void addPendingMessage() {
        // The creation time is stored in whole seconds as a string. Content and picture path are
        // set only when non-empty, so one call can carry text, an image, or both.
        pendingBean = new FeedBackChatBean();
        long time = System.currentTimeMillis() / 1000;
        try {
            pendingBean.setCreate_time("" + time);
        } catch (Exception ex) {
        }
        if (!TextUtils.isEmpty(inputContent))
            pendingBean.setContent(new String(inputContent));
        if (!TextUtils.isEmpty(imagePath)) {
            pendingBean.setPic_path(new String(imagePath));
        }
        pendingBean.setIs_user(true);
        pendingBean.setIs_question(false);
        pendingBean.setAttachment_id(imageUrl);
        pendingBean.setStatus("sending");
        pendingBean.setIsLocal(true);
        pendingBean.setFeedback_id(feedbackId);

        // The local message is added at the end, the newest position. Updating `lastChatCount`
        // here keeps the next page's added count limited to fetched messages.
        chatList.add(pendingBean);
        lastChatCount = chatList.size();

        // Clearing both inputs stops the next send from repeating this message's text or image.
        imagePath = "";
        inputContent = "";
        chatAdapter.notifyDataSetChanged();
    }
}
