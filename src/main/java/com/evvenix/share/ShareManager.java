/*
 * Drives sharing through ShareSDK. A bottom dialog reports a tapped platform, onPlatformClick
 * ensures storage permission, handleShare checks the network and fetches content from the
 * ShareCallback, and share fills ShareParams and publishes. The Chinese label carried in
 * PlatformDetailBean is the key throughout; it is mapped both to a ShareSDK platform name and to
 * an internal target code. One cached PlatformActionListener forwards completion, cancellation and
 * errors back to the callback. setCallback must be called first, otherwise handleShare only shows
 * a toast.
 */
package com.evvenix.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.evvenix.share.view.EmptyShareBottomDialog;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;

import app.ucm.config.PermissionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareManager implements EmptyShareBottomDialog.OnPlatformClickListener{
  // 分享目标
  private static final int NONE = -1;
  /**
   * Internal target codes chosen in share from the label; NONE marks a label with no ShareSDK
   * target, and WB triggers the Weibo-specific text building.
   */
  private static final int WX_FRIEND = 0;
  private static final int WX_CIRCLE = 1;
  private static final int QQ_FRIEND = 2;
  private static final int QZ = 3;
  private static final int PICTURE = 4;
  private static final int WB = 5;

  /**
   * Passed to EmptyShareBottomDialog.setDialogType in createDialog; the dialog decides what it
   * means.
   */
  private int dialogType = 5;
  private ShareCallback callback;
  /**
   * Built once by createPlatformListener and reused for every share.
   */
  private PlatformActionListener platformListener;
  /**
   * Its settings are copied into each dialog by apply; its context is also used for toasts, the
   * media-scan broadcast and resources.
   */
  private EmptyShareBottomDialog.DialogParams dialogHolder = new EmptyShareBottomDialog.DialogParams();
  private ShareStartListener shareStartListener;
  private Context context;

  public ShareManager(Context activity) {
    dialogHolder.context = activity;
    context = activity;
  }

  /**
   * Set only by showShareDialog, so dismissDialog closes only dialogs opened through that method,
   * not ones made by createDialog alone.
   */
  private EmptyShareBottomDialog shareDialog;

  /**
   * Because the listener is cached, platformId matters only on the first call: later calls return
   * the same instance, whose branch was fixed then. share passes 1, which takes the plain
   * onLoginSuccess path.
   */
  private PlatformActionListener createPlatformListener(final int platformId) {
    if (platformListener == null) {
      platformListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> userInfo) {
          // Id 2 builds a full ThirdLoginBean from the platform database and the user-info map;
          // any other id reports an empty bean.
          if (platformId == 2) {
            PlatformDb db = platform.getDb();
            if (null == db || null == userInfo || null == platform) {
              onError(null, -10000, null);
              return;
            }
            // Nickname keys are tried in order screen_name, nick, nickname; e.g. a map holding
            // only nick="Ann" gives "Ann", and none of them gives an empty string.
            String nick;
            if (userInfo.get("screen_name") != null) {
              nick = userInfo.get("screen_name").toString();
            } else if (userInfo.get("nick") != null) {
              nick = userInfo.get("nick").toString();
            } else if (userInfo.get("nickname") != null) {
              nick = userInfo.get("nickname").toString();
            } else {
              nick = "";
            }
            String headimg;
            // Avatar lookup order: avatar_large, then figureurl_qq_2 over figureurl_2, then
            // avatar_hd over headimgurl, else empty.
            if (userInfo.get("avatar_large") != null) {
              headimg = userInfo.get("avatar_large").toString();
            } else if (userInfo.get("figureurl_qq_2") != null || userInfo.get("figureurl_2") != null) {
              headimg = userInfo.get("figureurl_qq_2") != null ? userInfo.get("figureurl_qq_2").toString() : userInfo.get("figureurl_2").toString();
            } else if (userInfo.get("avatar_hd") != null || userInfo.get("headimgurl") != null) {
              headimg = userInfo.get("avatar_hd") != null ? userInfo.get("avatar_hd").toString() : userInfo.get("headimgurl").toString();
            } else {
              headimg = "";
            }
            String sexual;
            // gender wins over sex; both missing leaves an empty string.
            if (userInfo.get("gender") != null) {
              sexual = userInfo.get("gender").toString();
            } else if (userInfo.get("sex") != null) {
              sexual = userInfo.get("sex").toString();
            } else {
              sexual = "";
            }

            ThirdLoginBean bean = new ThirdLoginBean();
            bean.setNickname(nick);
            bean.setOpenid(db.getUserId());
            bean.setThird_name(platform.getName());
            bean.setThird_token(db.getToken());
            bean.setAvatar(headimg);
            bean.setSexual(sexual);
            callback.onLoginSuccess(platform.getName(), action, bean);
          } else {
            callback.onLoginSuccess(platform.getName(), action, new ThirdLoginBean());
          }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
          // The missing-client cases are detected by matching exception class names in the
          // throwable's text; the error is still forwarded to the callback afterwards.
          if (throwable != null &&
              throwable.toString() != null
              && throwable.toString().contains("QQClientNotExistException")) {
            ToastUtil.show("请安装QQ客户端");
          }
          if (throwable != null && throwable.toString() != null
              && throwable.toString().contains("WechatClientNotExistException")) {
            ToastUtil.show("请安装微信客户端");
          }
          // platform may be null here, in which case the callback receives a null name.
          callback.onError(platform != null ? platform.getName() : null, action, throwable);
        }

        @Override
        public void onCancel(Platform platform, int action) {
          callback.onCancel(platform.getName(), action);
        }
      };
    }

    return platformListener;
  }

  /**
   * Maps a Chinese label to its ShareSDK platform NAME constant; any other label, including the
   * save-picture one, yields an empty string.
   */
  private String toPlatformName(String code) {
    if ("微信".equals(code)) {
      return Wechat.NAME;
    } else if ("朋友圈".equals(code)) {
      return WechatMoments.NAME;
    } else if ("微博".equals(code)) {
      return SinaWeibo.NAME;
    } else if ("QQ".equals(code)) {
      return QQ.NAME;
    } else if ("QQ空间".equals(code)) {
      return QZone.NAME;
    }

    return "";
  }

  private void saveBitmap(Bitmap bitmap) {
    try {
      String path = AppConfig.rootPath;
      // Images go under the image subfolder of AppConfig.rootPath; the parent is created with
      // mkdirs first so the single-level mkdir for the subfolder can succeed.
      String pictturePath = AppConfig.rootPath + "image";
      File dir = new File(path);
      File dirfile = new File(pictturePath);

      if (!dir.exists()) {
        dir.mkdirs();
      }
      if (!dirfile.exists()) {
        dirfile.mkdir();
      }
      long current = System.currentTimeMillis();
      // Naming by current milliseconds gives each save its own file.
      File file = new File(dirfile, current + ".jpg");
      FileOutputStream fos = null;
      fos = new FileOutputStream(file);
      boolean sucess;
      // The finally block closes the stream even if compress or flush throws.
      try {
        sucess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
      } finally {
        fos.close();
      }
      // The media-scanner broadcast makes the file visible to gallery apps; it is sent even when
      // compress reported failure, while the toast below needs success.
      Uri uridata = Uri.fromFile(file);
      dialogHolder.context.sendBroadcast(
          new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uridata));

      if (sucess) {
        ToastUtil.show(dialogHolder.context, "图片已保存到" + AppConfig.displayRootPath + "/image");
      }
    } catch (Exception e) {
      // Any failure is printed and swallowed, so the caller gets no signal.
      e.printStackTrace();
    }
  }

  /**
   * plat must not be null, because a switch on a null String throws NullPointerException. Steps:
   * classify the label, run client checks, apply per-target tweaks, then publish unless isBreak
   * was set.
   */
  private void share(String plat, ShareContent content) {
    boolean isBreak = false;
    PlatformActionListener listener = null;
    Platform.ShareParams shareParams = new Platform.ShareParams();
    String platformNameToShare = toPlatformName(plat);
    Platform plat2Share = ShareSDK.getPlatform(platformNameToShare);
    int shareTo = NONE;
    // Labels not listed stay NONE and are handed to shareStartListener below.
    switch (plat) {
      case "微信":
        shareTo = WX_FRIEND;
        break;
      case "微博":
        shareTo = WB;
        break;
      case "QQ空间":
        shareTo = QZ;
        break;
      case "朋友圈":
        shareTo = WX_CIRCLE;
        break;
      case "QQ":
        shareTo = QQ_FRIEND;
        break;
      case "保存图片":
        shareTo = PICTURE;
        break;
    }
    // 分享判断
    switch (shareTo) {
      // Saving the picture happens locally and sets isBreak, so nothing is sent to ShareSDK.
      case PICTURE:
        isBreak = true;
        saveBitmap(content.getData());
        break;
      case WX_CIRCLE:
      case WX_FRIEND:
        // A missing client ends the share here with a toast, before the callback hears anything.
        if (!plat2Share.isClientValid()) {
          ToastUtil.show("请安装微信客户端");
          return;
        }
        break;
      case QQ_FRIEND:
        if (!plat2Share.isClientValid()) {
          ToastUtil.show("请安装QQ客户端");
          return;
        }
        if (!TextUtils.isEmpty(content.getTitleUrl())) {
          shareParams.setTitleUrl(content.getTitleUrl());
        }
        break;
      // QZone also requires the QQ client; titleUrl is set before the check but goes unused if the
      // check fails.
      case QZ:
        if (!TextUtils.isEmpty(content.getTitleUrl())) {
          shareParams.setTitleUrl(content.getTitleUrl());
        }
        if (plat.equals("QQ空间")) {
          if (!plat2Share.isClientValid()) {
            ToastUtil.show("请安装QQ客户端");
            return;
          }
        }
        break;
    }
    // 其它
    switch (shareTo) {
      // isBreak stops publishing; with no shareStartListener set, the tap is silently ignored.
      case NONE:
        // 未知平台交给外部处理，不再继续分享
        isBreak = true;
        if (shareStartListener != null) {
          shareStartListener.onShareStart(plat);
        }
        break;
      case WB:
        // Weibo gets one text line: title and URL joined by a space, or whichever is non-empty,
        // followed by the bracketed suffix with app_name. E.g. title "News" and url "u" give "News
        // u" plus that suffix.
        String name = dialogHolder.context.getResources().getString(R.string.app_name);
        String description = "";
        String shareTitle = content.getTitle();
        String shareUrl = content.getUrl();
        if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareUrl)) {
          description = content.getTitle() + " " + content.getUrl();
        } else if (!TextUtils.isEmpty(shareTitle)) {
          description = content.getTitle();
        } else if (!TextUtils.isEmpty(shareUrl)) {
          description = content.getUrl();
        }
        shareParams.setText(description + "（分享自" + name + "）");
        // URL and titleUrl are cleared so only the composed text carries the link.
        shareParams.setUrl("");
        shareParams.setTitleUrl("");
        break;
    }
    // 发布
    if (!isBreak) {
      // Weibo is skipped here so the composed text is not overwritten by content.getText().
      if (!"微博".equals(plat)) {
        if (!TextUtils.isEmpty(content.getText())) {
          shareParams.setText(content.getText());
        }
        if (!TextUtils.isEmpty(content.getTitle())) {
          shareParams.setTitle(content.getTitle());
        }
        if (!TextUtils.isEmpty(content.getUrl())) {
          shareParams.setUrl(content.getUrl());
        }
      }
      // An explicit image path wins; otherwise a bitmap from content.getData() is written to a
      // fixed file and that path is used.
      if (!TextUtils.isEmpty(content.getImagePath())) {
        shareParams.setImagePath(content.getImagePath());
      } else if (content.getData() != null) {
        // Every share reuses sharepic.png under AppConfig.shareDirName on external storage, so
        // each new bitmap replaces the previous one.
        String path =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/"
                + AppConfig.shareDirName;
        String dataPath = path + "/sharepic.png";
        File file = new File(path);

        // An existing folder is passed to BitmapSaver.delete before saving; a missing one is
        // created.
        if (file.exists()) {
          BitmapSaver.delete(file, true);
        } else {
          file.mkdirs();
        }
        BitmapSaver.save(content.getData(), dataPath);
        shareParams.setImagePath(dataPath);
      }
      // imageUrl is set in addition to any local path, not instead of it.
      if (!TextUtils.isEmpty(content.getImageUrl())) {
        shareParams.setImageUrl(content.getImageUrl());
      }

      shareParams.setShareType(getShareType(content.getShareType()));

      listener = createPlatformListener(1);
      plat2Share.setPlatformActionListener(listener);

      // onShareStart fires only when publishing actually happens, after every check passed.
      if (callback != null) {
        callback.onShareStart(plat);
      }

      plat2Share.share(shareParams);
    }
  }
  /**
   * Maps type names to numeric codes: share_text 1, share_image 2, share_webpage 4, share_emoji 9;
   * share_wxminiprogram, null and unknown names all fall back to 4.
   */
  private int getShareType(String shareType) {
    int result;
    if ("share_text".equals(shareType)) {
      result = 1;
    } else if ("share_image".equals(shareType)) {
      result = 2;
    } else if ("share_webpage".equals(shareType)) {
      result = 4;
    } else if ("share_emoji".equals(shareType)) {
      result = 9;
    } else if ("share_wxminiprogram".equals(shareType)) {//微信小程序跳转
      result = 4;
    } else {
      result = 4;
    }
    return result;
  }

  /**
   *
   * @param bean 平台分享信息
   */
  void handleShare(PlatformDetailBean bean) {
    // The five social labels need a network and return silently when offline; save-picture and
    // unmapped labels skip this check.
    String plat = bean.getNameCh();
    if (("朋友圈".equals(plat) || "微信".equals(plat) || "QQ".equals(plat) || "QQ空间".equals(plat)
        || "微博".equals(plat))
        && !NetworkUtil.isNetworkAvailable(dialogHolder.context)) {
      return;
    }
    // Without a callback there is no content source, so the share stops with a toast.
    if (callback == null) {
      ToastUtil.show(context, "暂时无法获取分享数据，请稍后重试");
      return;
    }

    // Content is requested by label; a null result aborts with a toast.
    if (callback.getShareContent(bean.getNameCh()) == null) {
      ToastUtil.show(context, "分享异常，请稍后再试");
      return;
    }
    share(plat, callback.getShareContent(bean.getNameCh()));
  }

  public ShareManager setCallback(ShareCallback callback) {
    this.callback = callback;
    return this;
  }

  /**
   * Type, click listener and dialogHolder settings are all applied before initView, so the view is
   * built with them.
   */
  public EmptyShareBottomDialog createDialog() {
    EmptyShareBottomDialog dialog = new EmptyShareBottomDialog(dialogHolder.context);
    dialog.setDialogType(dialogType);
    dialog.setOnPlatformClickListener(this);
    dialogHolder.apply(dialog);
    dialog.initView();
    return dialog;
  }

  @Override
  public void onPlatformClick(final PlatformDetailBean bean) {
      // Both read and write external-storage permissions are required; missing either shows the
      // explanation dialog.
      String[] permissions = {
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_EXTERNAL_STORAGE
      };

      if(!PermissionChecker.hasPermissions(BaseActivity.currentActivity,permissions)){
          // Agreeing starts a runtime request through PermissionRequestClickListener, which calls
          // handleShare on grant; declining only shows a toast and the tap is dropped.
          AlertDialog alertDialog=new AlertDialog.Builder(BaseActivity.currentActivity)
                  .setMessage("分享功能需请求本地存储权限")
                  .setPositiveButton("同意",new PermissionRequestClickListener(this,permissions,bean))
                  .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialogInterface, int i) {
                          Toast.makeText(BaseActivity.currentActivity,"未授予相关权限，无法进行分享操作",Toast.LENGTH_SHORT).show();
                          return;
                      }
                  }).create();
          alertDialog.show();
      }else{
          handleShare(bean);
      }
  }

  public void dismissDialog() {
    if (shareDialog != null) {
      shareDialog.close();
    }
  }

  public EmptyShareBottomDialog showShareDialog(){
      // Only an Activity context is checked, and only for WRITE_EXTERNAL_STORAGE, unlike
      // onPlatformClick; other contexts go straight to the dialog.
      if(dialogHolder.context instanceof Activity
              && ContextCompat.checkSelfPermission(dialogHolder.context,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
          AlertDialog.Builder builder = new AlertDialog.Builder(dialogHolder.context);
          builder.setMessage("分享功能需要请求本地存储权限");
          builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  // The result for request code 233 goes to the Activity; nothing here reopens the
                  // share dialog afterwards, so the user must trigger it again.
                  ActivityCompat.requestPermissions((Activity) dialogHolder.context, new String[]{
                          Manifest.permission.WRITE_EXTERNAL_STORAGE
                  },233);
                  return;
              }
          });
          builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                  Toast.makeText(dialogHolder.context,"权限被禁止，无法进行分享",Toast.LENGTH_SHORT).show();
                  return;
              }
          });
          builder.show();
      }else {
          shareDialog = createDialog();
          shareDialog.showDialog();
      }
      // In the permission branch no dialog is created, so this returns the previous dialog, or
      // null on the first call.
      return shareDialog;
  }
}
