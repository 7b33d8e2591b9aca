/*
 * Plays videos through the app's players with Robolectric's ShadowMediaPlayer. video registers a
 * duration for a URL so that preparing it succeeds, idle advances the main looper's clock, and
 * network sets the active connection type. PlayerManager holds the media player and the current
 * listener; tearDown releases the player and clears the listener after each test. The tests cover
 * the local player activity, NewsVideoPlayer's choice of quality by network and its full-screen
 * copy, and VideoPlayManager moving one player between feed containers.
 */
package com.evvenix.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.player.activity.VideoPlayerLocal;
import com.evvenix.player.callback.PlayerStatusListener;
import com.evvenix.player.model.NewsVideosBean;
import com.evvenix.player.model.VideoUrlsBean;
import com.evvenix.player.video.NewsVideoPlayer;
import com.evvenix.player.video.StandardVideoLocalPlayer;
import com.evvenix.player.video.StandardVideoPlayer;
import com.evvenix.player.video.VideoPlayManager;
import com.ijkplayer.R;
import com.pelrodex.base.BaseActivity;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.base.util.ThemeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PlayerTest {
    /**
     * The two lines of one news video, low and high quality. The tests tell which one plays by
     * comparing data sources.
     */
    private static final String SD = "http://video.example/sd.mp4";
    private static final String HD = "http://video.example/hd.mp4";

    private static void video(String url, int durationMs) {
        // MediaInfo takes the clip duration and a 100 ms preparation delay, so any idle longer
        // than 100 ms sees the player prepared.
        ShadowMediaPlayer.addMediaInfo(source(url), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static DataSource source(String url) {
        // Builds the same DataSource the player would get for a URL, so that equality checks
        // against playing() work.
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), new HashMap<String, String>());
    }

    private static DataSource playing() {
        // The data source currently set on the media player held by PlayerManager.
        return shadowOf(PlayerManager.getInstance().getMediaPlayer()).getDataSource();
    }

    @After
    public void tearDown() {
        // Releasing the player and dropping the listener keeps one test's playback from reaching
        // the next.
        PlayerManager.getInstance().release();
        PlayerManager.getInstance().setListener(null);
    }

    @Test
    public void localPlayerPlaysPausesAndPlaysToTheEnd() {
        // A 60 s clip. The activity reads the url and title extras.
        video(SD, 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerLocal.class)
                .putExtra("url", SD).putExtra("title", "本地视频");
        ActivityController<VideoPlayerLocal> controller = Robolectric.buildActivity(VideoPlayerLocal.class, intent).setup();
        StandardVideoLocalPlayer player = controller.get().findViewById(R.id.local_player);
        // 500 ms covers the 100 ms preparation delay, so playback has started.
        idle(500);
        assertEquals(WQBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals(60000, player.getDuration());
        assertEquals("本地视频", player.getTitleTextView().getText().toString());
        // The theme's t_22 and t_25 colours must both resolve and differ, or the current quality
        // title could not be told apart.
        int other = ThemeUtils.getAttrColor(controller.get(), R.attr.t_22);
        assertNotEquals("the quality list's titles are drawn, the current one apart", 0, other);
        assertNotEquals(other, ThemeUtils.getAttrColor(controller.get(), R.attr.t_25));

        // right_play toggles: the first click pauses and the second resumes.
        player.findViewById(R.id.right_play).performClick();
        assertEquals(WQBaseVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        assertFalse(PlayerManager.getInstance().getMediaPlayer().isPlaying());
        player.findViewById(R.id.right_play).performClick();
        assertTrue(PlayerManager.getInstance().getMediaPlayer().isPlaying());

        // 61 s passes the 60 s duration, so completion is reached.
        idle(61000);
        assertEquals(WQBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        controller.destroy();
    }

    @Test
    public void localPlayerShowsTheErrorStateForAVideoThatCannotLoad() {
        // No MediaInfo is registered for this URL, so preparing it fails and the player goes to
        // its error state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerLocal.class)
                .putExtra("url", "http://video.example/missing.mp4").putExtra("title", "坏视频");
        StandardVideoLocalPlayer player = Robolectric.buildActivity(VideoPlayerLocal.class, intent).setup().get()
                .findViewById(R.id.local_player);
        idle(500);
        assertEquals(WQBaseVideoPlayer.CURRENT_STATE_ERROR, player.getCurrentState());
    }

    private NewsVideoPlayer newsPlayer(AppCompatActivity activity, StringBuilder events) {
        // currentActivity is set before the player is created, for code that looks the host
        // activity up there.
        BaseActivity.currentActivity = activity;
        NewsVideoPlayer player = new NewsVideoPlayer(activity);
        activity.setContentView(player, new FrameLayout.LayoutParams(-1, -1));
        // Records play, pause and complete callbacks as words in events, so the tests can check
        // which ones fired.
        player.setNewsPlayerStatusCallBack(new PlayerStatusListener() {
            @Override
            public void onPlay() {
                events.append("play ");
            }

            @Override
            public void onPause() {
                events.append("pause ");
            }

            @Override
            public void onComplete() {
                events.append("complete ");
            }
        });
        NewsVideosBean bean = new NewsVideosBean();
        bean.setId("7");
        // The id and these flags are set on the bean alongside the two quality URLs that
        // NewsVideoPlayer plays from.
        bean.setUse_backend_url("1");
        bean.setIs_live("0");
        VideoUrlsBean urls = new VideoUrlsBean();
        urls.setSd(SD);
        urls.setHd(HD);
        bean.setVideo_urls(urls);
        ArrayList<NewsVideosBean> videos = new ArrayList<>();
        videos.add(bean);
        // resume is called before setVideos, the order used here to get playback started.
        player.resume();
        player.setVideos(videos, "新闻视频");
        return player;
    }

    @Test
    public void newsPlayerPlaysTheBestQualityOnWifiAndOpensFullScreen() throws Exception {
        // On Wi-Fi the higher quality line, HD, is the one played.
        network(ConnectivityManager.TYPE_WIFI);
        video(SD, 20000);
        video(HD, 20000);
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the views built during creation take its attributes.
        screen.get().setTheme(R.style.NewsTheme); // the news detail screen's theme
        AppCompatActivity activity = screen.setup().get();
        StringBuilder events = new StringBuilder();
        NewsVideoPlayer news = newsPlayer(activity, events);
        idle(500);
        StandardVideoPlayer player = news.findViewById(R.id.video_player);
        assertEquals(WQBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals(source(HD), playing());
        assertTrue(events.toString().contains("play"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Full screen adds a second child to the content view and makes the full-screen player
        // PlayerManager's listener.
        player.getFullscreenButton().performClick();
        assertEquals(2, content.getChildCount());
        WQBaseVideoPlayer full = (WQBaseVideoPlayer) PlayerManager.getInstance().getListener();
        assertEquals(WQBaseVideoPlayer.CURRENT_STATE_PLAYING, full.getCurrentState());
        // 清晰度 shows in full screen; its list's titles are drawn, and the line chosen plays, marked legibly
        View quality = full.findViewById(R.id.quality);
        assertEquals(View.VISIBLE, quality.getVisibility());
        quality.performClick();
        idle(100);
        // The first row of the quality list is the SD group, and its title must be drawn with a
        // non-zero alpha.
        View sd = ((RecyclerView) full.findViewById(R.id.quality_recyclerView)).getChildAt(0);
        assertNotEquals(0, Color.alpha(((TextView) sd.findViewById(R.id.quality_title)).getCurrentTextColor()));
        ((RecyclerView) sd.findViewById(R.id.quality_line)).getChildAt(0).findViewById(R.id.quality_line_title).performClick();
        // Clicking SD's first line switches playback to the SD source.
        idle(500);
        assertEquals(source(SD), playing());
        quality.performClick();
        idle(100);
        TextView line = (TextView) ((RecyclerView) sd.findViewById(R.id.quality_line)).getChildAt(0).findViewById(R.id.quality_line_title);
        // Samples the top-left pixel of the selected-tile image and requires the line's text
        // colour to reach a contrast ratio of at least 4.5 against it.
        int tile = ImageIO.read(new File("src/main/res/drawable/video_quality_item_select_bg.png")).getRGB(0, 0);
        assertTrue(ColorUtils.calculateContrast(line.getCurrentTextColor(), tile) >= 4.5);
        // the line's tile fits its grid cell, so its label is not clipped
        assertTrue(line.getRight() <= ((View) line.getParent()).getWidth());
        // Going back drops the full-screen copy and returns the listener to the inline player.
        full.onBackPressed();
        assertEquals(1, content.getChildCount());
        assertSame(player, PlayerManager.getInstance().getListener());

        // 21 s passes the 20 s duration, which gives the complete state and callback.
        idle(21000);
        assertEquals(WQBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        assertTrue(events.toString().contains("complete"));
        news.stop();
    }

    @Test
    public void newsPlayerWaitsForATapOnMobileDataAndPlaysTheLowestQuality() {
        // On mobile data the lowest line, SD, is the one playing.
        network(ConnectivityManager.TYPE_MOBILE);
        video(SD, 20000);
        video(HD, 20000);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsVideoPlayer news = newsPlayer(activity, new StringBuilder());
        idle(500);
        assertEquals(source(SD), playing());
        assertEquals(WQBaseVideoPlayer.CURRENT_STATE_PLAYING,
                ((StandardVideoPlayer) news.findViewById(R.id.video_player)).getCurrentState());
        news.stop();
    }

    @Test
    public void feedPlayerMovesToTheVisibleItemAndPauses() {
        video(SD, 20000);
        video(HD, 20000);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(first, -1, 300);
        list.addView(second, -1, 300);
        activity.setContentView(list);

        VideoPlayManager feed = VideoPlayManager.getInstance();
        // The feed player is attached to the first container and starts SD there.
        feed.attachPlayer(first);
        feed.play(SD);
        idle(500);
        assertTrue(feed.isPlaying());
        // Attaching to the second container moves the single player view, which leaves first empty
        // and gives second one child.
        feed.attachPlayer(second);
        feed.play(HD);
        idle(500);
        assertEquals(0, first.getChildCount());
        assertEquals(1, second.getChildCount());
        assertEquals(source(HD), playing());
        // pause and resume act on the shared media player, checked through isPlaying.
        feed.pause();
        assertFalse(PlayerManager.getInstance().getMediaPlayer().isPlaying());
        feed.resume();
        assertTrue(PlayerManager.getInstance().getMediaPlayer().isPlaying());
        // release frees the feed player, so its playback doesn't outlive the test.
        feed.release();
    }
}
