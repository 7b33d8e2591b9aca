/*
 * Invite-a-friend screen whose button opens a share panel built by ShareManager2. setupShare adds
 * one extra platform entry, a copy-link option handled in the select listener. It also registers a
 * ShareCallback that builds the share content per platform and reports start, success, cancel and
 * failure with toasts. The helper is created in setupShare, which onCreate runs before any tap can
 * reach share().
 */
package com.pelrodex.user.setting.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager2;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.entity.ThirdLoginBean;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.user.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private TextView inviteButton;
    private ShareManager2 shareHelper;

    private View.OnClickListener clickListener = view -> {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_invite) {
            share();
        }
    };

    /**
     * The Chinese name given to the custom entry is the key the select listener switches on, so
     * both strings must stay identical.
     */
    private void setupShare() {
        List<PlatformDetailBean> thirdPlatforms = new ArrayList<>();
        PlatformDetailBean copy = new PlatformDetailBean();
        copy.setNameCh("复制链接");
        copy.setPlatformIcon(R.drawable.tc_copy_ic);
        thirdPlatforms.add(copy);
        shareHelper = new ShareManager2(this);
        shareHelper.setPlatforms(thirdPlatforms);
        shareHelper.setSelectListener(platform -> {
            // Only the copy entry is handled here; any other platform name falls through with no
            // action.
            switch (platform) {
                case "复制链接":
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("share", getResources().getString(R.string.user_about_share_url));
                    // 将ClipData内容放到系统剪贴板里。
                    clip.setPrimaryClip(mClipData);
                    ToastUtil.show(InviteFriendActivity.this, "链接复制成功");
                    break;
            }
        });
        shareHelper.setShareListener(new ShareCallback() {
            @Override
            public void onShareStart(String platform) {
                ToastUtil.show(InviteFriendActivity.this, "分享中");
            }

            @Override
            public void onLoginSuccess(String platform, int status, ThirdLoginBean res) {
                ToastUtil.show(InviteFriendActivity.this, "分享成功");
            }

            // Builds a webpage share for the chosen platform. The text always carries the invite
            // string formatted with the current account's nickname. That same string is the title
            // only for "朋友圈"; every other platform gets the fixed share title.
            @Override
            public ShareContent getShareContent(String platform) {
                ShareContent shareContent = new ShareContent();
                shareContent.setShareType("share_webpage");
                String shareDescrip = String.format(getResources().getString(R.string.user_about_share_invite), AccountManager.getInstance().getNickname());
                if("朋友圈".equals(platform)) {
                    shareContent.setTitle(shareDescrip);
                } else {
                    shareContent.setTitle(getResources().getString(R.string.user_about_share_title));
                }
                shareContent.setTitleUrl(getResources().getString(R.string.user_about_share_titleurl));
                shareContent.setText(shareDescrip);
                shareContent.setUrl(getResources().getString(R.string.user_about_share_url));
                shareContent.setSite("示例应用");
                shareContent.setSiteUrl(getResources().getString(R.string.user_about_share_titleurl));
                // If decoding the launcher icon throws, the content is returned without image
                // data.
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    shareContent.setData(bitmap);
                } catch(Exception e) {
                }
                return shareContent;
            }

            @Override
            public void onCancel(String platform, int state) {
                ToastUtil.show(InviteFriendActivity.this, "分享取消");
            }

            @Override
            public void onError(String platform, int state, Throwable throwable) {
                ToastUtil.show(InviteFriendActivity.this, "分享失败");
            }

            @Override
            public Map<String, String> getPlatformNameMap() {
                Map<String, String> params = new HashMap<>();
                params.put("params[game_alias]", AppUtil.getGameAlias());
                params.put("params[business]", "invite");
                params.put("params[id]", "");
                params.put("params[sub_business]", "");
                return params;
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("邀请好友");
        inviteButton = findViewById(R.id.tv_invite);
        inviteButton.setOnClickListener(clickListener);
    }

    /**
     * Delegates to the helper, which checks permissions before showing the panel.
     */
    private void share() {
        shareHelper.checkPermissionAndShow();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_invite_friend);
        new CompositeDisposable();
        initViews();
        setupShare();
    }
}
