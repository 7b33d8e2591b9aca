/*
 * Exercises each job of the news part through the screens, routes and view models the app uses,
 * under Robolectric, and checks the results in the stub server's stores, such as news, user and
 * moments. Screens open either directly through open() with string extras, or by following the
 * intent a previous screen or the router started, through next(). Tests that need a user call
 * NewsTestSupport.signIn(), and tearDown signs out and removes any IUserService proxy that
 * passQuizGate() registered, so neither leaks into the next test. Each comment send calls
 * pastFastClick() first so the send button's click filter lets the tap through.
 */
package com.pelrodex.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.config.RouteConfig;
import com.pelrodex.base.util.RouterUtil;
import com.pelrodex.news.album.activity.AlbumDetailActivity;
import com.pelrodex.news.album.activity.MainAlbumActivity;
import com.pelrodex.news.detail.view.CommentDetailActivity;
import com.pelrodex.news.detail.view.CommentListActivity;
import com.pelrodex.news.detail.view.ImageDetailActivity;
import com.pelrodex.news.detail.view.ImageDetailLandScapeActivity;
import com.pelrodex.news.detail.view.NewsDetailActivity;
import com.pelrodex.news.games.activity.EditGamesActivity;
import com.pelrodex.news.main.fragment.NewsTabFragment;
import com.pelrodex.news.search.view.NewsSearchActivity;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

import static com.pelrodex.news.NewsTestSupport.findText;
import static com.pelrodex.news.NewsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test per job of the news part, each through the screens and calls the app itself uses,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewsJobsTest {
    @Rule
    public ServerTestSupport serverRule = new ServerTestSupport();

    /**
     * Runs after every test, a failed one included, so the next test starts signed out and without
     * the proxied user service.
     */
    @After
    public void tearDown() {
        NewsTestSupport.signOut();
        RouterRegister.getInstance().removeService(IUserService.class.getSimpleName());
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible; the idle
     * then runs work posted during that sequence.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Extras are read as key, value pairs; an odd count makes the last key's value index run past
     * the array and throw ArrayIndexOutOfBoundsException.
     */
    private static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(cls, intent);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The activity the app started last, opened as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen is opened
        // once and a later call sees the following one; null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /**
     * Finds the first text view whose text contains the words, then climbs to the nearest
     * clickable ancestor, since a row may take the click instead of its label; fails with the text
     * as message when nothing is found.
     */
    private static void clickText(View root, String text) {
        TextView view = findText(root, text);
        assertNotNull(text, view);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        idle();
    }

    /**
     * The send button drops a second tap on the same view within 500 ms; its memory is static and
     * each test's clock starts anew, so a tap elsewhere comes first.
     */
    private static void pastFastClick() {
        com.pelrodex.view.widget.ClickFilter.isFastClick(null);
    }

    /** The quiz gate of the user module, passed at once (the user module is a separate part). */
    private static void passQuizGate() {
        // The proxy answers every IUserService call with null. Only checkEvaluation does more: it
        // calls sendCommont() on its third argument at once, as if the quiz were passed, so the
        // comment goes on being sent.
        Object service = Proxy.newProxyInstance(IUserService.class.getClassLoader(), new Class[]{IUserService.class},
                (proxy, method, args) -> {
                    if ("checkEvaluation".equals(method.getName())) {
                        ((com.pelrodex.router.ext.OnSendCommontListner) args[2]).sendCommont();
                    }
                    return null;
                });
        // Registered under the interface's simple name, the same key tearDown removes.
        RouterRegister.getInstance().addService(IUserService.class.getSimpleName(), service);
    }

    @Test
    public void newsHomeShowsFollowedGameTabsAndTheirListsAndVotes() throws Exception {
        NewsTestSupport.signIn();
        // A bare AppCompatActivity hosts the fragment; commitNow adds it synchronously, and the
        // idle then lets its requests answer.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment tabs = new NewsTabFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        idle();

        View root = root(host);
        assertNotNull(findText(root, "推荐"));
        assertNotNull(findText(root, "部落冲突"));
        assertNotNull(findText(root, "皇室战争"));
        // The signed-in user follows two games; the third is left out of the strip.
        assertNull("not followed", findText(root, "荒野乱斗"));
        // The game tab after "推荐" is shown first: its articles, tools and vote.
        assertNotNull(findText(root, "阵容推荐"));
        TextView vote = findText(root, "投票：你更喜欢哪种打法？");
        assertNotNull(vote);

        View voteRow = vote;
        // Climbs parents from the vote's title until one contains red_support, which is the vote's
        // row.
        while (voteRow.findViewById(R.id.red_support) == null) {
            voteRow = (View) voteRow.getParent();
        }
        voteRow.findViewById(R.id.red_support).performClick();
        idle();
        JsonObject article = NewsTestSupport.news().find("articles", "id", "1004");
        // The vote is checked in article 1004's stored vote, which reads 13 on the red side after
        // the tap.
        assertEquals(13, article.getAsJsonObject("vote").getAsJsonObject("red").get("votes").getAsInt());
    }

    @Test
    public void editGamesFollowsARecommendedGameAndTheTabStripFollows() throws Exception {
        NewsTestSupport.signIn();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsTabFragment()).commitNow();
        idle();
        // The more button beside the tab strip starts the game editor, opened through next().
        host.findViewById(R.id.news_tab_more_layout).performClick();
        EditGamesActivity edit = next(host, EditGamesActivity.class);
        assertNotNull(findText(root(edit), "荒野乱斗"));

        // Climbs from the game's name to the cell that holds its recommend image, the view that
        // takes the follow tap.
        View cell = findText(root(edit), "荒野乱斗");
        while (cell.findViewById(R.id.recommend_image) == null) {
            cell = (View) cell.getParent();
        }
        cell.findViewById(R.id.recommend_image).performClick();
        idle();
        // Closing the editor saves the followed games and finishes the screen.
        edit.findViewById(R.id.edit_game_close).performClick();
        idle();

        List<JsonObject> saved = NewsTestSupport.news().filter("user_tabs", "user_id", NewsTestSupport.USER_ID);
        // Three saved tabs with the new game's tab id "3" last, so a follow is appended after the
        // existing two.
        assertEquals(3, saved.size());
        assertEquals("3", Store.text(saved.get(2), "tab_id"));
        assertTrue(edit.isFinishing());
        // The host's strip shows the newly followed game without the fragment being added again.
        assertNotNull(findText(root(host), "荒野乱斗"));
    }

    @Test
    public void articleDetailOpensByRouteAndKeepsTheFavourite() throws Exception {
        NewsTestSupport.signIn();
        AppCompatActivity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("topic_id", "1001");
        extras.putString("game_alias", "blzz");
        // navigate returns true once the route resolves; the intent it started is then opened as
        // the detail screen.
        assertTrue(RouterUtil.navigate(from, RouteConfig.MODULE_NEWS, "/newsDetail", extras));
        NewsDetailActivity detail = next(from, NewsDetailActivity.class);

        assertNotNull(findText(root(detail), "十二本更新前瞻"));
        assertNotNull("hot comment", findText(root(detail), "期待新版本！"));
        // The app bar under a video's tabs is light, so an unchosen tab's dark name reads.
        int bar = ((android.graphics.drawable.ColorDrawable) detail.findViewById(R.id.detail_appbar).getBackground()).getColor();
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(detail.getResources().getColor(R.color.t_1), bar) >= 4.5);

        detail.findViewById(R.id.collect).performClick();
        idle();
        // Scans the user's favourites in the user store for one naming topic 1001.
        boolean kept = false;
        for (JsonObject f : NewsTestSupport.server().store("user").filter("favorites", "user_id", NewsTestSupport.USER_ID)) {
            kept |= "1001".equals(Store.text(f, "topic_id"));
        }
        assertTrue(kept);

        android.support.v7.widget.RecyclerView list = detail.findViewById(R.id.news_detail_recycler);
        // Scrolling to the adapter's last position brings the recommended articles into view, so
        // their rows are bound.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        assertNotNull("recommended", findText(root(detail), "九本进攻阵容推荐"));
        // a news tab channel's article names its author too, and its avatar opens that author's page
        NewsDetailActivity channel = open(NewsDetailActivity.class, "topic_id", "9", "game_alias", "coc");
        assertNotNull(findText(root(channel), "部落小编"));
        channel.findViewById(R.id.layout_avater_root).performClick();
        // The avatar's tap starts a screen whose user_id extra must belong, in the user store, to
        // the author whose name is shown.
        String author = shadowOf(channel).getNextStartedActivity().getStringExtra("user_id");
        assertEquals("部落小编", Store.text(NewsTestSupport.server().store("user").find("users", "user_id", author), "nickname"));
    }

    @Test
    public void anArticleThatIsGoneShowsTheFailedPage() {
        // No sign-in: a topic id the server does not know is enough to reach the failed page.
        NewsDetailActivity detail = open(NewsDetailActivity.class, "topic_id", "9999", "game_alias", "blzz");
        assertNotNull(findText(root(detail), "加载失败，点击重试"));
    }

    @Test
    public void articlePollTakesTheVoteTheArticlePageSends() throws Exception {
        NewsTestSupport.signIn();
        // a user who has not voted yet (the news home test votes on the list)
        NewsTestSupport.news().delete("user_votes", "key", NewsTestSupport.USER_ID + ":501");
        NewsDetailActivity detail = open(NewsDetailActivity.class, "topic_id", "1004", "game_alias", "blzz");
        // The article's WebView is web_root's first child; the bridge is the object registered
        // under androidInterface, and dispatch takes the same JSON message the page would send.
        View page = ((ViewGroup) detail.findViewById(R.id.web_root)).getChildAt(0);
        com.pelrodex.view.webview.js.JSCallHelper_new bridge = (com.pelrodex.view.webview.js.JSCallHelper_new)
                shadowOf((android.webkit.WebView) page).getJavascriptInterface("androidInterface");

        bridge.dispatch("{\"method\":\"voteSubmit\",\"params\":{\"vote_id\":\"501\",\"vote_option_ids\":[\"5012\"]}}");
        idle();
        JsonObject vote = NewsTestSupport.news().find("articles", "id", "1004").getAsJsonObject("vote");
        // The vote lands in article 1004's stored blue tally, which reads 9 afterwards.
        assertEquals(9, vote.getAsJsonObject("blue").get("votes").getAsInt());
    }

    @Test
    public void imageSetDetailPagesThroughTheImagesAndTurnsToLandscape() throws Exception {
        ImageDetailActivity images = open(ImageDetailActivity.class, "topic_id", "1003", "game_alias", "blzz");
        // Image set 1003 has three pictures, so the counter starts at 1/3 and reads 3/3 on the
        // page at index 2.
        assertNotNull(findText(root(images), "1/3"));
        // the picture lies on the viewer's black ground, where its white loading ring shows
        assertNull(((View) images.findViewById(R.id.imageView).getParent().getParent()).getBackground());
        ViewPager pager = images.findViewById(R.id.view_pager);
        pager.setCurrentItem(2);
        idle();
        assertNotNull(findText(root(images), "3/3"));

        images.findViewById(R.id.tv_switch_screen).performClick();
        ImageDetailLandScapeActivity landscape = next(images, ImageDetailLandScapeActivity.class);
        assertNotNull(findText(root(landscape), "3/3"));
        // Reads the landscape activity's orientation as declared in the manifest, not from the
        // current configuration.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getPackageManager().getActivityInfo(landscape.getComponentName(), 0).screenOrientation);
    }

    @Test
    public void aSavedPictureIsReportedWithItsOwnPath() throws Exception {
        // The view model is used without a screen; the observer reads picLiveData each time the
        // save status changes, recording the path the model reports with that status.
        com.pelrodex.news.detail.viewmodel.ImageDetailViewModel model = new com.pelrodex.news.detail.viewmodel.ImageDetailViewModel();
        List<String> reported = new java.util.ArrayList<>();
        model.saveStatusLiveData.observeForever(saved -> reported.add(model.picLiveData.getValue()));
        // The picture is fetched from the stub server's address for /files/a.png.
        model.savePic(NewsTestSupport.server().absolute("/files/a.png"));
        // Waits through StartQuestionTest's helper until the observer has fired at least once.
        com.pelrodex.home.StartQuestionTest.waitFor(() -> !reported.isEmpty());
        // The reported path must name a file that exists on disk.
        assertTrue("the saved file", reported.get(0) != null && new java.io.File(reported.get(0)).exists());
    }

    /** A finger's tap on the picture: an image set turns to full screen, an article's image closes. */
    @Test
    public void tappingThePictureShowsFullScreenOrClosesTheViewer() {
        // An image set shows its full-screen controls on tap, while a single picture started
        // through ImageDetailActivity.start finishes its screen.
        ImageDetailActivity images = open(ImageDetailActivity.class, "topic_id", "1003", "game_alias", "blzz");
        tapPicture(images);
        assertEquals(View.VISIBLE, images.findViewById(R.id.fullscreen_opration).getVisibility());

        java.util.ArrayList<String> pics = new java.util.ArrayList<>(java.util.Collections.singletonList("/files/a.png"));
        ImageDetailActivity.start(images, pics, 0);
        ImageDetailActivity articleImage = next(images, ImageDetailActivity.class);
        tapPicture(articleImage);
        assertTrue(articleImage.isFinishing());
    }

    /**
     * Dispatches a down and, 50 ms later by event time, an up at the same point on the inner image
     * view, then advances the main looper's clock by 500 ms so any delayed tap handling has run.
     */
    private static void tapPicture(Activity activity) {
        View picture = ((com.pelrodex.news.detail.view.ProgressImageView) activity.findViewById(R.id.imageView)).getImageView();
        long now = android.os.SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void commentListSendsACommentThroughTheQuizGate() throws Exception {
        NewsTestSupport.signIn();
        passQuizGate();
        CommentListActivity list = open(CommentListActivity.class, "topic_id", "1001", "game_alias", "blzz");
        assertNotNull(findText(root(list), "期待新版本！"));

        // Tapping input_view shows the input bar that holds input_txts and the send button.
        list.findViewById(R.id.input_view).performClick();
        idle();
        EditText input = list.findViewById(R.id.input_txts);
        input.setText("新版本什么时候上线？");
        pastFastClick();
        list.findViewById(R.id.send_comment).performClick();
        idle();

        // The new comment is in the news store and also on screen, so the list shows it without
        // reopening.
        assertNotNull(NewsTestSupport.news().find("comments", "content", "新版本什么时候上线？"));
        assertNotNull(findText(root(list), "新版本什么时候上线？"));

        // like the older comment
        View row = findText(root(list), "期待新版本！");
        while (row.findViewById(R.id.comment_up_count) == null) {
            row = (View) row.getParent();
        }
        // The like button sits in the comment's row, found by climbing from its text.
        row.findViewById(R.id.comment_up_count).performClick();
        idle();
        // Liking comment 8001 leaves its stored good_count at 3.
        assertEquals(3, NewsTestSupport.news().find("comments", "id", "8001").get("good_count").getAsInt());
    }

    @Test
    public void commentListDeletesTheUsersOwnCommentFromItsMenu() throws Exception {
        NewsTestSupport.signIn();
        JsonObject mine = new JsonObject();
        // Seeds the user's own top-level comment on post 1002, with an empty parent_id, before the
        // list opens.
        for (String[] f : new String[][]{{"id", "8100"}, {"topic_id", "1002"}, {"parent_id", ""}, {"user_id", NewsTestSupport.USER_ID},
                {"user_name", "部落小明"}, {"content", "我的旧评论"}, {"publish_time", "1765403000"}}) {
            mine.addProperty(f[0], f[1]);
        }
        NewsTestSupport.news().add("comments", "id", mine);
        CommentListActivity list = open(CommentListActivity.class, "topic_id", "1002", "game_alias", "blzz");

        // The long press opens a popup window rather than a dialog, so its content comes from the
        // application's shadow; its delete item then opens a confirm dialog.
        findText(root(list), "我的旧评论").performLongClick();
        idle();
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "删除");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定删除");

        // The comment is gone both from the store and from the list on screen.
        assertNull(NewsTestSupport.news().find("comments", "id", "8100"));
        assertNull(findText(root(list), "我的旧评论"));
    }

    @Test
    public void commentDetailOpensByRouteAndTakesAReply() throws Exception {
        NewsTestSupport.signIn();
        passQuizGate();
        AppCompatActivity from = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("comment_id", "8001");
        extras.putString("game_alias", "blzz");
        // The same extras bundle is routed again later with only comment_id changed.
        RouterUtil.navigate(from, RouteConfig.MODULE_NEWS, "/commentDetail", extras);
        CommentDetailActivity detail = next(from, CommentDetailActivity.class);

        assertNotNull(findText(root(detail), "期待新版本！"));
        assertNotNull(findText(root(detail), "我也是"));

        detail.findViewById(R.id.input_view).performClick();
        idle();
        ((EditText) detail.findViewById(R.id.input_txts)).setText("同意楼上");
        pastFastClick();
        detail.findViewById(R.id.send_comment).performClick();
        idle();
        JsonObject reply = NewsTestSupport.news().find("comments", "content", "同意楼上");
        assertEquals("8001", Store.text(reply, "parent_id"));
        android.support.v7.widget.RecyclerView replies = detail.findViewById(R.id.reply_list);
        // Two replies after the send, the seeded one and the new one, so the list was loaded again
        // from the server.
        assertEquals("the replies are loaded again", 2, replies.getAdapter().getItemCount());

        // Advances the main looper's clock by 10 s before the next reply, so anything waiting on a
        // delay has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        // Tapping a reply makes it the target of the next send, yet the stored parent_id stays
        // 8001, the top comment.
        findText(root(detail), "我也是").performClick();
        ((EditText) detail.findViewById(R.id.input_txts)).setText("加一");
        pastFastClick();
        detail.findViewById(R.id.send_comment).performClick();
        idle();
        assertEquals("a reply to a reply stays under the comment", "8001",
                Store.text(NewsTestSupport.news().find("comments", "content", "加一"), "parent_id"));

        // a circle post's comment (the post's detail opens it so) is shown and takes its reply
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        extras.putString("comment_id", "1");
        RouterUtil.navigate(from, RouteConfig.MODULE_NEWS, "/commentDetail", extras);
        CommentDetailActivity circle = next(from, CommentDetailActivity.class);
        assertNotNull(findText(root(circle), "学到了，谢谢分享"));
        circle.findViewById(R.id.input_view).performClick();
        ((EditText) circle.findViewById(R.id.input_txts)).setText("我也学会了");
        pastFastClick();
        circle.findViewById(R.id.send_comment).performClick();
        idle();
        // The reply to the circle comment is stored in the moments store's comments, with
        // parent_id "1".
        assertEquals("1", Store.text(NewsTestSupport.server().store("moments").find("comments", "content", "我也学会了"), "parent_id"));
        assertNotNull(findText(circle.findViewById(R.id.reply_list), "我也学会了"));

        // a reply to that reply names whom it answers
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        findText(circle.findViewById(R.id.reply_list), "我也学会了").performClick();
        ((EditText) circle.findViewById(R.id.input_txts)).setText("一起学");
        pastFastClick();
        circle.findViewById(R.id.send_comment).performClick();
        idle();
        // A reply to a reply is shown with the answered user's name before its text.
        assertNotNull(findText(circle.findViewById(R.id.reply_list), "回复@部落小明:一起学"));
    }

    @Test
    public void albumsOpenFromTheListOfAlbums() {
        MainAlbumActivity albums = open(MainAlbumActivity.class, "game_alias", "blzz");
        // Picks the category, then the album, each clicked through its nearest clickable ancestor.
        clickText(root(albums), "新手攻略");
        clickText(root(albums), "新手入门");

        AlbumDetailActivity album = next(albums, AlbumDetailActivity.class);
        assertNotNull(findText(root(album), "十二本更新前瞻"));
        assertNotNull(findText(root(album), "九本进攻阵容推荐"));
        // a row reads as one: its title stands out over its smaller date
        TextView title = findText(root(album), "十二本更新前瞻");
        // The title's text size must exceed that of the date found under the same parent.
        assertTrue(title.getTextSize() > findText((View) title.getParent(), "2025-12-10").getTextSize());
        // The header's name lies on the background picture; the title bar shows its back, its picture and name only on scroll
        int[] bg = new int[2], name = new int[2];
        album.findViewById(R.id.iv_bg).getLocationInWindow(bg);
        album.findViewById(R.id.album_header_title).getLocationInWindow(name);
        // Window coordinates: the title's bottom edge must not pass the background picture's
        // bottom edge.
        assertTrue(name[1] + album.findViewById(R.id.album_header_title).getHeight() <= bg[1] + album.findViewById(R.id.iv_bg).getHeight());
        assertNotNull(((android.widget.ImageView) album.findViewById(R.id.iv_back)).getDrawable());
        // isShown is false while the title name or any of its ancestors is not visible.
        assertFalse(album.findViewById(R.id.tv_title_name).isShown());

        // pulling the list up grows the background behind it
        View list = album.findViewById(R.id.refreshLayout);
        View background = album.findViewById(R.id.iv_bg);
        int height = background.getHeight();
        long now = android.os.SystemClock.uptimeMillis();
        // A down at y 280, then moves from y 260 to 20 in steps of 20, thirteen moves, all with
        // one event time, a 260-pixel upward drag on the list; the background's layout height must
        // end above the height it had before.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 280, 0));
        for (int y = 260; y > 0; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        assertTrue(background.getLayoutParams().height > height);
    }

    @Test
    public void searchFromTheNewsTabShowsTheHotWords() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new com.pelrodex.home.main.activity.fragments.fragmentmessage.FragmentMessage()).commitNow();
        idle();
        // A channel row counts its article's comments as the article's page does: 新英雄登场 has none
        com.pelrodex.home.StartQuestionTest.waitFor(() -> findText(root(host), "新英雄登场") != null);
        // Within that row's direct parent, no text shows 36.
        assertNull(findText((View) findText(root(host), "新英雄登场").getParent(), "36"));
        host.findViewById(com.pelrodex.home.R.id.ivSearch).performClick();
        NewsSearchActivity search = next(host, NewsSearchActivity.class);
        assertNotNull(findText(root(search), "十二本"));
        assertNotNull(findText(root(search), "阵容"));
        assertNull("only the words of every game", findText(root(search), "部落战"));
    }

    @Test
    public void searchShowsArticlesForAKeywordAndIgnoresAnEmptyOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsSearchActivity.class);
        intent.putExtra("game_alias", "blzz");
        intent.putExtra("game_tag_id", "1");
        // Kept as a controller, so this screen can later be paused, stopped and destroyed.
        org.robolectric.android.controller.ActivityController<NewsSearchActivity> screen =
                Robolectric.buildActivity(NewsSearchActivity.class, intent).setup();
        idle();
        NewsSearchActivity search = screen.get();
        EditText key = search.findViewById(R.id.search_key);

        // An empty keyword with the search action keeps the history page on screen.
        key.setText("");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertNotNull("still on the history", findText(root(search), "历史搜索"));

        key.setText("阵容");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        TextView found = findText(root(search), "九本进攻阵容推荐：天使野猪");
        assertNotNull(found);
        // A result row reads as one item: its title beside its picture instead of under it.
        int[] title = new int[2], picture = new int[2];
        found.getLocationInWindow(title);
        ((View) found.getParent().getParent()).findViewById(R.id.news_small_image).getLocationInWindow(picture);
        // The picture's left edge lies at or past the title's right edge, and its top is no lower
        // than the title's bottom.
        assertTrue(picture[0] >= title[0] + found.getWidth() && picture[1] <= title[1] + found.getHeight());
        // A video length of 95.4 s is shown as 01:35.
        assertNotNull("its video's length (95.4 s)", findText(root(search), "01:35"));

        // Destroying the screen and opening a new one checks that the keyword outlived the first
        // instance in the history.
        screen.pause().stop().destroy();
        NewsSearchActivity again = open(NewsSearchActivity.class, "game_alias", "blzz", "game_tag_id", "1");
        assertNotNull("kept in the history", findText(root(again), "阵容"));
    }

    /** A closed search screen hears no more keywords: neither it nor its history stays on the keyword bus. */
    @Test
    public void aClosedSearchScreenLeavesTheKeywordBus() throws Exception {
        org.robolectric.android.controller.ActivityController<com.pelrodex.news.search.view.SearchActivity> screen =
                Robolectric.buildActivity(com.pelrodex.news.search.view.SearchActivity.class).setup();
        idle();
        EditText key = screen.get().findViewById(R.id.search_key);
        // Destroyed before the post, so a listener still registered would set the keyword into the
        // field.
        screen.pause().stop().destroy();
        com.pelrodex.news.search.SearchKeywordBus bus = com.pelrodex.news.search.SearchKeywordBus.getInstance();
        bus.post("阵容");
        idle();
        assertEquals("", key.getText().toString());
        // Reads the bus's private listeners field by reflection; it must hold a List, empty once
        // the screen and its history have left.
        java.lang.reflect.Field listeners = bus.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertTrue(((List<?>) listeners.get(bus)).isEmpty());
    }

    @Test
    public void searchFromAnotherGamesTabFindsThatGamesArticles() {
        // Opened for alias hszz and tag 2, so the search runs over that game's articles.
        NewsSearchActivity search = open(NewsSearchActivity.class, "game_alias", "hszz", "game_tag_id", "2");
        EditText key = search.findViewById(R.id.search_key);
        key.setText("平衡");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertNotNull(findText(root(search), "皇室战争新卡牌平衡调整"));
    }

    @Test
    public void recommendTabShowsItsCardsWhenARowLacksItsCardType() throws Exception {
        NewsTestSupport.signIn();
        // the server leaves out card_type on the newest card
        NewsTestSupport.news().add("cards", "id", com.google.gson.JsonParser.parseString("{\"timeline\": 1765500000, "
                + "\"template_data\": [{\"card_title\": \"新卡\", \"show_more\": \"0\", \"article_ids\": [\"1005\"]}]}").getAsJsonObject());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NewsTabFragment()).commitNow();
        idle();

        // Switching to the recommend tab loads the cards; the card without card_type must still
        // show its article's title.
        clickText(root(host), "推荐");
        assertNotNull(findText(root(host), "新卡牌平衡调整"));
    }
}
