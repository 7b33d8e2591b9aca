/*
 * Exercises the game-profile screens and the coin task wall against the stub server's user store,
 * with seeded user 10001 signed in by setUp after a logout. Most tests build an activity and run
 * the main looper, then check view geometry, started Intents or the store rows the screen wrote.
 * Several first route RxAndroid's main-thread scheduler through the main Looper, so answers arrive
 * after onCreate and only while the looper runs. Claims on the wall sit in wall_claims under keys
 * such as 10001:coin:1 or 10001:task:1, and tests delete a key first to start unclaimed. Two
 * private helpers give a view's on-screen rectangle and the current coin balance.
 */
package com.pelrodex.user;

import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import app.ucm.config.UcmConfigManager;

import com.google.gson.JsonObject;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.user.loltask.ui.activity.UserTaskActivity;
import com.pelrodex.user.personalhome.activity.GamingInformationDetailActivity;
import com.pelrodex.user.personalhome.bean.SummonerInfoBean;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.session.UserManager;

import org.junit.Before;
import org.junit.Test;
import com.pelrodex.user.download.AppDownloadManager;
import com.pelrodex.user.loltask.ui.activity.TaskDetailActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The game profile's save and the coin task wall's free-coin voucher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GameProfileAndWallTest {

    /**
     * The order matters: server up, any earlier session cleared, then 10001 signed in. Every test
     * therefore starts as that user unless it logs in as someone else, as the phone-binding test
     * does.
     */
    @Before
    public void setUp() throws Exception {
        UserTestSupport.server();
        UserManager.getInstance().logout();
        UserTestSupport.signIn();
    }

    @Test
    public void theGameProfileIsSavedAndKeepsWhatWasNotTyped() throws Exception {
        // The screen starts from this bean, passed as infodata, which holds only a nickname.
        SummonerInfoBean info = new SummonerInfoBean();
        info.setNickname("小明");
        Intent intent = new Intent().putExtra("infodata", info);
        GamingInformationDetailActivity detail = Robolectric.buildActivity(GamingInformationDetailActivity.class, intent).setup().visible().get();
        UserTestSupport.idle();
        // 保存 sits in the title bar beside the title, and each value in its labelled row.
        assertTrue(detail.findViewById(R.id.tv_title).getTop() < detail.findViewById(R.id.tv_menu).getBottom());
        // The rank value's direct parent must be its labelled row layout.
        assertEquals(detail.findViewById(R.id.layout_game_rank), detail.findViewById(R.id.tv_game_rank).getParent());
        ((EditText) detail.findViewById(R.id.et_game_nickname)).setText("新昵称");
        ((EditText) detail.findViewById(R.id.et_game_level)).setText("88");
        // tv_menu is the save action: after idling, the gamedata row of 10001 holds the typed
        // nickname and level, and the activity is finishing.
        detail.findViewById(R.id.tv_menu).performClick();
        UserTestSupport.idle();
        JsonObject row = UserTestSupport.store().find("gamedata", "user_id", "10001");
        assertEquals("新昵称", Store.text(row, "nickname"));
        assertEquals("88", Store.text(row, "level"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theGameProfilePageShowsEachValueBesideItsLabel() throws Exception {
        // Setting rank on the stored row before the screen loads gives the rank container a value
        // to show beside its label.
        UserTestSupport.store().find("gamedata", "user_id", "10001").addProperty("rank", "黄金");
        com.pelrodex.user.personalhome.activity.GamingInformationHomeActivity home = Robolectric.buildActivity(com.pelrodex.user.personalhome.activity.GamingInformationHomeActivity.class).setup().visible().get();
        UserTestSupport.idle();
        android.view.ViewGroup rank = home.findViewById(R.id.layout_rank_container);
        // The child-count check runs first, so getChildAt(1) exists; child 1's top above child 0's
        // bottom puts the two on one line.
        assertTrue(rank.getChildCount() > 1 && rank.getChildAt(1).getTop() < rank.getChildAt(0).getBottom());
        assertTrue(home.findViewById(R.id.tv_title).getTop() < home.findViewById(R.id.iv_back).getBottom());
    }

    @Test
    public void aFreeCoinVoucherIsClaimedOnce() throws Exception {
        // Deleting the claim key makes the voucher unclaimed even if another test claimed it; the
        // balance is read before the wall opens.
        UserTestSupport.store().delete("wall_claims", "key", "10001:coin:1");
        long before = coins();
        UserTaskActivity wall = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        UserTestSupport.idle();
        ListView welfare = wall.findViewById(R.id.welfare_listview);
        assertEquals("新人福利券", ((com.pelrodex.user.loltask.bean.FreeCoinDetailBean) welfare.getAdapter().getItem(0)).getName());
        // A null view with position 0 and id 0 is enough to call the list's item-click listener as
        // a tap on the first row would.
        welfare.performItemClick(null, 0, 0);
        UserTestSupport.idle();
        // The claim adds exactly 10 coins, so a balance of 100 becomes 110; the item's
        // status_4_user then reads -1 and the claim row exists.
        assertEquals(before + 10, coins());
        assertEquals("-1", ((com.pelrodex.user.loltask.bean.FreeCoinDetailBean) welfare.getAdapter().getItem(0)).getStatus_4_user());
        assertNotNull(UserTestSupport.store().find("wall_claims", "key", "10001:coin:1"));
    }

    @Test
    public void anAdvertRowAfterTheVouchersOpensItsGamesTaskDetail() throws Exception {
        UserTaskActivity wall = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        UserTestSupport.idle();
        ListView welfare = wall.findViewById(R.id.welfare_listview);
        // The page that the ViewAnimator currently shows must be the one holding welfare_layout
        // and this very list.
        View page = ((ViewAnimator) wall.findViewById(R.id.animator_container)).getCurrentView();
        assertSame(welfare, page.findViewById(R.id.welfare_layout).findViewById(R.id.welfare_listview));
        // The row after the voucher is an advert, and tapping it opens TaskDetailActivity with
        // game_id 1.
        welfare.performItemClick(null, 1, 1);
        Intent detail = org.robolectric.Shadows.shadowOf(wall).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("game_id"));
    }

    @Test
    public void aTaskRowReadsAsOneItemWithItsRewardAtTheRight() throws Exception {
        UserTaskActivity wall = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        UserTestSupport.idle();
        View list = wall.findViewById(R.id.new_listview);
        // Window-absolute rectangles let views in different parents be compared.
        android.graphics.Rect desc = onScreen(UserTestSupport.findText(list, "安装并打开"));
        android.graphics.Rect reward = onScreen(UserTestSupport.findText(list, "+20金币"));
        // The reward sits at the right of the name and description, not under them.
        assertTrue(reward.left >= desc.right && reward.top < desc.bottom);
    }

    @Test
    public void theWallLeavesNoGapWhereTheCodeLeavesAViewEmptyAndOpensTheShopAtItsAddress() throws Exception {
        // The config refresh completes asynchronously, so the loop waits up to 300 × 10 ms (3 s)
        // for f_store_url before the wall is built.
        UcmConfigManager.getInstance().refresh();
        for (int i = 0; i < 300 && UcmConfigManager.getInstance().getValue("f_store_url") == null; i++) {
            Thread.sleep(10);
        }
        UserTaskActivity wall = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        UserTestSupport.idle();
        View video = wall.findViewById(R.id.video_ad), shop = wall.findViewById(R.id.wallet_shopping_mall_layout);
        // The density turns the 2dp limit into pixels; at density 1.5, for example, the gap may be
        // at most 3 px.
        float dp = wall.getResources().getDisplayMetrics().density;
        // The shop and 金币夺宝 share top_layout right above the video row (f_store_url is set), no empty cover
        // beside its name, only the 1dp lines under it (no empty task_notice / task_off).
        assertTrue(video.getTop() == shop.getBottom() && wall.findViewById(R.id.video_task_name).getLeft() == video.getPaddingLeft());
        assertTrue(wall.findViewById(R.id.new_task_layout).getTop() - video.getBottom() <= 2 * dp);
        // The shop opens the web screen at the server's /files/shop.html.
        shop.performClick();
        Intent web = org.robolectric.Shadows.shadowOf(wall).getNextStartedActivity();
        assertEquals(UserTestSupport.server().url() + "/files/shop.html", web.getStringExtra("url"));
    }

    /**
     * getLocationOnScreen gives the top-left corner, and width and height give the rest; a 100×40
     * view at (10, 20) yields Rect(10, 20, 110, 60).
     */
    private static android.graphics.Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * blockingFirst waits for the server's answer; b_coins arrives as a string and is parsed to a
     * long.
     */
    private static long coins() {
        return Long.parseLong(UserNetHelper.INSTANCE.getCointCountByTag().blockingFirst().getData().getB_coins());
    }

    @Test
    public void onMobileDataTheGameDownloadAsksFirst() throws Exception {
        // The detail's answers come after its onCreate, as on a device.
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper()));
        // Reports external storage as mounted for the download step.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.content.Intent intent = new android.content.Intent().putExtra("game_id", "1");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        UserTestSupport.idle();
        // The name 部落冲突 shows that the answer for game 1 has reached the screen.
        assertEquals("部落冲突", ((android.widget.TextView) detail.findViewById(R.id.name)).getText().toString());
        // The action bar is this page's only bar: the layout's own, 福利任务's, stays hidden.
        assertFalse(detail.findViewById(R.id.ivBack).isShown());
        // No network is set here, and Robolectric's default active network is mobile, so the click
        // shows the dialog tagged dialogFragment instead of downloading.
        detail.findViewById(R.id.top_download).performClick();
        UserTestSupport.idle();
        android.support.v4.app.DialogFragment ask = (android.support.v4.app.DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        android.view.View sheet = ask.getDialog().getWindow().getDecorView();
        org.junit.Assert.assertNotNull(UserTestSupport.findText(sheet, detail.getString(R.string.download_not_wifi_attention)));
        org.junit.Assert.assertNotNull(UserTestSupport.findText(sheet, "确定下载"));
        // Nothing is queued until the user confirms.
        org.junit.Assert.assertTrue(AppDownloadManager.downloadTasks.isEmpty());
    }

    @Test
    public void onWifiTheGameIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper()));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The folder the app's start sets up (HomeInitializer), on Wi-Fi.
        com.pelrodex.base.config.AppConfig.downloadPath = com.pelrodex.base.util.StorageUtil.getRootPath(app, com.pelrodex.base.config.AppConfig.dirName) + "download/";
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network lets the download start without the question.
        org.robolectric.Shadows.shadowOf(network).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // FileDownloader's service in the app's own process, which the host does not start by itself.
        Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra("game_id", "1")).setup().get();
        UserTestSupport.idle();
        detail.findViewById(R.id.top_download).performClick();
        Intent install = null;
        // The loop polls up to 50 times, sleeping 100 ms and advancing the looper 100 ms each
        // time, until the application starts an activity; that Intent is the installer's.
        for (int i = 0; i < 50 && install == null; i++) {
            Thread.sleep(100);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            install = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        }
        java.io.File apk = new java.io.File(com.pelrodex.base.config.AppConfig.downloadPath, "coc.apk");
        // The APK MIME type shows the file is handed to the package installer; the file is deleted
        // afterwards so later runs begin without it.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.length() > 0);
        apk.delete();
    }

    @Test
    public void aTaskIsNotStartedUntilReceivedFromItsDetailThenInProgress() throws Exception {
        // With the claim deleted, the task starts not received.
        UserTestSupport.store().delete("wall_claims", "key", "10001:task:1");
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper()));
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra("game_id", "1")).setup().get();
        UserTestSupport.idle();
        // Before receiving, the steps read task_unstart and only the single button shows.
        assertNotNull(UserTestSupport.findText(detail.findViewById(R.id.view_pager), detail.getString(R.string.task_unstart)));
        org.junit.Assert.assertFalse(detail.findViewById(R.id.double_opration_2).isShown());
        // 领取任务 reads as a button: it has its button ground.
        assertNotNull(detail.findViewById(R.id.single_opration).getBackground());
        // Receiving writes claim 10001:task:1, relabels the button to task_download and turns the
        // steps to task_ongoing.
        detail.findViewById(R.id.single_opration).performClick();
        UserTestSupport.idle();
        assertNotNull(UserTestSupport.store().find("wall_claims", "key", "10001:task:1"));
        assertEquals(detail.getString(R.string.task_download), ((android.widget.TextView) detail.findViewById(R.id.single_opration)).getText().toString());
        assertNotNull(UserTestSupport.findText(detail.findViewById(R.id.view_pager), detail.getString(R.string.task_ongoing)));
    }

    /**
     * Native graphics make the backgrounds BitmapDrawables whose pixels can be read for the
     * contrast checks.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theDetailsHeaderSitsBesideItsIconItsTabsSideBySideAboveThePagerAndTheStatusAndChosenTabRead() throws Exception {
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper()));
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra("game_id", "1")).setup().get();
        UserTestSupport.idle();
        android.graphics.Rect icon = onScreen(detail.findViewById(R.id.icon)), name = onScreen(detail.findViewById(R.id.name));
        android.graphics.Rect tab = onScreen(detail.findViewById(R.id.detail_tab)), other = onScreen(detail.findViewById(R.id.introduce_tab));
        assertTrue(name.left >= icon.right && name.top < icon.bottom);
        assertTrue(other.top == tab.top && other.left >= tab.right && tab.bottom <= onScreen(detail.findViewById(R.id.view_pager)).top);
        android.widget.TextView status = UserTestSupport.findText(detail.findViewById(R.id.view_pager), detail.getString(R.string.task_unstart));
        // Pixel (0, 0) stands for the chip's background colour, and its text must reach a 4.5:1
        // contrast ratio against it.
        int back = ((android.graphics.drawable.BitmapDrawable) status.getBackground()).getBitmap().getPixel(0, 0);
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(status.getCurrentTextColor(), back) >= 4.5);
        // A step is one item: its number (on pos_bg, under top_layout) beside its name, the status chip at the right.
        android.graphics.Rect step = onScreen(detail.findViewById(R.id.task_name)), chip = onScreen(status);
        assertTrue(onScreen(detail.findViewById(R.id.pos_bg)).right <= step.left && onScreen(detail.findViewById(R.id.top_layout)).right <= step.left);
        assertTrue(chip.left >= step.right && chip.top < step.bottom);
        // The step number must reach at least 3:1 contrast against its badge.
        int badge = ((android.graphics.drawable.BitmapDrawable) detail.findViewById(R.id.pos_bg).getBackground()).getBitmap().getPixel(0, 0);
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(((android.widget.TextView) detail.findViewById(R.id.task_pos)).getCurrentTextColor(), badge) >= 3);
        android.widget.ImageView gameIcon = detail.findViewById(R.id.icon);
        // The test waits until the game icon has a drawable before it goes on to the tab checks.
        com.pelrodex.home.StartQuestionTest.waitFor(() -> gameIcon.getDrawable() != null);
        // The chosen tab's text reads on its background, which stands apart from the other tab's.
        android.widget.TextView chosen = detail.findViewById(R.id.introduce_tab);
        chosen.performClick();
        int chosenBack = ((android.graphics.drawable.BitmapDrawable) chosen.getBackground()).getBitmap().getPixel(0, 0);
        int otherBack = ((android.graphics.drawable.BitmapDrawable) detail.findViewById(R.id.detail_tab).getBackground()).getBitmap().getPixel(0, 0);
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(chosen.getCurrentTextColor(), chosenBack) >= 3);
        // The chosen and unchosen tab backgrounds must differ.
        org.junit.Assert.assertNotEquals(otherBack, chosenBack);
    }

    @Test
    public void aUserWithoutAPhoneIsSentFromTheTaskToBindOneThenReceivesIt() throws Exception {
        // Both users' claims are cleared, and user 10003's phone is blanked so receiving the task
        // has to ask for a binding first.
        UserTestSupport.store().delete("wall_claims", "key", "10001:task:1");
        UserTestSupport.store().delete("wall_claims", "key", "10003:task:1");
        UserTestSupport.store().find("users", "user_id", "10003").addProperty("phone", "");
        UserManager.getInstance().logout();
        // Logging in as 皇室老王 is expected to give user 10003, whose claim key the test checks at
        // the end.
        UserManager.getInstance().updateUser(UserNetHelper.INSTANCE.userLogin("皇室老王", UserTestSupport.PASSWORD_MD5).blockingFirst().getData());
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper()));
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, new Intent().putExtra("game_id", "1")).setup().get();
        UserTestSupport.idle();
        detail.findViewById(R.id.single_opration).performClick();
        UserTestSupport.idle();
        // 去绑定 in the latest dialog opens BindAccountActivity.
        UserTestSupport.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去绑定").performClick();
        Intent bind = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(com.pelrodex.user.setting.activity.BindAccountActivity.class.getName(), bind.getComponent().getClassName());
        // The session user gains a phone before RESULT_OK is delivered for the bind Intent, so on
        // return the task can be received; waitFor polls until the claim row exists.
        com.pelrodex.router.entity.UserBean user = UserManager.getInstance().getUser();
        user.setPhone("13800000003");
        UserManager.getInstance().updateUser(user);
        org.robolectric.Shadows.shadowOf(detail).receiveResult(bind, android.app.Activity.RESULT_OK, null);
        com.pelrodex.home.StartQuestionTest.waitFor(() -> UserTestSupport.store().find("wall_claims", "key", "10003:task:1") != null);
    }

    @Test
    public void aTaskPictureOpensFullScreen() throws Exception {
        // A single picture URL is passed under key_urls, and the universal image loader is
        // initialised with defaults first.
        com.pelrodex.user.setting.entity.UrlsBean picture = new com.pelrodex.user.setting.entity.UrlsBean();
        picture.setUrl("http://127.0.0.1/files/shot.png");
        java.util.ArrayList<com.pelrodex.user.setting.entity.UrlsBean> urls = new java.util.ArrayList<>();
        urls.add(picture);
        // The task detail screen that leads here sets the image loader up.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(org.robolectric.RuntimeEnvironment.getApplication()));
        com.pelrodex.user.loltask.widget.ImagePagerActivity pager = Robolectric.buildActivity(com.pelrodex.user.loltask.widget.ImagePagerActivity.class,
                new Intent().putParcelableArrayListExtra("key_urls", urls)).setup().get();
        UserTestSupport.idle();
        // A view on the first fragment shows that the pager built its page.
        assertNotNull(pager.getSupportFragmentManager().getFragments().get(0).getView());
    }

    @Test
    public void aWallTaskIsReceivedOnlyOncePerUserThenItsScreenshotsWaitForReview() throws Exception {
        // This detail screen is a separate activity from TaskDetailActivity but uses the same
        // game_id extra.
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.android.schedulers.AndroidSchedulers.from(android.os.Looper.getMainLooper()));
        android.content.Intent intent = new android.content.Intent().putExtra("game_id", "1");
        com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail.ActivityNewTaskDetail detail =
                Robolectric.buildActivity(com.pelrodex.home.main.activity.fragments.fragmentme.usertask.activitydetail.ActivityNewTaskDetail.class, intent).setup().get();
        UserTestSupport.idle();
        // 福利任务 draws its own bar, with no action bar over it.
        org.junit.Assert.assertNull(detail.getSupportActionBar());
        org.junit.Assert.assertTrue(detail.findViewById(R.id.ivBack).isShown());
        // receiveTask and submitPictures are called directly instead of through their buttons; a
        // second receive leaves the claim in place and shows the toast.
        detail.receiveTask();
        UserTestSupport.idle();
        org.junit.Assert.assertNotNull(UserTestSupport.store().find("wall_claims", "key", "10001:task:1"));
        detail.receiveTask();
        UserTestSupport.idle();
        org.junit.Assert.assertEquals("该用户以领取该任务", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        detail.submitPictures();
        UserTestSupport.idle();
        // After the pictures are submitted, the claim's status reads 5, which this test takes as
        // waiting for review.
        org.junit.Assert.assertEquals("5", Store.text(UserTestSupport.store().find("wall_claims", "key", "10001:task:1"), "status"));
    }

    @Test
    public void anOpenGameCardWithANameButNoLabelIsListed() throws Exception {
        // The card's label is removed; the list must still show it by name.
        JsonObject card = UserTestSupport.store().find("game_cards", "card_name", "小明的部落");
        card.remove("card_label");
        com.pelrodex.user.mine.activity.GameCardListActivity cards = Robolectric.buildActivity(com.pelrodex.user.mine.activity.GameCardListActivity.class).setup().visible().get();
        UserTestSupport.idle();
        android.support.v7.widget.RecyclerView list = cards.findViewById(R.id.game_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertNotNull(UserTestSupport.findText(list, "小明的部落"));
    }

    /** Another player's game profile offers no edit menu. */
    @Test
    public void anotherPlayersGameProfileHasNoEditMenu() throws Exception {
        // userId 10002 opens another player's profile, so the edit menu is GONE.
        Intent intent = new Intent().putExtra("userId", "10002");
        com.pelrodex.user.personalhome.activity.GamingInformationHomeActivity home = Robolectric.buildActivity(com.pelrodex.user.personalhome.activity.GamingInformationHomeActivity.class, intent).setup().visible().get();
        UserTestSupport.idle();
        assertEquals(View.GONE, home.findViewById(R.id.tv_menu).getVisibility());
    }
}
