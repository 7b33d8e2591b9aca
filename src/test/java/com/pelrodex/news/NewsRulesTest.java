/*
 * Robolectric tests that drive the news view models, presenters, list row holders and comment
 * screen, then check the results in the server's stores and in the views. The rule runs around
 * every test. Vote tests sign in and read the outcome back through the action helper and the
 * articles table. The bind-phone test registers a proxy user service, which tearDown removes
 * together with the sign-in so that later tests start clean.
 */
package com.pelrodex.news;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.net.ServerTestSupport;
import com.google.gson.JsonObject;
import com.pelrodex.base.BaseApplication;
import com.pelrodex.eventbus.AdvertEvent;
import com.pelrodex.news.detail.view.CommentListActivity;
import com.pelrodex.news.detail.viewmodel.NewsDetailViewModel;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.news.main.presenter.NewsPresenter;
import com.pelrodex.news.search.HistoryKeyCache;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

/**
 * The rules the news jobs rest on: up/down switching and the server's corrections, the search
 * history, ad slots and local votes in the article list, and the bind-phone answer to a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewsRulesTest {
    @Rule
    public ServerTestSupport serverRule = new ServerTestSupport();

    @After
    public void tearDown() {
        // Runs after every test, even those that never signed in, so a session cannot carry over
        // into the next test.
        NewsTestSupport.signOut();
        // Removes the proxy registered in the bind-phone test under the same simple-name key, so
        // no other test sees it.
        RouterRegister.getInstance().removeService(IUserService.class.getSimpleName());
    }

    /**
     * Looks up the signed-in user's action row by the key user id, "0", target, joined by colons,
     * for example USER_ID + ":0:1002". The middle "0" matches the "0" each test passes as the
     * second argument to the vote calls. Returns null when no row exists, otherwise the row's
     * action text.
     */
    private static String action(String target) throws Exception {
        JsonObject row = NewsTestSupport.news().find("actions", "key", NewsTestSupport.USER_ID + ":0:" + target);
        return row == null ? null : Store.text(row, "action");
    }

    @Test
    public void upDownSwitchesWithOneCancelAndTakesTheServersCorrection() throws Exception {
        NewsTestSupport.signIn();
        NewsDetailViewModel model = new NewsDetailViewModel();

        model.downAction("1002", "0");
        // After one down, the row holds "1" and article 1002's down_count reads 2.
        assertEquals("1", action("1002"));
        assertEquals(2, NewsTestSupport.news().find("articles", "id", "1002").get("down_count").getAsInt());

        // down -> up at once: a single cancel of the down that records the up (is_must)
        model.sendActionStateDelay("1002", "0", 1, 0, 0);
        // The row now reads "0" and down_count is back to 1, so the down was cancelled within this
        // one call.
        assertEquals("0", action("1002"));
        assertEquals(1, NewsTestSupport.news().find("articles", "id", "1002").get("down_count").getAsInt());

        // A second down while up: the server answers 750 ("already up") and the screen shows up.
        model.downAction("1002", "0");
        // The model stores the code 750 and then sets its live data from it (up true, down false)
        // instead of from the down it asked for.
        assertEquals(Integer.valueOf(750), model.mErrorCodeData.getValue());
        assertTrue(model.mUpLiveData.getValue());
        assertFalse(model.mDownLiveData.getValue());
    }

    @Test
    public void anUpTheServerRefusesAsAlreadyDownShowsTheDown() throws Exception {
        // Placing the down through a separate model puts the vote on the server without this model
        // knowing about it.
        NewsTestSupport.signIn();
        // down from another page; this one still shows no vote
        new NewsDetailViewModel().downAction("1005", "0");
        NewsDetailViewModel model = new NewsDetailViewModel();

        model.sendActionStateDelay("1005", "0", 1, 0, 0);
        // Code 751 makes the model correct itself to down, the mirror of the 750 case.
        assertEquals(Integer.valueOf(751), model.mErrorCodeData.getValue());
        assertFalse(model.mUpLiveData.getValue());
        assertTrue(model.mDownLiveData.getValue());
    }

    @Test
    public void searchHistoryKeepsTheLatestFiveWithoutRepeats() {
        // The capacity is five. Tracing the puts: after a to e the list is e d c b a. Putting b
        // again moves it to the front (b e d c a) instead of adding a second b. Putting f evicts
        // the oldest, a, which gives f b e d c.
        HistoryKeyCache cache = new HistoryKeyCache(5);
        for (String key : new String[]{"a", "b", "c", "d", "e", "b", "f"}) {
            cache.put(key, key);
        }
        assertEquals(Arrays.asList("f", "b", "e", "d", "c"), cache.getKeyList());
        // kept for the next screen
        assertEquals(Arrays.asList("f", "b", "e", "d", "c"), new HistoryKeyCache(5).getKeyList());
        // After clear, a fresh instance also reads empty, so clearing reaches the stored copy as
        // well, not only this object.
        cache.clear();
        assertTrue(new HistoryKeyCache(5).getKeyList().isEmpty());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void articleListSplicesAdSlotsAndAppliesAVoteLocally() throws Exception {
        NewsPresenter presenter = new NewsPresenter();
        // No idle call follows, so buildNewsItems works on whatever loadNewsList has already
        // filled in.
        presenter.loadNewsList("1");
        List<NewsTypeBean> items = presenter.buildNewsItems();
        // five articles and the game's album row
        assertEquals(6, items.size());
        assertNotNull(items.get(2).getCollection_group());
        // An album's square shows its whole date under its picture (the squares were too narrow for it).
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        View row = android.view.LayoutInflater.from(activity).inflate(R.layout.news_item_news_album, null);
        new com.pelrodex.news.main.adapter.NewsListAlbumHolder(row, activity).bindData(2, items.get(2));
        // The width is exactly 720. A height spec of 0 is UNSPECIFIED, so the row takes the height
        // its content asks for.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 720, row.getMeasuredHeight());
        // Takes the first square in the album layout and its date view.
        TextView date = ((ViewGroup) row.findViewById(R.id.news_album_item_layout)).getChildAt(0).findViewById(R.id.news_album_time);
        // This check depends on the NATIVE graphics mode set above, which gives real text
        // measurement and laid-out widths.
        assertTrue(date.getPaint().measureText(date.getText().toString()) <= date.getWidth());

        AdvertEvent event = new AdvertEvent();
        Map<Integer, Integer> counts = new HashMap<>();
        counts.put(1, 2);
        // Maps position 1 to an ad count of 2. After rebuilding, the list grows from 6 to 7 items
        // and the ad row sits at index 1.
        event.advertCounts = counts;
        presenter.onAdvertEvent(event);
        items = presenter.buildNewsItems();
        assertEquals(7, items.size());
        // The spliced row carries no article, only the ad event with its count.
        assertNull(items.get(1).getArticle());
        assertEquals(2, items.get(1).getListAdEvent().adCount);

        // The vote is found in the articles (not the spliced list) and changed in place.
        assertEquals(0, presenter.applyVoteLocally("501", "5012"));
        assertEquals(9, items.get(0).getArticle().getVote().getBlue().getVotes());
        assertEquals(12, items.get(0).getArticle().getVote().getRed().getVotes());
        assertEquals("5012", items.get(0).getArticle().getVote().getUser_option_id());
        assertEquals(-1, presenter.applyVoteLocally("999", "5012"));
    }

    @Test
    public void anAdvertRowOpensItsAdvertsPage() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        NewsTypeBean bean = new com.google.gson.Gson().fromJson(
                "{\"article\":{\"advert\":true,\"advertListBean\":[{\"jump_url\":\"https://example.com/offer\"}]}}", NewsTypeBean.class);
        View small = android.view.LayoutInflater.from(activity).inflate(R.layout.news_item_news_small, null);
        View big = android.view.LayoutInflater.from(activity).inflate(R.layout.news_item_news_big, null);
        new com.pelrodex.news.main.adapter.NewsListSmallHolder(small, activity).bindData(0, bean);
        new com.pelrodex.news.main.adapter.NewsListBigHolder(big, activity).bindData(0, bean);
        for (View row : new View[]{small, big}) {
            row.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click. The null guard makes a missing start fail the
            // assertion instead of throwing.
            Intent opened = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("https://example.com/offer", opened == null ? null : opened.getStringExtra("url"));
        }
    }

    @Test
    public void aVideoAlbumListsEachArticlesOwnVideoLength() {
        com.pelrodex.news.album.presenter.AlbumDetailPresenter presenter = new com.pelrodex.news.album.presenter.AlbumDetailPresenter();
        presenter.loadAlbumList("72", "blzz");
        // The album load finishes only after idle runs the pending work.
        idle();
        Map<String, String> lengths = new HashMap<>();
        for (com.pelrodex.news.album.entity.AlbumListBean a : presenter.getAlbumList()) {
            lengths.put(a.getTitle(), a.getVideo_length());
        }
        assertEquals("95.4", lengths.get("九本进攻阵容推荐"));
        // containsKey separates an article that is listed with no length from one that is missing
        // from the album altogether.
        assertTrue("the image set has none", lengths.containsKey("部落战精彩截图") && lengths.get("部落战精彩截图") == null);
    }

    @Test
    public void aCommentFromAUserWithoutPhoneAsksToBindOne() throws Exception {
        NewsTestSupport.signIn();
        // An empty phone on the signed-in user's record is the condition this test needs.
        NewsTestSupport.server().store("user").find("users", "user_id", NewsTestSupport.USER_ID).addProperty("phone", "");
        Object service = Proxy.newProxyInstance(IUserService.class.getClassLoader(), new Class[]{IUserService.class},
                (proxy, method, args) -> {
                    // Only checkEvaluation is answered. It calls the listener passed as the third
                    // argument right away, and every other method returns null.
                    if ("checkEvaluation".equals(method.getName())) {
                        ((com.pelrodex.router.ext.OnSendCommontListner) args[2]).sendCommont();
                    }
                    return null;
                });
        RouterRegister.getInstance().addService(IUserService.class.getSimpleName(), service);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class);
        // The screen reads these extras for the topic and the game.
        intent.putExtra("topic_id", "1001");
        intent.putExtra("game_alias", "blzz");
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        idle();

        list.findViewById(R.id.input_view).performClick();
        // Each click is followed by idle so that the work it posts, such as opening the input,
        // runs before the next step.
        idle();
        ((android.widget.EditText) list.findViewById(R.id.input_txts)).setText("没有手机号");
        list.findViewById(R.id.send_comment).performClick();
        idle();

        // Nothing was stored under the typed text, and the latest dialog shows the bind-phone
        // prompt.
        assertNull(NewsTestSupport.news().find("comments", "content", "没有手机号"));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定手机号后才能进行发表哦！"));
    }

    @Test
    public void anAttentionCardWithOneTopicShowsItOnce() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.pelrodex.news.main.entity.NewsCardListBean.NewsCardInfo topic = new com.pelrodex.news.main.entity.NewsCardListBean.NewsCardInfo();
        topic.setTitle("新卡牌平衡调整");
        com.pelrodex.news.main.entity.NewsCardListBean card = new com.pelrodex.news.main.entity.NewsCardListBean();
        card.setTopics(new java.util.ArrayList<>(java.util.Collections.singletonList(topic)));
        View row = android.view.LayoutInflater.from(activity).inflate(R.layout.news_item_card_attention, null);
        new com.pelrodex.news.main.adapter.NewsCardAttentionHolder(row, activity).bind(0, card);
        // One topic must produce exactly one child in the card's content layout.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.news_card_content_layout)).getChildCount());
    }
}
