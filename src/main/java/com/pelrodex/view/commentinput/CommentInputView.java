/*
 * Builds and drives a comment input bar: a text field, an emoji panel paged by a ViewPager, a row
 * of picked image thumbnails and a send button. getView inflates the layout once and calls
 * initViews, which looks up every widget field, so it must run before any other public method
 * touches those fields. setCommentInfo sets the target, the length limit and the hint, then
 * restores a draft; sendComment copies the text and images into that same SendCommentInfo and
 * hands it to the send listener. Drafts are kept only after enableDrafts, under a key built from
 * the topic, parent and target post ids, and are saved by finishInput and cleared by reset(true).
 */
package com.pelrodex.view.commentinput;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.keyboard.KeyboardUtil;
import com.pelrodex.base.util.keyboard.PanelSwitchHelper;
import com.pelrodex.view.R;
import com.pelrodex.view.glidetransform.RoundedCornersTransform;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.inputedit.controll.KPSwitchPanelContraintLayout;
import com.pelrodex.view.inputedit.entity.SendCommentInfo;
import com.pelrodex.view.widget.ClickFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论输入框
 */
public class CommentInputView {
    /**
     * Upper bound used when inserting emoji; setCommentInfo resets it to 140 for replies to a user
     * and 300 otherwise, matching the LengthFilter it installs.
     */
    private int maxLength = 140;

    private Activity activity;

    /**
     * Set only by the callback in bindKeyboardListener; the picture button reads it to close the
     * panel or keyboard before opening the picker.
     */
    boolean keyboardVisible;

    private View rootView;
    private LinearLayout imageContainer;

    private ImageView picButton;
    private ImageView emojiButton;

    private TextView sendButton;
    private EditText inputText;
    private View spaceView;

    /**
     * Null until the picture button is first pressed or setSelectedImages is called; list order
     * matches the order of thumbnail views in imageContainer.
     */
    private ArrayList<ImageItem> selectedImages;

    public CommentInputView(Activity act) {
        activity = act;
    }

    private KPSwitchPanelContraintLayout emojiPanel;

    private ViewPager viewPager;
    private LinearLayout pointContainer;

    /**
     * Index of the visible grid page in the current emoji group, read by the item click handler to
     * find the adapter of the grid that was tapped.
     */
    private int currentPage;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ViewGroup emojiTypeContainer;

    /**
     * One adapter per grid page of the loaded group, rebuilt on each loadEmojiPage call, so its
     * size is the page count of that group.
     */
    private ArrayList<EmojiAdapter> emojiAdapters;

    /**
     * Fills the ViewPager with one seven-column grid per page of the chosen emoji group, redraws
     * the dots, returns to page 0 and swaps in a fresh page listener.
     */
    private void loadEmojiPage(int index) {
        List<List<String>> emojis = EmojiManager.getInstance().getEmojiGroups().get(index);
        ArrayList<View> pageViews = new ArrayList<>();
        emojiAdapters = new ArrayList<>();
        for (int i = 0; i < emojis.size(); i++) {
            GridView gridView = new GridView(activity);
            final EmojiAdapter adapter = new EmojiAdapter(activity, emojis.get(i));
            gridView.setAdapter(adapter);
            emojiAdapters.add(adapter);
            gridView.setOnItemClickListener((adapterView, view, position, id) -> {
                String filename = null;
                try {
                    // Looks up the adapter of the current page, not the one built in this loop
                    // pass; any failure leaves filename null and the tap is ignored.
                    filename = (String) emojiAdapters.get(currentPage).getItem(position);
                } catch (Exception e) {
                }
                if (filename == null) {
                    return;
                }

                // The delete cell removes text before the cursor instead of inserting an emoji.
                if (filename.equals("EMOJI_DELETE_NAME")) {
                    if (!TextUtils.isEmpty(inputText.getText())) {
                        int selection = inputText.getSelectionStart();
                        String text = inputText.getText().toString();
                        if (selection > 0) {
                            // 光标前是表情结尾时整段删除
                            if ("]".equals(text.substring(selection - 1, selection))) {
                                // Finds the opening bracket of a bracketed token ending at the
                                // cursor, so the whole token goes at once. For "hi[smile]" with
                                // the cursor at 9, the char at 8 is "]", lastIndexOf finds "[" at
                                // 2, and delete(2, 9) leaves "hi".
                                int start = text.lastIndexOf("[", selection - 1);
                                if (start >= 0) {
                                    inputText.getText().delete(start, selection);
                                    return;
                                }
                            }
                            // No bracket before a closing one, or no closing bracket at all: only
                            // the single char before the cursor is deleted.
                            inputText.getText().delete(selection - 1, selection);
                        }
                    }
                } else {
                    // Uses the file name length as the size of the insert. With maxLength 140, 135
                    // chars typed and a 6-char name, 141 > 140, so nothing is added.
                    if (filename.length() + inputText.length() > maxLength) {
                        return;
                    }

                    SpannableString spannableString = EmojiManager.getInstance().getEmojiSpan(activity, filename);
                    if (spannableString == null) {
                        return;
                    }
                    int selectionStart = inputText.getSelectionStart();
                    // With the cursor at 0 the emoji goes to the end, not the start.
                    if (selectionStart > 0) {
                        inputText.getText().insert(selectionStart, spannableString);
                    } else {
                        inputText.append(spannableString);
                    }
                }

            });
            gridView.setCacheColorHint(0x00000000);
            gridView.setNumColumns(7);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            pageViews.add(gridView);
        }
        // The first page is the one shown right after loading, so its dot is marked.
        showPageIndicator(emojis.size(), 0);

        EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(pageViews);
        viewPager.setAdapter(emojiPagerAdapter);
        viewPager.setCurrentItem(0);
        currentPage = 0;
        // Removing the old listener keeps listeners from piling up as groups are switched, so each
        // page change fires the indicator and pageListener once.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Dot count comes from emojiAdapters, which holds one adapter per page of the
                // group loaded last.
                showPageIndicator(emojiAdapters.size(), position);
                currentPage = position;
                // Page 0 and every other page go to separate pageListener callbacks; both are
                // skipped when no listener is set.
                if (position == 0) {
                    if (pageListener != null) {
                        pageListener.onFirstPageSelected(viewPager);
                    }
                } else {
                    if (pageListener != null) {
                        pageListener.onOtherPageSelected(viewPager);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * Serves prebuilt grid views; each view is itself the key object, so isViewFromObject is a
     * plain identity test.
     */
    private class EmojiPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public EmojiPagerAdapter(ArrayList<View> vs) {
            views = vs;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Adds the stored view to the pager container and returns that same view as the page
            // key.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Redraws one dot per page; only the dot at pageIndex gets the selected image, the rest keep
     * whatever the inflated layout shows.
     */
    private void showPageIndicator(int pageSize, int pageIndex) {
        pointContainer.removeAllViews();
        for (int i = 0; i < pageSize; i++) {
            ImageView pointView = (ImageView) LayoutInflater.from(activity)
                    .inflate(R.layout.input_point_view, null);
            if (pageIndex == i) {
                pointView.setImageResource(R.drawable.zx_yuandian_p);
            }
            pointContainer.addView(pointView);
        }
    }

    /**
     * Receives both send and image preview events; sendComment calls it without a null check.
     */
    private CommentInputListener sendListener;

    /**
     * 绑定选中显示View
     */
    private void bindImageItem(final ImageItem item, ImageView deleteView, ImageView imgView) {

        deleteView.setOnClickListener(v -> {
            // The index is taken before removal because thumbnail views are added in list order,
            // so the list position is also the child index of the view to drop.
            int position = selectedImages.indexOf(item);
            selectedImages.remove(item);
            if (imageContainer.getChildCount() > position) {
                imageContainer.removeViewAt(position);
            }

            // The thumbnail row is hidden once the last image is removed, and the send button is
            // rechecked since images alone can enable it.
            if (selectedImages.isEmpty()) {
                imageContainer.setVisibility(View.GONE);
            }
            updateSendButton();
        });

        imgView.setOnClickListener(v -> {
            //查看大图
            if (sendListener != null) {
                sendListener.onPreviewImage(item.path);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        imageContainer = rootView.findViewById(R.id.input_imgs);

        inputText = rootView.findViewById(R.id.input_txts);
        emojiButton = rootView.findViewById(R.id.input_emoji);
        picButton = rootView.findViewById(R.id.input_pic);
        sendButton = rootView.findViewById(R.id.send_comment);
        spaceView = rootView.findViewById(R.id.space_dynamic);
        emojiPanel = rootView.findViewById(R.id.emoji_view);
        pointContainer = rootView.findViewById(R.id.point_view);
        viewPager = rootView.findViewById(R.id.view_pager);
        emojiTypeContainer = rootView.findViewById(R.id.select_emoji_type);
        // Admin status is read once here; non-admin users see only the first emoji type tab,
        // admins see all of them.
        boolean isAdmin = AccountManager.getInstance().isAdmin();
        int childCount = emojiTypeContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = emojiTypeContainer.getChildAt(i);
            // Each tab needs its own copy of the index, since the listener runs later and must
            // load the group for that tab.
            int finalI = i;
            childAt.setOnClickListener(new View.OnClickListener() {// 注意i的取值
                @Override
                public void onClick(View v) {
                    loadEmojiPage(finalI);
                    // Marks only the tapped tab with a background color and clears the color on
                    // every other tab.
                    for (int j = 0; j < childCount; j++) {
                        if (j == finalI) {
                            emojiTypeContainer.getChildAt(j).setBackgroundColor(Color.parseColor("#dfdfdf"));
                        } else {
                            emojiTypeContainer.getChildAt(j).setBackgroundColor(0);
                        }
                    }
                }
            });
            if (isAdmin) {
                childAt.setVisibility(View.VISIBLE);
            } else {
                childAt.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }
        }

        // The callback flag decides the icon: when true the field loses focus and shows
        // input_xq_jianpan_ic, when false it shows input_xq_biaoqing_ic and takes focus back.
        PanelSwitchHelper.attach(emojiPanel, emojiButton, inputText,
                (v, keyboardShowing) -> {
                    if (keyboardShowing) {
                        inputText.clearFocus();
                        emojiButton.setImageResource(R.drawable.input_xq_jianpan_ic);
                    } else {
                        emojiButton.setImageResource(R.drawable.input_xq_biaoqing_ic);
                        inputText.requestFocus();
                    }
                });

        loadEmojiPage(0);

        // Posting waits until the view is laid out before asking for the keyboard.
        spaceView.post(() -> KeyboardUtil.showKeyboard(inputText));

        picButton.setOnClickListener(v -> {
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
            // When the keyboard is up, clicking the emoji button first routes through the panel
            // switch logic before the picker opens.
            if (keyboardVisible) {
                emojiButton.performClick();
            }
            // Passes a limit of 3 and the current list so the picker starts with the images
            // already chosen.
            ImagePickerHelper.setSelectLimit(3);
            ImagePickerHelper.openPicker(activity, selectedImages);
        });

        // An empty listener makes the row take clicks, so taps between thumbnails don't fall
        // through to views behind it.
        imageContainer.setOnClickListener(v -> {
        });

        sendButton.setOnClickListener(v -> {
            // Fast repeat taps are dropped so one comment isn't sent twice.
            if (ClickFilter.isFastClick(v)) {
                return;
            }
            sendComment();
        });

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button state follows each text change.
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Returns true only for IME_NULL, consuming that event; any other editor action is left to
        // default handling.
        inputText.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_NULL);

        inputText.setOnTouchListener((v, event) -> {
            emojiButton.setImageResource(R.drawable.input_xq_biaoqing_ic);
            // Returning false lets the field still handle the touch normally, such as moving the
            // cursor, after the icon is reset.
            return false;
        });
    }

    /**
     * Removes the draft stored under the same key saveDraft would use for the current commentInfo;
     * does nothing when drafts are off or no topic id is set.
     */
    private void clearDraft() {
        if (!draftEnabled || draftStore == null) {
            return;
        }
        SendCommentInfo commentInfo = this.commentInfo;
        if (commentInfo == null) {
            return;
        }
        String oid = commentInfo.getTopicId();
        if (TextUtils.isEmpty(oid)) {
            return;
        }

        String parentId = this.commentInfo.getParentId();
        if (TextUtils.isEmpty(parentId)) {
            draftStore.remove(oid);
            return;
        }

        String toId = this.commentInfo.getToPostId();
        if (TextUtils.isEmpty(toId)) {
            // Reply to a parent with no target post: the key is topic and parent id, such as
            // "t1_p2" for topic "t1" and parent "p2".
            draftStore.removeRecent(oid + "_" + parentId);
            return;
        }

        draftStore.removeRecent(oid + "_" + toId);

    }

    /**
     * Stores the current text under a key chosen by which ids are set: topic alone uses put, while
     * topic plus parent or target post uses putRecent.
     */
    private void saveDraft() {
        if (!draftEnabled || draftStore == null) {
            return;
        }
        SendCommentInfo commentInfo = this.commentInfo;
        if (commentInfo == null) {
            return;
        }
        CharSequence content = inputText.getText();
        if (content == null) {
            // A null text is saved as an empty string, so the draft entry is overwritten rather
            // than left stale.
            content = "";
        }
        String oid = commentInfo.getTopicId();
        if (TextUtils.isEmpty(oid)) {
            return;
        }

        String parentId = this.commentInfo.getParentId();
        if (TextUtils.isEmpty(parentId)) {
            draftStore.put(oid, content.toString());
            return;
        }

        String toId = this.commentInfo.getToPostId();
        if (TextUtils.isEmpty(toId)) {
            draftStore.putRecent(oid + "_" + parentId, content.toString());
            return;
        }

        // When both parent and target post ids are set, the target post id wins, which is the same
        // key getDraft(oid, toId) reads.
        draftStore.putRecent(oid + "_" + toId, content.toString());

    }

    private void sendComment() {
        // Without a network nothing is sent and no feedback is given here.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            return;
        }
        SendCommentInfo model = this.commentInfo;
        if (model == null) {
            return;
        }
        CharSequence allText = inputText.getText();
        // Empty text leaves any content already on the model untouched; images are still attached
        // so an image-only comment can be sent.
        if (allText != null && !TextUtils.isEmpty(allText.toString())) {
            model.setContent(inputText.getText().toString());
        }
        model.setImageList(selectedImages);
        sendListener.onSend(model);
    }

    private RecentEmojiCache draftStore;

    private boolean draftEnabled;

    private EmojiPageListener pageListener;

    /**
     * Reads back the draft for the current key and loads it into the field, or empties the field
     * when none exists.
     */
    private void restoreDraft() {
        if (!draftEnabled || draftStore == null) {
            return;
        }
        SendCommentInfo model = this.commentInfo;
        if (model == null) {
            return;
        }

        String oid = model.getTopicId();
        if (TextUtils.isEmpty(oid)) {
            return;
        }

        String parentId = this.commentInfo.getParentId();
        if (TextUtils.isEmpty(parentId)) {
            String content = draftStore.get(oid);
            if (TextUtils.isEmpty(content)) {
                inputText.setText("");
            } else {
                // The stored plain text is rebuilt into styled text by CommentTextBuilder, and the
                // cursor is placed at the end of the raw string length.
                inputText.setText(CommentTextBuilder.getInstance().buildText(activity, content));
                inputText.setSelection(content.length());
            }
            return;
        }

        String toId = this.commentInfo.getToPostId();
        if (TextUtils.isEmpty(toId)) {
            String content = draftStore.getRecent(oid + "_" + parentId);
            if (TextUtils.isEmpty(content)) {
                inputText.setText("");
            } else {
                inputText.setText(CommentTextBuilder.getInstance().buildText(activity, content));
                inputText.setSelection(content.length());
            }
            return;
        }

        String content = draftStore.getRecent(oid + "_" + toId);
        if (TextUtils.isEmpty(content)) {
            inputText.setText("");
        } else {
            inputText.setText(CommentTextBuilder.getInstance().buildText(activity, content));
            inputText.setSelection(content.length());
        }
    }

    private SendCommentInfo commentInfo;

    /**
     * Sending is allowed when the text holds at least one non-space char or at least one image is
     * selected.
     */
    private void updateSendButton() {
        boolean canSend = false;
        // The trimmed check means a field of only spaces keeps the button disabled.
        if (inputText.getText() != null && !TextUtils.isEmpty(inputText.getText().toString()) && !TextUtils.isEmpty(inputText.getText().toString().trim())) {
            canSend = true;
        } else if (selectedImages != null && !selectedImages.isEmpty()) {
            canSend = true;
        }
        sendButton.setEnabled(canSend);
    }

    /**
     * Lets the host react to the emoji pager being on its first page or on any later one.
     */
    public interface EmojiPageListener {
        void onFirstPageSelected(ViewPager viewPager);

        void onOtherPageSelected(ViewPager viewPager);
    }

    /**
     * 获取草稿
     */
    public String getDraft(String oid) {
        if (TextUtils.isEmpty(oid)) {
            return null;
        }
        if (draftEnabled && draftStore != null) {
            return draftStore.get(oid);
        }
        return null;
    }

    /**
     * Reads the draft under the topic plus target post key, which matches what saveDraft writes
     * when a target post id is set.
     */
    public String getDraft(String oid, String toId) {
        if (TextUtils.isEmpty(oid) || TextUtils.isEmpty(toId)) {
            return null;
        }
        if (draftEnabled && draftStore != null) {
            return draftStore.getRecent(oid + "_" + toId);
        }
        return null;
    }

    public void clearInput() {
        inputText.setText("");
    }


    /**
     * Records whether the keyboard is shown; the picture button reads this flag before opening the
     * picker.
     */
    public void bindKeyboardListener(Activity activity) {
        KeyboardUtil.attach(activity, emojiPanel, show -> {
            this.keyboardVisible = show;
        });
    }

    /**
     * 侦听提交事件
     */
    public void setSendListener(CommentInputListener listener) {
        sendListener = listener;
    }

    /**
     * 侦听emoji分页变化
     */
    public void setPageListener(EmojiPageListener listener) {
        pageListener = listener;
    }

    /**
     * 设置评论参数
     */
    public void setCommentInfo(SendCommentInfo model) {
        // Clears the text before restoreDraft so a target with no draft starts empty.
        commentInfo = model;
        inputText.setText("");
        if (imageContainer.getChildCount() > 0) {
            imageContainer.setVisibility(View.GONE);
            imageContainer.removeAllViews();
            selectedImages.clear();
        }
        // A user name marks a reply: limit 140, the hint text or "回复@" plus the name, and no
        // picture button. Otherwise the limit is 300 and pictures are allowed.
        if (!TextUtils.isEmpty(model.getToUserName())) {
            inputText.setHint(TextUtils.isEmpty(model.getHintText()) ? "回复@" + model.getToUserName() : model.getHintText());
            inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
            maxLength = 140;
            picButton.setVisibility(View.GONE);
        } else {
            inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
            maxLength = 300;
            inputText.setHint("说说你的看法...");
            picButton.setVisibility(View.VISIBLE);
        }
        restoreDraft();
    }

    /**
     * 当有image被选中
     */
    public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
        // Keeps the caller's list as the working list, so later removals via the delete buttons
        // change that same list.
        this.selectedImages = selectedImages;
        imageContainer.removeAllViews();
        if (selectedImages != null && !selectedImages.isEmpty()) {
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }
        // Views are added in list order, which bindImageItem relies on to map a list index to a
        // child index.
        for (ImageItem item : selectedImages) {

            View view = activity.getLayoutInflater().inflate(R.layout.input_img_selected, imageContainer, false);

            ImageView imgView = view.findViewById(R.id.img);

            ImageView deleteView = view.findViewById(R.id.delete);
            bindImageItem(item, deleteView, imgView);
            if (item != null) {
                // Items that are null still get a row, just without a loaded image.
                Glide.with(activity).load(item.path).apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(4))).into(imgView);
            }
            imageContainer.addView(view);
        }
        updateSendButton();
    }

    /**
     * 为true时隐藏图片按钮，否则显示
     */
    public void setImageButtonHidden(boolean hidden) {
        picButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * 完成编辑
     */
    public void finishInput() {
        KeyboardUtil.hideKeyboard(inputText);
        saveDraft();
    }

    public void setHint(String hint) {
        this.inputText.setHint(hint);
    }

    public View getView() {
        // Inflates and wires the views only on the first call; later calls return the same root.
        if (rootView == null) {
            rootView = activity.getLayoutInflater().inflate(R.layout.input_edit_view, null, false);
            initViews();
        }
        return rootView;
    }

    /**
     * With clear true the text, images and stored draft are all dropped; with false only the
     * thumbnail row is hidden and the text and images stay. The keyboard is hidden in both cases.
     */
    public void reset(boolean clear) {
        if (clear) {
            if (selectedImages != null) {
                selectedImages.clear();
            }
            inputText.setText("");
            if (imageContainer.getChildCount() > 0) {
                imageContainer.removeAllViews();
            }
            clearDraft();
        } else {
            imageContainer.setVisibility(View.GONE);
        }
        KeyboardUtil.hideKeyboard(inputText);
    }

    /**
     * 启用草稿功能
     */
    public void enableDrafts() {
        draftEnabled = true;
        draftStore = new RecentEmojiCache();
    }

    /**
     * 大重置
     */
    public void clearAll() {
        reset(true);
    }

    public void focusInput() {
        // Focus is taken now, while showing the keyboard and resetting the emoji icon are posted
        // to run after pending view work.
        inputText.requestFocus();
        inputText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(inputText);
                emojiButton.setImageResource(R.drawable.input_xq_biaoqing_ic);
            }
        });
    }
}
