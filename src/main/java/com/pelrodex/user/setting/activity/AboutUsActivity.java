/*
 * Builds the about screen: the app version, the signed-in user's nickname and days since
 * registration, links to the agreement and policy pages, contact entries that copy text to the
 * clipboard, a row of channel-dependent share buttons, and an overlay pager of release notes.
 * onCreate runs initViews, which finds views, wires one shared click listener and builds the share
 * row, and then showUserInfo. Asking for release notes fetches a list off the main thread into two
 * index-aligned lists that the nested pager adapter reads; page changes call updateArrows to
 * refresh the version label and arrows. Network subscriptions gather in disposables, which
 * onDestroy disposes.
 */
package com.pelrodex.user.setting.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ucm.config.UrlConfig;
import app.ucm.config.Analytics;
import app.ucm.config.UcmConfigManager;

import com.evvenix.net.Result;
import com.evvenix.net.update.entity.ReleaseNoteEntity;
import com.evvenix.net.update.net.UpdateNetHelper;
import com.evvenix.net.upgrade.AppUpdateDialog;
import com.meituan.android.walle.WalleChannelReader;
import com.pelrodex.base.AccountManager;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.util.ActivityUtil;
import com.pelrodex.base.util.AppUtil;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ScreenshotUtils;
import com.pelrodex.base.util.ThemeUtils;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.session.UserManager;
import com.pelrodex.user.setting.fragment.VersionReleasePageFragment;
import com.pelrodex.user.ui.weibo.WeiboShareUtil;
import com.pelrodex.view.dialog.AnzoUiDialog10Fragment;
import com.pelrodex.view.dialog.DialogFactory;
import com.pelrodex.view.dialog.LoadingDialog;
import com.pelrodex.view.webview.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * releaseNotes and releaseNotePages are refilled together in checkReleaseNotes and stay aligned,
 * so pager page i always shows releaseNotes.get(i) and updateArrows can index releaseNotes by page
 * position.
 */
public class AboutUsActivity extends BaseActivity {
    private TextView titleText;

    private TextView websiteText;
    private TextView websiteAuthorText;
    private ImageView logoImage;
    private LinearLayout checkVersionLayout;
    private LinearLayout shareLayout;

    private TextView currentVersionText;

    private TextView relationUsText;
    private TextView userAgreementText;
    private TextView privacyPolicyText;
    private TextView versionCheckText;
    private RelativeLayout rootLayout;
    private LinearLayout userInfoLayout;
    private FrameLayout versionNoteLayout;
    private TextView useTimeText;
    private TextView nicknameText;
    private TextView versionNoteText;
    private ImageView backButton;
    private AppCompatImageView leftArrow, rightArrow;
    private ViewPager versionPager;
    /**
     * Shown before each network request and dismissed from the request callbacks.
     */
    private LoadingDialog progressDialog;

    private CompositeDisposable disposables;
    /**
     * Wall-clock millis of the last update check that passed the throttle; starting at 0 lets the
     * first click through.
     */
    private long lastCheckTime = 0;
    /**
     * The pager adapter reads this list directly, so it must be filled before setAdapter is
     * called.
     */
    private List<Pair<ReleaseNoteEntity, Fragment>> releaseNotePages = new ArrayList<>();
    private List<ReleaseNoteEntity> releaseNotes = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Back first closes the release-notes overlay; it leaves the activity only when the
        // overlay is already hidden.
        if (versionNoteLayout.isShown()) {
            versionNoteLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews calls findViewById, and showUserInfo uses views
        // that initViews looks up, so the order matters.
        setContentView(R.layout.user_activity_about_us);
        initViews();
        showUserInfo();
    }

    /**
     * One listener serves every view registered in initViews and branches on the view id; share
     * buttons carry their own handlers instead.
     */
    private View.OnClickListener onClickListener = v -> {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.ll_check_version) {
            checkReleaseNotes();
        } else if (v.getId() == R.id.tv_relation_us) {
            ActivityUtil.startActivity(AboutUsActivity.this, RelationUsActivity.class);
        } else if (v.getId() == R.id.tv_user_agreement) {
            openUserAgreement();
        } else if (v.getId() == R.id.tv_private_policy) {
            openPrivacyPolicy();
        } else if (v.getId() == R.id.tv_version_check) {
            Analytics.onEvent(this, getString(R.string.user_m_w_setting_checkupdate));
            //这里进行检测更新
            checkAppUpdate();
        } else if (v.getId() == R.id.img_left) { //向左切换按钮
            // The arrows are hidden and unclickable at the ends (see updateArrows), so these steps
            // normally stay inside the page range.
            versionPager.setCurrentItem(versionPager.getCurrentItem() - 1);
        } else if (v.getId() == R.id.img_right) {//向右切换按钮
            versionPager.setCurrentItem(versionPager.getCurrentItem() + 1);
        } else if (v.getId() == R.id.layout_version_note) {
            // Tapping the overlay background closes it, the same as back.
            if (versionNoteLayout.isShown()) {
                versionNoteLayout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.tv_website) {
            // Copies a string resource and then shows a confirmation dialog whatever
            // copyToClipboard returns.
            copyToClipboard(getString(R.string.user_websit_office));
            String titleLabel = getString(R.string.user_copy_sucess);
            String messageLabel = "官网地址已复制到剪贴板，使用手机或电脑浏览器均可访问";
            showMessageDialog(titleLabel, messageLabel, "知道了");
        } else if (v.getId() == R.id.tv_website_author) {
            copyToClipboard(getString(R.string.user_websit_author1));
            String titleLabel = getString(R.string.user_copy_sucess);
            String messageLabel = "创作平台地址已复制到剪贴板，请使用电脑浏览器访问";
            showMessageDialog(titleLabel, messageLabel, "知道了");
        }
    };

    /**
     * 隐藏并禁用两个箭头
     */
    private void disableArrows() {
        // INVISIBLE rather than GONE, so the arrows keep their layout space and the label does not
        // shift when they toggle.
        leftArrow.setClickable(false);
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setClickable(false);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * 打开隐私政策
     */
    private void openPrivacyPolicy() {
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlConfig.getPrivacyPolicyUrl());
        bundle.putString("title", "隐私政策");
        // The lock-title flag is set here and in openUserAgreement but not in openWebPage.
        bundle.putBoolean("IS_LOCK_TITLE", true);
        ActivityUtil.startActivity(AboutUsActivity.this, WebViewActivity.class, bundle);
    }

    /**
     * 打开用户协议
     */
    private void openUserAgreement() {
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlConfig.getUserAgreementUrl());
        bundle.putString("title", "用户协议");
        bundle.putBoolean("IS_LOCK_TITLE", true);
        ActivityUtil.startActivity(AboutUsActivity.this, WebViewActivity.class, bundle);
    }

    /**
     * Hides both arrows first, then shows only those that lead to an existing page. With 3 notes:
     * index 0 shows right only, index 1 shows both, index 2 shows left only; with 1 note, index 0
     * shows neither.
     */
    private void updateArrows(int currentPageIndex) {
        disableArrows();
        if (releaseNotes == null || releaseNotes.size() <= 0) {
            return;
        }
        int releaseCount = releaseNotes.size();
        // The label always tracks the note at the current page, whether the page was reached by
        // swipe, arrow or initial selection.
        versionNoteText.setText(String.format(Locale.CHINESE, "当前版本：%s", releaseNotes.get(currentPageIndex).getVersion()));
        if (releaseCount == 1 && currentPageIndex == 0) {
            disableArrows();
        } else if (currentPageIndex == 0 && releaseCount > 1) {
            rightArrow.setClickable(true);
            rightArrow.setVisibility(View.VISIBLE);
        } else if (currentPageIndex > 0 && currentPageIndex < releaseCount - 1) {
            rightArrow.setClickable(true);
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setClickable(true);
            leftArrow.setVisibility(View.VISIBLE);
        } else if (currentPageIndex == releaseCount - 1) {
            leftArrow.setClickable(true);
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            disableArrows();
        }
    }

    /**
     * Opens the web view for any titled URL, without the lock-title flag the agreement and policy
     * pages pass.
     */
    private void openWebPage(String pageTitle, String pageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", pageUrl);
        bundle.putString("title", pageTitle);
        ActivityUtil.startActivity(AboutUsActivity.this, WebViewActivity.class, bundle);
    }

    /**
     * Holds the dialog last shown so the next call can dismiss it before making a new one, keeping
     * at most one on screen.
     */
    AnzoUiDialog10Fragment messageDialog;

    private void showMessageDialog(String title, String message, String okLabel) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        // Each call builds a fresh dialog instead of reusing the old one.
        messageDialog = DialogFactory.createDialog10();
        messageDialog.setContentMessage(title);
        messageDialog.setDescribtionMessage(message);
        messageDialog.setRightButtonMessage(okLabel);

        messageDialog.setRightClickListener(v -> messageDialog.dismiss());
        messageDialog.showStyleDialog(this);
    }

    /**
     * Returns true once the clip is set, false if getting the clipboard service or setting the
     * clip throws.
     */
    private boolean copyToClipboard(String source) {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", source);
            cmb.setPrimaryClip(clip);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Needs a network, passes a one-second click throttle, then either hands off to the update
     * dialog's listener or runs a full update check with a loading dialog.
     */
    private void checkAppUpdate() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show("网络不给力，请检查网络设置");
            return;
        }

        //避免连续点击
        if ((System.currentTimeMillis() - lastCheckTime) < 1000L) {
            return;
        }
        lastCheckTime = System.currentTimeMillis();

        // The channel read from the package is passed on to the update check.
        final String curChannel = WalleChannelReader.getChannel(this);

        // When the remote switch is not "1" and the channel equals this one value, the code only
        // calls the existing listener's onStart and returns; if that throws, it falls back to the
        // full check in the catch.
        if (!"1".equals(UcmConfigManager.getInstance().getValue("f_switch_baidu_auto_update"))
                && "baiduMartket".equals(curChannel)) {
            try {
                if (AppUpdateDialog.getInstance().getListener() != null) {
                    AppUpdateDialog.getInstance().getListener().onStart();
                }
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
                // The check's onStart callback dismisses the loading dialog; onFinish takes no
                // action.
                progressDialog.show();
                AppUpdateDialog.getInstance().checkUpdate(AboutUsActivity.this
                        , disposables
                        , new AppUpdateDialog.UpdateCheckCallback() {
                            @Override
                            public void onStart() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFinish(boolean wasNewVersion) {

                            }
                        },
                        true,
                        curChannel);
            }
        } else {

            // Default path: the same check as the fallback above, with the loading dialog
            // dismissed when the check starts.
            progressDialog.show();
            AppUpdateDialog.getInstance().checkUpdate(AboutUsActivity.this
                    , disposables
                    , new AppUpdateDialog.UpdateCheckCallback() {
                        @Override
                        public void onStart() {
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFinish(boolean wasNewVersion) {

                        }
                    },
                    true,
                    curChannel);
        }
    }

    /**
     * Fetches release notes, fills both lists, builds the pager and opens it on the note matching
     * the installed version, or on the last note.
     */
    private void checkReleaseNotes() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show("网络不给力，请检查网络设置");
            return;
        }
        // Avoids showing the loading dialog twice when a request is already running.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Request runs on the io scheduler and results arrive on the main thread; adding the
        // subscription to disposables lets onDestroy cancel it.
        disposables.add(UpdateNetHelper.INSTANCE.checkReleasrNote()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<ReleaseNoteEntity>>>() {
                    @Override
                    public void accept(Result<List<ReleaseNoteEntity>> listResult) throws Exception {
                        progressDialog.dismiss();
                        // Null result, null data or an empty list shows a toast and hides both the
                        // overlay and its root layout.
                        if (listResult == null || listResult.getData() == null || listResult.getData().size() <= 0) {
                            ToastUtil.show(getApplicationContext(), getString(R.string.user_version_check_nodata_label));
                            versionNoteLayout.setVisibility(View.GONE);
                            rootLayout.setVisibility(View.GONE);
                            return;
                        }
                        versionNoteLayout.setVisibility(View.VISIBLE);
                        rootLayout.setVisibility(View.VISIBLE);
                        // Both lists are cleared before refilling so repeated taps do not stack
                        // duplicates and page i still matches note i.
                        releaseNotes.clear();
                        releaseNotes.addAll(listResult.getData());
                        releaseNotePages.clear();

                        for (ReleaseNoteEntity entity : releaseNotes) {
                            releaseNotePages.add(
                                    new Pair<>(
                                            entity,
                                            VersionReleasePageFragment.newInstance(entity)
                                    ));
                        }
                        if (releaseNotePages == null || releaseNotePages.size() <= 0) {
                            return;
                        }
                        // A new adapter on each load; its getItemPosition returns POSITION_NONE so
                        // stale pages are not kept.
                        versionPager.setAdapter(new VersionPagerAdapter(getSupportFragmentManager()));
                        // Setting the limit to the page count keeps every release-note fragment
                        // alive while swiping.
                        versionPager.setOffscreenPageLimit(releaseNotePages.size());
                        //默认显示最后一页的更新日志
                        int position = releaseNotePages.size() - 1;

                        // The first note whose trimmed version equals the trimmed installed
                        // version name wins; with notes "2.1" and " 2.0 " and installed "2.0",
                        // position becomes 1.
                        for (int i = 0; i < releaseNotes.size(); i++) {
                            if (releaseNotes.get(i).getVersion().trim().equals(ScreenshotUtils.getVersionName(getApplicationContext()).trim())) {
                                position = i;
                                break;
                            }
                        }
                        versionPager.setCurrentItem(position);

                        // Called directly because the page listener may not fire when the chosen
                        // page is already current, such as position 0 on a new adapter.
                        updateArrows(position);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only the loading dialog is dismissed; no message is shown.
                        progressDialog.dismiss();
                    }
                }));
    }

    /**
     * Formats now with the same pattern and parses it back, so both dates have second precision,
     * then divides the millisecond gap by one day with integer division. Example: 36 hours apart
     * gives 129,600,000 / 86,400,000 = 1.
     */
    public static long getDaysSinceRegistration() {
        // The formatter uses the device's default locale and time zone for both the stored
        // creation time and now.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

           //当前时间
        String currentTimeStr = simpleDateFormat.format(new Date());
            //创建的时间
        String creatTimeStr = UserManager.getInstance().getUser().getCreated();
        System.out.println("creat"+creatTimeStr);
        Date currentDate = null;
        Date creatDate = null;

        try {
             creatDate = simpleDateFormat.parse(creatTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            currentDate = simpleDateFormat.parse(currentTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        cal1.setTime(creatDate);
        cal2.setTime(currentDate);
        // 1000 * 24 * 3600 is 86,400,000, within int range; the truncating division counts only
        // whole days.
        long diffdays = ((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 24 * 3600));
        return diffdays;
    }

    private void showUserInfo() {
        if (AccountManager.getInstance().isLogin()) {
            try {
                // Adding 1 counts the registration day itself as day one.
                Long days = getDaysSinceRegistration() + 1;
                int t1Color = ThemeUtils.getAttrColor(this,R.attr.t_1);
                int mainColor = Color.parseColor("#F5A623");
                // Three spans colour the sentence: the 8-character prefix in the theme colour, the
                // day count in the accent colour, and the suffix in the theme colour. Example:
                // days = 12 gives ranges 0–8, 8–10 and 10–12.
                SpannableString spanStr = new SpannableString("乐玩盒已经陪伴您" + days + "天了");
                spanStr.setSpan(new ForegroundColorSpan(t1Color), 0, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanStr.setSpan(new ForegroundColorSpan(mainColor), 8, ("乐玩盒已经陪伴您" + days).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spanStr.setSpan(new ForegroundColorSpan(t1Color), ("乐玩盒已经陪伴您" + days).length(), ("乐玩盒已经陪伴您" + days + "天了").length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                useTimeText.setText(spanStr);
            } catch (Exception ex) {

            }
            // The nickname is set even when building the use-time span threw, since that failure
            // is caught above.
            nicknameText.setText(UserManager.getInstance().getUser().getNickname());
        } else {
            // Signed-out users get the whole user-info block hidden.
            userInfoLayout.setVisibility(View.GONE);
        }
        NetworkUtil.registerNetworkListener(this);

        // A long press on the logo toasts the channel and two fixed version fields; returning
        // false leaves the event unconsumed.
        logoImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String curChannel = WalleChannelReader.getChannel(getApplicationContext());
                String versionInfo="Channel: " + curChannel + "\nUI_Version: 2000"+"\nProduct_Version: 2000";
                ToastUtil.show(AboutUsActivity.this, versionInfo);
                return false;
            }
        });
    }

    /**
     * Reads the outer releaseNotePages list live, so it reflects whatever checkReleaseNotes last
     * loaded.
     */
    private class VersionPagerAdapter extends FragmentPagerAdapter {

        VersionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return releaseNotePages == null ? 0 : releaseNotePages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return releaseNotePages.get(position).second;
        }

        @Override
        public long getItemId(int position) {
            // The item id comes from the pair's hash, so pairs rebuilt on a reload generally get
            // ids different from the previous fragments'.
            return releaseNotePages.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as stale whenever the data set changes, making the
            // pager rebuild its pages.
            return POSITION_NONE;
        }
    }

    /**
     * Chooses the share-button set by channel, checking isChannelA before isChannelB with a
     * default set otherwise, then appends the buttons to shareLayout. Each call adds views, so it
     * runs once from initViews.
     */
    private void setupShareButtons() {
        ShareButtonList buttons;
        if (AppUtil.isChannelA()) {
            buttons = new ShareButtonList();
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_qq_ic,
                    v -> {
                        copyToClipboard("100000001");
                        showMessageDialog(getString(R.string.user_copy_sucess), "商务QQ号码：100000001已复制到剪贴板，赶快打开QQ添加吧！", "知道了");
                    }));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_wechat_ic,
                    v -> {
                        copyToClipboard("炉石传说乐玩盒");
                        String titleLabel = getString(R.string.user_copy_sucess);
                        String messageLabel = "微信公众号：炉石传说乐玩盒已复制到剪贴板，赶快打开微信关注吧";
                        showMessageDialog(titleLabel, messageLabel, "知道了");
                    }));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_toutiao_ic,
                    v -> openWebPage("乐玩盒今日头条",
                            "https://www.toutiao.com/c/user/token/YOUR_TOUTIAO_TOKEN/")));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_zhihu_ic,
                    v -> openWebPage("乐玩盒知乎",
                            "https://www.zhihu.com/org/example-org")));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_weibo_ic,
                    v -> {
                        // When WeiboShareUtil.isWeiboInstalled reports true it shares through
                        // WeiboShareUtil; otherwise it opens the web page in the in-app web view.
                        if (WeiboShareUtil.isWeiboInstalled(this)) {
                            WeiboShareUtil.shareToWeibo(this, "1000000000");
                        } else {
                            openWebPage("乐玩盒主页",
                                    "https://weibo.com/exampleaccount");
                        }
                    }));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_bilibili_ic,
                    v -> openWebPage("乐玩盒主页",
                            "https://space.bilibili.com/123456789")));
        } else if (AppUtil.isChannelB()) {
            buttons = new ShareButtonList();
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_qq_ic,
                    v -> {
                        copyToClipboard("100000001");
                        showMessageDialog(getString(R.string.user_copy_sucess), "商务QQ号码：100000001已复制到剪贴板，赶快打开QQ添加吧！", "知道了");
                    }));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_wechat_ic,
                    v -> {
                        copyToClipboard("乐玩盒new");
                        String titleLabel = getString(R.string.user_copy_sucess);
                        String messageLabel = "微信公众号：乐玩盒new已复制到剪贴板，赶快打开微信关注吧";
                        showMessageDialog(titleLabel, messageLabel, "知道了");
                    }));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_weibo_ic,
                    v -> {
                        if (WeiboShareUtil.isWeiboInstalled(this)) {
                            WeiboShareUtil.shareToWeibo(this, "1000000000");
                        } else {
                            openWebPage("乐玩盒掌主页",
                                    "https://weibo.com/exampleaccount?is_hot=1");
                        }
                    }));
        } else {
            buttons = new ShareButtonList();
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_qq_ic,
                    v -> {
                        copyToClipboard("100000001");
                        showMessageDialog(getString(R.string.user_copy_sucess), "商务QQ号码：100000001已复制到剪贴板，赶快打开QQ添加吧！", "知道了");
                    }));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_wechat_ic,
                    v -> {
                        copyToClipboard("LOL乐玩盒");
                        String titleLabel = getString(R.string.user_copy_sucess);
                        String messageLabel = "微信公众号：LOL乐玩盒已复制到剪贴板，赶快打开微信关注吧";
                        showMessageDialog(titleLabel, messageLabel, "知道了");
                    }));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_toutiao_ic,
                    v -> openWebPage("乐玩盒今日头条",
                            "https://www.toutiao.com/c/user/1234567890/#mid=1234567891")));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_kuaibao_ic,
                    v -> openWebPage("乐玩盒看点快报",
                            "https://kuaibao.qq.com/media/1234567?chlid=1234567&openid=YOUR_OPENID")));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_weibo_ic,
                    v -> {
                        if (WeiboShareUtil.isWeiboInstalled(this)) {
                            WeiboShareUtil.shareToWeibo(this, "1000000000");
                        } else {
                            openWebPage("乐玩盒掌主页",
                                    "https://weibo.com/exampleaccount?is_hot=1");
                        }
                    }));
            buttons.addButton(new ShareButtonList.ShareButton(R.drawable.user_gywm_baijiahao_ic,
                    v -> openWebPage("乐玩盒百家号",
                            "https://baijiahao.baidu.com/u?app_id=YOUR_APP_ID")));

        }
        // Every branch assigns buttons, so it is never null here.
        buttons.attachButtons(shareLayout);
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        // Created before anything else because the click handlers and network calls use them.
        disposables = new CompositeDisposable();
        progressDialog = new LoadingDialog(this);

        backButton = findViewById(R.id.iv_back);
        // shareLayout must be found before setupShareButtons runs further down.
        shareLayout = findViewById(R.id.layoutShareBtn);
        versionNoteLayout = findViewById(R.id.layout_version_note);

        backButton.setOnClickListener(onClickListener);

        titleText = findViewById(R.id.tv_title);
        titleText.setText("关于我们");
        //官网
        websiteText = findViewById(R.id.tv_website);
        websiteText.setOnClickListener(onClickListener);

        //创作平台
        websiteAuthorText = findViewById(R.id.tv_website_author);
        websiteAuthorText.setOnClickListener(onClickListener);

        logoImage = findViewById(R.id.ivIcon);

        checkVersionLayout = findViewById(R.id.ll_check_version);
        currentVersionText = findViewById(R.id.tv_version); //当前版本信息
        // Shows the installed version name, the same value checkReleaseNotes matches notes
        // against.
        currentVersionText.setText(ScreenshotUtils.getVersionName(this));
        checkVersionLayout.setOnClickListener(onClickListener);

        relationUsText = findViewById(R.id.tv_relation_us);
        userAgreementText = findViewById(R.id.tv_user_agreement);
        privacyPolicyText = findViewById(R.id.tv_private_policy);
        relationUsText.setOnClickListener(onClickListener);
        userAgreementText.setOnClickListener(onClickListener);
        privacyPolicyText.setOnClickListener(onClickListener);
        versionCheckText = findViewById(R.id.tv_version_check);
        versionCheckText.setOnClickListener(onClickListener);
        rootLayout = findViewById(R.id.layout_root);
        rootLayout.setOnClickListener(onClickListener);
        versionNoteLayout = findViewById(R.id.layout_version_note);

        useTimeText = findViewById(R.id.use_time);
        nicknameText = findViewById(R.id.nickname);
        userInfoLayout = findViewById(R.id.layout_user_info);
        // The overlay itself closes on tap through the shared listener.
        versionNoteLayout.setOnClickListener(onClickListener);

        setupShareButtons();

        versionNoteText = findViewById(R.id.tv_verson);
        leftArrow = findViewById(R.id.img_left);
        rightArrow = findViewById(R.id.img_right);

        leftArrow.setOnClickListener(onClickListener);
        rightArrow.setOnClickListener(onClickListener);

        versionPager =  findViewById(R.id.viewpager_version);

        // Swipes and arrow taps both land here, keeping the version label and arrows in step with
        // the visible page.
        versionPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending release-note requests so their callbacks cannot touch this
        // activity's views after it is destroyed.
        disposables.dispose();
    }

    /**
     * A small builder: addButton returns the list for chaining, and attachButtons turns each entry
     * into an image view in insertion order.
     */
    public static class ShareButtonList {
        List<ShareButton> buttons = new ArrayList<>();

        private static class ShareButton {
            private int imageRes;
            private View.OnClickListener clickHandler;

            public ShareButton(int imageRes, View.OnClickListener clickHandler) {
                this.imageRes = imageRes;
                this.clickHandler = clickHandler;
            }

            public int getImageRes() {
                return imageRes;
            }

            public View.OnClickListener getClickHandler() {
                return clickHandler;
            }
        }

        public ShareButtonList addButton(ShareButton button) {
            buttons.add(button);
            return this;
        }

        public void attachButtons(LinearLayout destParent) {
            LinearLayout.LayoutParams params;
            for (int i = 0; i < buttons.size(); i++) {
                // Zero width with weight 1 splits the parent's width evenly; six buttons each get
                // one sixth.
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                ImageView imageView = new ImageView(destParent.getContext());
                imageView.setImageResource(buttons.get(i).getImageRes());
                imageView.setLayoutParams(params);
                // The handler stored with each button becomes the click listener of its view.
                imageView.setOnClickListener(buttons.get(i).getClickHandler());
                destParent.addView(imageView);
            }
        }
    }
}
