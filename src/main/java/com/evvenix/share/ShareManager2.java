/*
 * Runs a bottom share sheet on top of ShareSDK. Callers set a ShareCallback, an optional
 * ShareStartListener and platform entries, then open the sheet with checkPermissionAndShow. A
 * tapped entry goes to onItemClick, which asks for storage permission when it is missing. Next,
 * handleShareDetail gets the content from the callback, and shareToPlatform fills ShareParams and
 * calls share. loginWithPlatform uses the same ShareSDK callback path to fetch a third-party
 * profile. Results come back through a single PlatformActionListener into the ShareCallback, and a
 * completed share is also reported to the server through NetShare.
 */
package com.evvenix.share;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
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

import lib.logging.core.util.AppLogger;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.net.Result;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.evvenix.share.net.NetShare;
import com.evvenix.share.view.ShareBottomDialog;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.config.AppConfig;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.BitmapSaver;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;

import app.ucm.config.PermissionChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager2 implements ShareBottomDialog.ItemClickListener {
    private Platform currentPlatform;
    private ShareCallback shareListener;
    /**
     * Set only by checkPermissionAndShow; refreshPlatforms and dismissDialog do nothing while it
     * is null.
     */
    private ShareBottomDialog shareDialog;
    private Context context;
    private PlatformActionListener actionListener;
    /**
     * Column count handed to every dialog built by showDialog; nothing here changes it from 5.
     */
    private int dialogColumns = 5;
    /**
     * Holds the context and the platform list; showDialog applies it to each new dialog, so list
     * changes appear in dialogs built later.
     */
    private ShareBottomDialog.DialogConfig dialogConfig = new ShareBottomDialog.DialogConfig();
    /**
     * Gets the labels of sheet entries that are not share targets, such as custom actions; it may
     * stay null.
     */
    private ShareStartListener selectListener;

    /**
     * The same context goes to two places: dialogConfig.context serves dialogs, resources,
     * broadcasts and the clipboard, and the field serves the toasts in handleShareDetail.
     */
    public ShareManager2(Context context) {
        dialogConfig.context = context;
        this.context = context;
    }

    /**
     * The listener is built on the first call and kept in actionListener, and each later call
     * returns that same instance whatever action it passes. Action 2 is the login path and any
     * other value is the share path.
     */
    private PlatformActionListener createActionListener(final int action) {
        if (actionListener == null) {
            actionListener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int status, HashMap<String, Object> stringObjectHashMap) {
                    AppLogger.debug("shareManagger callback : onComplete");
                    // Login result: builds a ThirdLoginBean from the profile map and the
                    // platform's stored auth data.
                    if (action == 2) {

                        PlatformDb db = platform.getDb();
                        // A missing db or profile map is routed to onError with status -10000 and
                        // a null platform, which onError passes on as a null name.
                        if (db == null || stringObjectHashMap == null || platform == null) {
                            onError(null, -10000, null);
                            return;
                        }
                        // The first non-null key wins, in the order screen_name, nick, nickname;
                        // with none of them, the nickname stays "".
                        String nickname = "";
                        if (stringObjectHashMap.get("screen_name") != null) {
                            nickname = stringObjectHashMap.get("screen_name").toString();
                        } else if (stringObjectHashMap.get("nick") != null) {
                            nickname = stringObjectHashMap.get("nick").toString();
                        } else if (stringObjectHashMap.get("nickname") != null) {
                            nickname = stringObjectHashMap.get("nickname").toString();
                        }

                        // Same first-match rule for the avatar URL across five keys, checked from
                        // avatar_large to headimgurl; if none are present it is "".
                        String avatar = "";
                        if (stringObjectHashMap.get("avatar_large") != null) {
                            avatar = stringObjectHashMap.get("avatar_large").toString();
                        } else if (stringObjectHashMap.get("figureurl_qq_2") != null) {
                            avatar = stringObjectHashMap.get("figureurl_qq_2").toString();
                        } else if (stringObjectHashMap.get("figureurl_2") != null) {
                            avatar = stringObjectHashMap.get("figureurl_2").toString();
                        } else if (stringObjectHashMap.get("avatar_hd") != null) {
                            avatar = stringObjectHashMap.get("avatar_hd").toString();
                        } else if (stringObjectHashMap.get("headimgurl") != null) {
                            avatar = stringObjectHashMap.get("headimgurl").toString();
                        }

                        // gender is preferred over sex, and the value is passed on as text without
                        // mapping.
                        String sexual = "";
                            if (stringObjectHashMap.get("gender") != null) {
                                sexual = stringObjectHashMap.get("gender").toString();
                            } else if (stringObjectHashMap.get("sex") != null) {
                                sexual = stringObjectHashMap.get("sex").toString();
                            }

                        ThirdLoginBean bean = new ThirdLoginBean();
                        bean.setNickname(nickname);
                        // openid and token come from the PlatformDb, not from the profile map.
                        bean.setOpenid(db.getUserId());
                        bean.setThird_name(platform.getName());
                        bean.setThird_token(db.getToken());
                        bean.setAvatar(avatar);
                        bean.setSexual(sexual);
                        shareListener.onLoginSuccess(platform.getName(), status, bean);
                    } else {
                        shareListener.onLoginSuccess(platform.getName(), status, new ThirdLoginBean());
                        reportShare();
                    }

                }

                @Override
                public void onError(Platform platform, int status, Throwable throwable) {
                    AppLogger.debug("shareManagger callback : onerror");
                    // The exception type is matched by substring on toString(), which shows an
                    // install hint; the error is still forwarded afterwards.
                    if (throwable != null && throwable.toString() != null && throwable.toString().contains("QQClientNotExistException")) {
                        ToastUtil.show("请安装QQ客户端");
                    }

                    if (throwable != null && throwable.toString() != null && throwable.toString().contains("WechatClientNotExistException")) {
                        ToastUtil.show("请安装微信客户端");
                    }
                    // platform can be null here when the call comes from the check in onComplete
                    // above.
                    shareListener.onError(platform != null ? platform.getName() : null, status, throwable);
                }

                @Override
                public void onCancel(Platform platform, int status) {
                    AppLogger.debug("shareManagger callback : oncancel");
                    shareListener.onCancel(platform.getName(), status);
                }
            };
        }
        return actionListener;
    }


    /**
     * Writes the bitmap as a JPEG at quality 100, named after the current millisecond time, under
     * the app root's image folder. A media-scan broadcast then registers the file, and a toast
     * appears only if compress returned true. Any exception is printed and swallowed.
     */
    private void saveBitmap(Bitmap bitmap) {
        try {
            String savedPath = AppConfig.rootPath + "image";
            File fNewPath = new File(AppConfig.rootPath);
            File imageDir = new File(savedPath);
            // The root is made with mkdirs first because the mkdir below creates only the last
            // path level.
            if (!fNewPath.exists()) {
                fNewPath.mkdirs();
            }
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }
            String jpegName = System.currentTimeMillis() + ".jpg";
            File file = new File(imageDir, jpegName);
            FileOutputStream fout = new FileOutputStream(file);
            boolean result;
            try {
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
            } finally {
                fout.close();
            }
            Uri uri = Uri.fromFile(file);
            dialogConfig.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (result) {
                ToastUtil.show(dialogConfig.context, "图片已保存到" + AppConfig.displayRootPath + "/image");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the Chinese sheet label. Install checks and platform-specific fields come first,
     * entries that are not share targets return early, and the common fields, image, share type
     * and listener are set last. For a label that getPlatformName does not know, the lookup gets
     * an empty name, but every such case returns through notShare before the platform is used.
     */
    private void shareToPlatform(String platformName, ShareContent content) {
        Platform.ShareParams sp = new Platform.ShareParams();
        Platform platform = ShareSDK.getPlatform(getPlatformName(platformName));
        boolean notShare = false;
        switch (platformName) {
            case "微信":
            case "朋友圈":
                if (!platform.isClientValid()) {
                    ToastUtil.show("请安装微信客户端");
                    return;
                }
                break;
            // QQ has no break, so it falls into the QQ空间 case and also gets the title URL; the
            // name test below limits the second client check to QQ空间.
            case "QQ":
                if (!platform.isClientValid()) {
                    ToastUtil.show("请安装QQ客户端");
                    return;
                }
            case "QQ空间":
                if (!TextUtils.isEmpty(content.getTitleUrl())) {
                    sp.setTitleUrl(content.getTitleUrl());
                }

                if (platformName.equals("QQ空间") && !platform.isClientValid()) {
                    ToastUtil.show("请安装QQ客户端");
                    return;
                }
                break;
            case "微博": {
                // Weibo gets a single text made of title and url, tagged with the app name
                String appName = dialogConfig.context.getResources().getString(R.string.app_name);
                String title = content.getTitle();
                String url = content.getUrl();
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                    builder.append(title).append(" ").append(url);
                } else if (!TextUtils.isEmpty(title)) {
                    builder.append(title);
                } else if (!TextUtils.isEmpty(url)) {
                    builder.append(url);
                }
                // With title "T" and URL "U" the text becomes "T U（分享自" plus the app name plus
                // "）". URL and title URL are then cleared, so only the text carries the link.
                sp.setText(builder.append("（分享自").append(appName).append("）").toString());
                sp.setUrl("");
                sp.setTitleUrl("");
                break;
            }
            // Saving to the gallery shares nothing; the callback's bitmap is written by
            // saveBitmap.
            case "保存图片":
                notShare = true;
                saveBitmap(content.getData());
                break;
            default:
                // entries that are no share platform are handed to the select listener
                if (selectListener != null) {
                    selectListener.onShareStart(platformName);
                }
                notShare = true;
                break;
        }


        if (notShare) {
            return;
        }

        // Weibo's text was already built above, so text, title and URL are not set from the
        // content again.
        if (!(("微博").equals(platformName))) {
            if (!TextUtils.isEmpty(content.getText())) {
                sp.setText(content.getText());
            }

            if (!TextUtils.isEmpty(content.getTitle())) {
                sp.setTitle(content.getTitle());
            }

            if (!TextUtils.isEmpty(content.getUrl())) {
                sp.setUrl(content.getUrl());
            }
        }

        // An image path on the content takes priority. Otherwise the bitmap is saved to a fixed
        // sharepic.png in the share directory: an existing directory is first passed to
        // BitmapSaver.delete, and a missing one is created.
        if (!TextUtils.isEmpty(content.getImagePath())) {
            sp.setImagePath(content.getImagePath());
        } else if (content.getData() != null) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.shareDirName;
            String filePath = path + "/" + "sharepic.png";
            File file = new File(path);
            if (file.exists()) {
                BitmapSaver.delete(file, true);
            } else {
                file.mkdirs();
            }
            BitmapSaver.save(content.getData(), filePath);
            sp.setImagePath(filePath);
        }

        if (!TextUtils.isEmpty(content.getImageUrl())) {
            sp.setImageUrl(content.getImageUrl());
        }

        sp.setShareType(getShareType(content.getShareType()));
        // Action 1 selects the share branch in onComplete.
        platform.setPlatformActionListener(createActionListener(1));
        // onShareStart fires before share, with the Chinese label, not the ShareSDK name.
        if (shareListener != null) {
            shareListener.onShareStart(platformName);
        }
        // 执行分享
        platform.share(sp);
    }

    /**
     * Returns false for null, for Wechat without an installed client (after a toast), and for any
     * of the names listed below; every other platform gives true. loginWithPlatform uses it as its
     * gate.
     */
    public static boolean isShareablePlatform(Platform platform) {
        if (platform == null) {
            return false;
        }
        String name = platform.getName();
        if ("Wechat".equals(name) && !platform.isClientValid()) {
            ToastUtil.show("请安装微信客户端");
            return false;
        }
        return !"WechatMoments".equals(name) && !"WechatFavorite".equals(name) && !"ShortMessage".equals(name)
                && !"Email".equals(name) && !"Telegram".equals(name) && !"Pinterest".equals(name) && !"Yixin".equals(name)
                && !"YixinMoments".equals(name) && !"WhatsApp".equals(name) && !"Pocket".equals(name) && !"BaiduTieba".equals(name)
                && !"Laiwang".equals(name) && !"LaiwangMoments".equals(name) && !"Alipay".equals(name) && !"AlipayMoments".equals(name)
                && !"FacebookMessenger".equals(name) && !"Dingding".equals(name) && !"Youtube".equals(name)
                && !"Meipai".equals(name);
    }

    /**
     * Only the five network platforms need connectivity, and they stop quietly when offline.
     * Content comes from the ShareCallback keyed by the Chinese label, and a null result ends with
     * a toast.
     */
    void handleShareDetail(PlatformDetailBean detailBean) {


        String platformName = detailBean.getNameCh();

        if (("朋友圈").equals(platformName) || ("微信").equals(platformName) || ("QQ").equals(platformName) || ("QQ空间").equals(platformName) || ("微博").equals(platformName)) {
            if (!NetworkUtil.isNetworkAvailable(dialogConfig.context)) {
                return;
            }
        }
        if (shareListener != null) {
            if (shareListener.getShareContent(detailBean.getNameCh()) == null) {
                ToastUtil.show(context, "分享异常，请稍后再试");
                return;
            }
            shareToPlatform(platformName, shareListener.getShareContent(detailBean.getNameCh()));
        } else {
            // Without a ShareCallback there is no content source, so only a toast is shown.
            ToastUtil.show(context, "暂时无法获取分享数据，请稍后重试");
        }
    }

    /**
     * Maps the five Chinese labels to ShareSDK platform names; any other label, null included,
     * gives "".
     */
    private String getPlatformName(String noPrefixName) {
        String platformName = "";
        if (("微信").equals(noPrefixName)) {
            platformName = Wechat.NAME;
        } else if (("朋友圈").equals(noPrefixName)) {
            platformName = WechatMoments.NAME;
        } else if (("微博").equals(noPrefixName)) {
            platformName = SinaWeibo.NAME;
        } else if (("QQ").equals(noPrefixName)) {
            platformName = QQ.NAME;
        } else if (("QQ空间").equals(noPrefixName)) {
            platformName = QZone.NAME;
        }
        return platformName;
    }

    /**
     * Any unknown or null type falls back to SHARE_WEBPAGE. "share_wxminiprogram" also gives
     * SHARE_WEBPAGE, so "share_image" gives SHARE_IMAGE but "foo" gives SHARE_WEBPAGE.
     */
    private int getShareType(String type) {
        int shareType = Platform.SHARE_WEBPAGE;
        if (("share_text").equals(type)) {
            shareType = Platform.SHARE_TEXT;
        } else if (("share_image").equals(type)) {
            shareType = Platform.SHARE_IMAGE;
        } else if (("share_webpage").equals(type)) {
            shareType = Platform.SHARE_WEBPAGE;
        } else if (("share_emoji").equals(type)) {
            shareType = Platform.SHARE_EMOJI;
        } else if (("share_wxminiprogram").equals(type)) {
            shareType = Platform.SHARE_WEBPAGE;
        }
        return shareType;
    }

    /**
     * Reads report parameters from the callback's map. An empty game alias falls back to
     * AppUtil.getGameAlias and an empty id to "", while business and sub-business are sent as
     * found, possibly null. The request runs on the io scheduler, the result is observed on the
     * main thread, and it is only logged.
     */
    private void reportShare() {
        if (shareListener == null) {
            return;
        }
        Map<String, String> map = shareListener.getPlatformNameMap();
        if (map == null) {
            return;
        }
        String alias = map.get("params[game_alias]");
        String business = map.get("params[business]");
        String id = map.get("params[id]");
        String subBuss = map.get("params[sub_business]");
        if (TextUtils.isEmpty(alias)) {
            alias = AppUtil.getGameAlias();
        }
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        NetShare.INSTANCE.shareOkSub(alias, business, subBuss, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Result<Object>>() {
            @Override
            public void accept(Result<Object> objectResult) throws Exception {
                AppLogger.debug("分享上报成功 ");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Returns this so the setters can be chained.
     */
    public ShareManager2 setShareListener(ShareCallback shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    public ShareManager2 setSelectListener(ShareStartListener listener) {
        this.selectListener = listener;
        return this;
    }

    /**
     * The first call keeps the given list itself, and later calls append into that same list.
     * After setPlatforms(a) then setPlatforms(b), a holds the entries of both.
     */
    public ShareManager2 setPlatforms(List<PlatformDetailBean> platforms) {
        List<PlatformDetailBean> existing = dialogConfig.platforms;
        if (existing == null) {
            dialogConfig.platforms = platforms;
        } else {
            existing.addAll(platforms);
        }
        return this;
    }

    /**
     * Builds a new dialog on each call without showing it or storing it in shareDialog; the caller
     * must call showDialog on the result. The config is applied before initViews so the views are
     * built from it.
     */
    public ShareBottomDialog showDialog() {
        ShareBottomDialog dialog = new ShareBottomDialog(dialogConfig.context);
        dialog.setColumns(dialogColumns);
        dialog.setItemClickListener(this);
        dialogConfig.apply(dialog);
        dialog.initViews();
        return dialog;
    }

    @Override
    public void onItemClick(final PlatformDetailBean detailBean) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        if (!PermissionChecker.hasPermissions(BaseActivity.currentActivity, permissions)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.currentActivity);
            builder.setMessage("分享功能需请求本地存储权限");
            builder.setPositiveButton("同意", new PermissionClickListener(this, permissions, detailBean));
            builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Toast.makeText(BaseActivity.currentActivity, "未授予相关权限，无法进行分享操作", Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        } else {
            handleShareDetail(detailBean);
        }
    }

    /**
     * Redraws the open sheet's entries after a caller changed one (e.g. the collect icon).
     */
    public void refreshPlatforms() {
        if (shareDialog != null) {
            shareDialog.refresh();
        }
    }

    public void copyToClipboard(String content) {
        ClipboardManager cm = (ClipboardManager) dialogConfig.context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is plain text with a null label.
        ClipData clipData = ClipData.newPlainText(null, content);
        cm.setPrimaryClip(clipData);
    }

    /**
     * Affects only the dialog stored by checkPermissionAndShow, not dialogs returned by showDialog
     * alone.
     */
    public void dismissDialog() {
        if (shareDialog != null) {
            shareDialog.dismissDialog();
        }
    }

    /**
     * Returns false when the label maps to no platform or isShareablePlatform rejects it.
     * Otherwise SSO is turned off, the listener is set to the login action, and showUser(null)
     * fetches the signed-in user's profile, which arrives in onComplete. Unlike sharing,
     * onShareStart gets the ShareSDK name here.
     */
    public boolean loginWithPlatform(String platformName) {
        currentPlatform = ShareSDK.getPlatform(getPlatformName(platformName));
        if (!isShareablePlatform(currentPlatform)) {
            return false;
        }
        currentPlatform.SSOSetting(false);
        currentPlatform.setPlatformActionListener(createActionListener(2));
        if (shareListener != null) {
            shareListener.onShareStart(currentPlatform.getName());
        }
        currentPlatform.showUser(null);
        return true;
    }

    /**
     * Only an Activity context is checked for write storage permission. A missing grant shows a
     * prompt whose accept button requests it with code 233, so the result goes to that activity
     * and no sheet is shown on this path. The return value is the stored shareDialog, which can be
     * null or a sheet from an earlier call.
     */
    public ShareBottomDialog checkPermissionAndShow() {

        if (dialogConfig.context instanceof Activity) {
            if (ContextCompat.checkSelfPermission(dialogConfig.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(dialogConfig.context);
                builder.setMessage("分享功能需要请求本地存储权限");
                builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) dialogConfig.context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 233);
                    }
                });
                builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(dialogConfig.context, "权限被禁止，无法进行分享", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.show();
            } else {
                shareDialog = showDialog();
                shareDialog.showDialog();
            }
        } else {
            shareDialog = showDialog();
            shareDialog.showDialog();
        }
        return shareDialog;
    }
}
