/*
 * Sends one feedback chat message, uploading its picture first when it has one. The constructor
 * starts the work at once. With a picture path, non-GIF images are compressed on an IO thread, the
 * file is uploaded, and the returned attachment id is written into the bean before the message is
 * sent. Without a path the message is sent straight away. Every request joins the caller's
 * CompositeDisposable, so disposing it cancels whichever step is pending, and results reach the
 * listener on the main thread.
 */
package com.pelrodex.user.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvenix.net.Result;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.RequestBodyUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.common.entity.UploadPicResultBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.setting.entity.FeedBackChatBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class FeedBackChatUploader {
    private String attachmentId;
    private Context context;
    private FeedBackChatListener listener;
    private FeedBackChatBean chatBean;
    /**
     * Starts as the bean's path; after compression succeeds, it and picFile point at the
     * compressed file instead.
     */
    private String picPath;
    private File picFile;
    private CompositeDisposable disposable;

    public FeedBackChatUploader(Context context, FeedBackChatBean chatBean, FeedBackChatListener listener, CompositeDisposable disposable) {
        this.context = context;
        this.disposable = disposable;
        this.chatBean = chatBean;
        this.listener = listener;
        // A null bean starts nothing, and the listener is never called for it.
        if (chatBean != null) {
            picPath = chatBean.getPic_path();
            if (!TextUtils.isEmpty(picPath)) {
                picFile = new File(picPath);
                compressPicIfNeeded();
            }else{
                sendFeedbackChat();
            }
        }
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                compressPicIfNeeded();
            }
        };
    }

    /**
     * GIF 直接上传，其他图片先压缩再上传
     */
    private void compressPicIfNeeded() {
        // Only the bounds and MIME type are decoded, not the pixels, which is enough to tell
        // whether the file is a GIF.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(picPath, options);
        // GIFs are uploaded unchanged. If the type cannot be read, outMimeType stays null and the
        // file goes down the compression path.
        if (options.outMimeType != null && options.outMimeType.contains("gif")) {
            uploadImage();
        } else {
            disposable.add(Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Compression runs on the IO thread; the path it returns replaces picPath
                    // before uploading.
                    e.onNext(BitmapSaver.compress(context, picPath, 560, 2400));
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            picPath = s;
                            picFile = new File(picPath);
                            uploadImage();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // If compression fails, only a toast is shown and neither listener
                            // method is called.
                            ToastUtil.show("图片压缩失败");
                        }
                    }));
        }
    }

    /**
     * 发送聊天消息
     */
    private void sendFeedbackChat() {
        // When a picture was uploaded, this id came from the upload response; otherwise it is
        // whatever id the bean already held.
        String attachmentId = chatBean.getAttachment_id();
        String content = chatBean.getContent();
        String feedback_id = chatBean.getFeedback_id();
        disposable.add(UserNetHelper.INSTANCE.sendChatMsg(attachmentId, content, feedback_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<Boolean>>() {
                    @Override
                    public void accept(Result<Boolean> result) throws Exception {
                        // A true result reports success and false reports failure, both with the
                        // same bean instance.
                        if (result.getData()) {
                            listener.onSendSuccess(chatBean);
                        }else{
                            listener.onSendFailure(chatBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A request error shows the shared network-error prompt and, when a
                        // listener exists, reports failure.
                        NetworkUtil.showNetworkError(context);
                        if (listener != null) {
                            listener.onSendFailure(chatBean);
                        }
                    }
                }));
    }

    /**
     * 上传图片的请求参数
     */
    public Map<String, RequestBody> buildUploadParams() {
        // Three multipart parts: the API name, an attachment type and the file itself.
        Map<String, RequestBody> map = new HashMap<String, RequestBody>();
        map.put("api", RequestBodyUtil.createTextBody("file.uploadwithattachment"));
        map.put("params[attachment_type]", RequestBodyUtil.createTextBody("11"));
        // The key closes the quoted part name and adds a filename attribute, so the file part
        // carries picFile's name. For a file named a.jpg the key becomes file"; filename="a.jpg.
        map.put("file\"; filename=\"" + picFile.getName(), RequestBodyUtil.createFileBody(picFile));
        return map;
    }

    /**
     * Sends only when picFile is set and exists; otherwise it returns without calling the
     * listener.
     */
    public void uploadImage() {
        try {
            if (picFile != null && picFile.exists()) {
                disposable.add(UserNetHelper.INSTANCE.uploadFeedBackImage(buildUploadParams())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<UploadPicResultBean>>() {
                            @Override
                            public void accept(Result<UploadPicResultBean> result) throws Exception {
                                // Only a result with data goes on to send. The new id is stored
                                // both in the field and in the bean, so sendFeedbackChat reads it
                                // from the bean.
                                if (result != null && result.getData() != null) {
                                    attachmentId = result.getData().getAttachment_id();
                                    chatBean.setAttachment_id(attachmentId);
                                    sendFeedbackChat();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                NetworkUtil.showNetworkError(context);
                                if (listener != null) {
                                    listener.onSendFailure(chatBean);
                                }
                            }
                        }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface FeedBackChatListener {
        void onSendSuccess(FeedBackChatBean feedBackChatBean);

        void onSendFailure(FeedBackChatBean feedBackChatBean);
    }
}
