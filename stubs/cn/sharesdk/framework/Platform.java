/*
 * A client app counts as present if the package manager knows its package, so in tests it must be
 * registered on the device for share to succeed.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mob.MobSDK;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (share and sign-in service, not served). A platform's client
 * app is looked up on the device: when it is installed, share() hands the content to it with
 * ACTION_SEND and completes; when it is not, the share fails with "&lt;client&gt;ClientNotExistException".
 * Sign-in (showUser) always answers not signed in.
 */
public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_EMOJI = 9;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    /** The client app's package and the name its absence is reported under. */
    protected abstract String clientPackage();

    protected abstract String clientName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored here; in ShareSDK it controls whether sign-in goes through the
     * platform's client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        try {
            context.getPackageManager().getPackageInfo(clientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public void share(ShareParams sp) {
        if (!isClientValid()) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new Throwable(clientName() + "ClientNotExistException"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(clientPackage());
        intent.setType(TextUtils.isEmpty(sp.imagePath) ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, sp.title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(sp.url) ? sp.text : (sp.text == null ? "" : sp.text + " ") + sp.url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MobSDK.getContext().startActivity(intent);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable("not signed in to " + getName()));
        }
    }

    public static class ShareParams {
        String title;
        String titleUrl;
        String text;
        String url;
        String imagePath;
        String imageUrl;
        int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
