/*
 * Lets the user pick one feedback subcategory under a parent category, describe the problem,
 * optionally attach an image, and submit it with device, network and app-version details. On
 * create it reads the parent id, prompt, video description and title from the intent extras, then
 * fetches the subcategory list and inflates one selectable row per entry. Commit shows a progress
 * dialog and may start two independent steps: diagnostic scripts named by the selected entry (a
 * ping run on an AsyncTask) and image compression plus upload. Each step that starts puts false
 * under its key in statusFlags and sets true when it finishes, and each completion calls
 * trySubmit, which submits only when no key is false. The ping output lands in resultMap and the
 * upload's attachment id becomes imageUrl, and both are sent with the submission.
 */
package com.pelrodex.user.setting.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.net.Result;
import com.bumptech.glide.Glide;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.BitmapUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.user.R;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.entity.CommitSuccessBean;
import com.pelrodex.user.setting.entity.FeedBackContentBean;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.imagepicker.bean.ImageItem;
import com.pelrodex.view.imagepicker.helper.ImagePickerHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 反馈类型内容
 */
public class FeedBackContentActivity extends UpLoadImageActivity {
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView descEdit;
    private TextView qqContactEdit;
    private ScrollView scrollView;
    private TextView commitButton;
    private List<FeedBackContentBean> feedBackList;
    private ImageView selectPicView;
    private ImageView deleteButton;
    /**
     * Image picked in onActivityResult; before upload its path is replaced by the compressed
     * file's path, and the delete button sets it back to null.
     */
    private ImageItem selectedImage;
    /**
     * Subcategory whose row was last tapped; commit will not start while it is null, and its id,
     * script name and script URL drive the submission.
     */
    private FeedBackContentBean selectedBean;
    private String parentId;
    private String parentPrompt;
    /**
     * Keys used are "ping" and "uploaad"; false means that step is still running, and a missing
     * key counts as not pending.
     */
    private Map<String, Boolean> statusFlags;    //网络检测的状态
    /**
     * Only "ping" is written here, and the whole map is sent as one field through its toString
     * form.
     */
    private Map<String, String> resultMap;       //网络检测的结果
    private ProgressDialog progressDialog;
    private String videoDesc; //视频描述
    private String networkType;
    private String networkInfo;

    private LoadStatusView statusView;
    private LoadingDialog dialog = null;
    private String extraInfo = "";

    /**
     * Runs pingHost off the main thread; onPostExecute runs on the main thread, as do the upload
     * callbacks, so updates to the shared maps and the trySubmit calls happen one at a time.
     */
    private class PingTask extends AsyncTask<String, String, String> {
        private String host;

        public PingTask(String host) {
            this.host = host;
        }

        @Override
        protected String doInBackground(String... strings) {

            return pingHost(host);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Marking ping done before trySubmit lets the submission go ahead at once if the
            // upload has already finished or was never started.
            statusFlags.put("ping", true);
            resultMap.put("ping", s);
            trySubmit();
        }
    }

    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.feedback_commit) {
            commit();
        }
    };

    /**
     * 正式开始提交信息
     */
    private void submitFeedBack() {
        // desc joins the trimmed typed text and videoDesc with two spaces, e.g. "app crashes" and
        // "clip 3" give "app crashes  clip 3"; when only one of them has content that one is used
        // alone.
        String desc = "";
        if (descEdit.getText() != null && !TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            if (!TextUtils.isEmpty(videoDesc)) {
                desc = descEdit.getText().toString().trim() + "  " + videoDesc;
            } else {
                desc = descEdit.getText().toString().trim();
            }
        } else {
            if (!TextUtils.isEmpty(videoDesc)) {
                desc = videoDesc;
            } else {
                desc = "";
            }
        }
        String device = "手机型号：" + Build.DEVICE + ", Model：" + Build.MODEL + "，系统版本：" + Build.VERSION.RELEASE;

        // getNetworkInfo() has to stay ahead of networkType in this argument list: Java evaluates
        // arguments left to right, and that call is what refreshes networkType. selectedBean is
        // non-null here because commit starts the flow only after a category is chosen.
        disposables.add(UserNetHelper.INSTANCE.commitFeedBack(imageUrl, desc, resultMap.toString(), selectedBean.getId(), device, parentId,
                getNetworkInfo(), networkType, ScreenshotUtils.getVersionName(this), qqContactEdit.getText().toString().trim(), extraInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<CommitSuccessBean>>() {
                    @Override
                    public void accept(Result<CommitSuccessBean> commitSuccessBeanResult) throws Exception {
                        // Both outcomes dismiss the dialog and clear statusFlags, so the next commit
                        // starts with no pending flags.
                        progressDialog.dismiss();
                        CommitSuccessBean commitSuccessBean = commitSuccessBeanResult.getData();
                        // On success the user's feedback list opens and this screen closes; any
                        // other result keeps the screen open so the user can commit again.
                        if (commitSuccessBean != null && commitSuccessBean.isIs_success()) {
                            ToastUtil.show(FeedBackContentActivity.this, "提交成功，感谢您的反馈！");
                            ActivityUtil.startActivityForResult(FeedBackContentActivity.this, FeedBackMyListActivity.class, 10001);
                            FeedBackContentActivity.this.finish();
                        } else {
                            ToastUtil.show(FeedBackContentActivity.this, "您的网络有问题，检查后重新提交");
                        }
                        statusFlags.clear();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        progressDialog.dismiss();
                        statusFlags.clear();
                        ToastUtil.show(FeedBackContentActivity.this, "您的网络有问题，检查后重新提交");
                    }
                }));
    }

    /**
     * 压缩图片后上传
     */
    private void compressAndUploadImage() {
        String imagePath = selectedImage.path;
        //先过滤掉gif
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the file header is read, which fills outMimeType without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // GIFs are uploaded as they are, without compression.
        if (options.outMimeType.contains("gif")) {
            uploadImage();
        } else {
            disposables.add(Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Compression runs on the io scheduler, and the path it returns replaces
                    // selectedImage.path so that uploadImage sends the compressed file.
                    String newPath = BitmapSaver.compress(FeedBackContentActivity.this, selectedImage.path, 560, 2400);
                    e.onNext(newPath);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    selectedImage.path = s;
                    uploadImage();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The "uploaad" flag stays false here, so a later ping completion will not
                    // submit; the next commit sets the flags again.
                    progressDialog.dismiss();
                    ToastUtil.show("图片压缩失败");
                }
            }));
        }
    }

    /**
     * 加载反馈内容数据
     */
    private void loadFeedBackContent() {
        // Called on create and again from the retry button; fetched entries are appended to
        // feedBackList and turned into rows.
        statusView.showLoadingAnimated();
        disposables.add(UserNetHelper.INSTANCE.getFeedBackContent(parentId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<List<FeedBackContentBean>>>() {
                    @Override
                    public void accept(Result<List<FeedBackContentBean>> feedBackContentBeans) throws Exception {
                        statusView.clearViews();
                        List<FeedBackContentBean> result = feedBackContentBeans.getData();
                        // A null or empty list shows the empty view and adds no rows, leaving
                        // nothing to select.
                        if (result == null || result.size() == 0) {
                            statusView.showEmptyView();
                        } else {
                            feedBackList.addAll(result);
                            addFeedBackViews();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        statusView.showFailedDefault();
                    }
                }));
    }

    /**
     * ping指定主机，返回带 success- 或 faild- 前缀的输出
     */
    public String pingHost(String host) {
        // Runs the system ping with three packets and a five-second deadline, waits for it to
        // exit, then joins all stdout lines with no separator. Exit status 0 gives "success-" plus
        // the output and any other status gives "faild-" plus the output; an exception returns the
        // empty result. The reader is closed and the process destroyed in every case.
        String result = "";
        String inputLine = "";
        Process p = null;
        BufferedReader in = null;
        try {
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-w", "5", host});
            int status = p.waitFor();

            InputStream input = p.getInputStream();
            in = new BufferedReader(new InputStreamReader(input));
            StringBuffer buffer = new StringBuffer();
            while ((inputLine = in.readLine()) != null) {
                buffer.append(inputLine);
            }
            System.out.println("Return ============" + buffer.toString());
            if (status == 0) {
                result = "success-" + buffer.toString();
            } else {
                result = "faild-" + buffer.toString();
            }
        } catch (Exception e) {
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return result;
    }

    /**
     * 启动脚本工具
     */
    public void runScripts() {
        // script_name lists tool names separated by '-', e.g. "ping-httpget", and script_url is a
        // JSON object keyed by the same names, so the ping host is obj.optString("ping"). Any
        // exception, such as malformed JSON, is caught and stops handling the remaining names.
        try {
            if (selectedBean != null) {
                String name = selectedBean.getScript_name();
                String urlJson = selectedBean.getScript_url();
                if (!TextUtils.isEmpty(name)) {
                    String[] array = name.split("-");
                    if (array != null && array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            String value = array[i];

                            //ping功能
                            if ("ping".equals(value) && !TextUtils.isEmpty(urlJson)) {
                                JSONObject obj = new JSONObject(urlJson);
                                String url = obj.optString(value);
                                // The flag is set before the task starts so that trySubmit, if
                                // commit calls it right after, sees ping as pending and waits.
                                statusFlags.put("ping", false);
                                new PingTask(url).execute();
                            }
                            else if ("httpget".equals(value) && !TextUtils.isEmpty(urlJson)) {
                                JSONObject obj = new JSONObject(urlJson);
                                String url = obj.optString(value);
                                statusFlags.put("httpget", false);
                                httpGet(url);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {

        }

    }

    public void httpGet(String url) {

    }

    /**
     * 添加反馈视图
     */
    public void addFeedBackViews() {
        // Adds one row per entry in list order, hides the divider under the last row, and stores
        // each bean as the tag of its clickable area.
        if (feedBackList != null && feedBackList.size() > 0) {
            for (int i = 0; i < feedBackList.size(); i++) {
                FeedBackContentBean bean = feedBackList.get(i);
                View view = getLayoutInflater().inflate(R.layout.user_item_feedback_content, null);
                TextView nameView = view.findViewById(R.id.content_name);
                LinearLayout linearLayout = view.findViewById(R.id.select_linear);
                View line = view.findViewById(R.id.line);
                if (i == feedBackList.size() - 1) {
                    line.setVisibility(View.GONE);
                }

                if (bean != null) {
                    nameView.setText(bean.getName());
                    linearLayout.setTag(bean);
                }
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Every row's check image is reset before the tapped one is marked, so
                            // only the tapped row looks selected; the bean read back from its tag
                            // becomes selectedBean and its prompt replaces the description hint.
                            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                                View child = contentLayout.getChildAt(i);
                                ImageView imageView = child.findViewById(R.id.selected_image);
                                imageView.setBackgroundResource(R.drawable.album_photo_unselect);
                            }
                            ImageView selectedImageView = v.findViewById(R.id.selected_image);
                            selectedImageView.setBackgroundResource(R.drawable.album_photo_select);

                            selectedBean = (FeedBackContentBean) v.getTag();
                            v.setSelected(true);
                            descEdit.setHint(selectedBean.getPrompt());
                        } catch (Exception e) {

                        }
                    }
                });
                contentLayout.addView(view);
            }
        }
    }

    public boolean trySubmit() {
        // Submits only when neither ping nor the upload is still pending in statusFlags, and
        // returns whether it submitted.
        if (Boolean.FALSE.equals(statusFlags.get("ping")) || Boolean.FALSE.equals(statusFlags.get("uploaad"))) {
            return false;
        }
        submitFeedBack();
        return true;
    }

    /**
     * 获取网络情况
     */
    private String getNetworkInfo() {
        // Sets networkType as a side effect. For "WIFI" it returns the Wi-Fi IP and for any other
        // non-empty type the local IP; an empty type returns "" and leaves networkInfo unchanged.
        networkType = ScreenshotUtils.getNetworkType(this);
        if (!TextUtils.isEmpty(networkType)) {
            if ("WIFI".equals(networkType)) {
                networkInfo = ScreenshotUtils.getWifiIpAddress(this);
            } else {
                networkInfo = ScreenshotUtils.getLocalIpAddress();
            }
        } else {
            return "";
        }
        return networkInfo;
    }

    /**
     * 加载数据
     */
    private void loadInitialData() {
        loadFeedBackContent();
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        ImagePickerHelper.reset();
        // disposables must exist before loadInitialData adds the first request.
        disposables = new CompositeDisposable();
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("意见反馈");
        try {
            // A missing extras bundle throws here and is only logged, leaving the ids and prompts
            // null and the default title in place.
            this.parentId = getIntent().getExtras().getString("parent_id");
            this.parentPrompt = getIntent().getExtras().getString("parent_prompt");
            this.videoDesc = getIntent().getExtras().getString("video_desc");
            titleView.setText(getIntent().getExtras().getString("parent_type"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The maps and list are created before any request is sent, so the callbacks always have
        // somewhere to write.
        statusFlags = new HashMap<>();
        resultMap = new HashMap<>();
        feedBackList = new ArrayList<>();
        deleteButton = findViewById(R.id.image_del);

        deleteButton.setOnClickListener(view -> {
            // Clearing imagePath is what makes commit skip the upload step.
            imagePath = "";
            selectedImage = null;
            selectPicView.setImageBitmap(null);
            deleteButton.setVisibility(View.GONE);
        });

        scrollView = findViewById(R.id.scrollView);
        qqContactEdit = findViewById(R.id.feedback_qq_contact);
        commitButton = findViewById(R.id.feedback_commit);
        commitButton.setOnClickListener(clickListener);
        descEdit = findViewById(R.id.feedback_define_desc);
        descEdit.setHint(parentPrompt);
        descEdit.setOnTouchListener((v, event) -> {
            //解决ScrollView中内嵌有EditText时无法滑动
            scrollView.requestDisallowInterceptTouchEvent(true);
            return false;
        });
        selectPicView = findViewById(R.id.select_pic);
        selectPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImagePicker();
            }
        });
        contentLayout = findViewById(R.id.feedback_content);
        statusView = findViewById(R.id.statusView);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFeedBackContent();
            }
        });

        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                deleteButton.setVisibility(View.VISIBLE);
                final Bitmap bitmap = BitmapUtil.decodeSampledBitmap(imagePath,
                        130, 130);
                selectPicView.setImageBitmap(bitmap);
                dismissDialog();
            }
        };
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void commit() {
        if (selectedBean == null) {
            ToastUtil.show(this, "请选择问题分类！");
        } else {
            //开始执行脚本如果有的话
            progressDialog = ProgressDialog.show(this, "", "正在提交反馈", true, false);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);

            // In both branches, when an image is attached, commit returns and leaves trySubmit to
            // the upload and ping callbacks. Without an image it calls trySubmit directly, which
            // still waits if runScripts marked ping as pending.
            if (selectedBean != null && !TextUtils.isEmpty(selectedBean.getScript_name())) {
                runScripts();
                if (!TextUtils.isEmpty(imagePath)) {
                    statusFlags.put("uploaad", false);
                    compressAndUploadImage();
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(imagePath)) {
                    statusFlags.put("uploaad", false);
                    compressAndUploadImage();
                    return;
                }
            }

            trySubmit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImagePickerHelper.REQUEST_CODE_PICK) {
            if (data != null) {
                // Only the first picked item is used; its path goes into imagePath, which commit
                // checks when deciding whether to upload.
                ArrayList<ImageItem> pickImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                this.selectedImage = pickImages.get(0);
                imagePath = selectedImage.path;
                deleteButton.setVisibility(View.VISIBLE);
                Glide.with(this).load(selectedImage.path).into(selectPicView);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_feed_back_content);
        initViews();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending requests so their callbacks do not touch views after destroy.
        disposables.dispose();
    }

    public void uploadImage() {
        try {
            disposables.add(UserNetHelper.INSTANCE.uploadFeedBackImageTwo(selectedImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<UploadPicResultBean>>() {
                        @Override
                        public void accept(Result<UploadPicResultBean> uploadImageResult) throws Exception {
                            // A null result or null data leaves the "uploaad" flag false and the
                            // progress dialog showing.
                            if (uploadImageResult != null && uploadImageResult.getData() != null) {
                                UploadPicResultBean resultBean = uploadImageResult.getData();
                                // The attachment id becomes imageUrl, which submitFeedBack sends;
                                // setting the flag to true lets trySubmit proceed unless ping is
                                // still pending.
                                FeedBackContentActivity.this.imageUrl = resultBean.getAttachment_id();
                                statusFlags.put("uploaad", true);
                                trySubmit();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            progressDialog.dismiss();
                            ToastUtil.show(FeedBackContentActivity.this, "您的网络有问题，检查后重新提交");
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
