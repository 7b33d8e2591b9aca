/*
 * Exercises three home rules under Robolectric. PayManager.startPay routes an order by a channel
 * number and writes the resulting pay state through a PayCallback store. AdapterMessageItem merges
 * cached ads into a list of news articles. ChoiceGamePresenter returns a preset game list until a
 * cached choice exists, and posts a saved choice to the StubServer. The pay test installs its
 * store through recordPayments before calling startPay, and the game test resets the RxJava and
 * RxAndroid plugins itself.
 */
package com.pelrodex.home;

import android.app.Activity;

import app.ucm.config.GameDataStore;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.home.choicegame.ChoiceGamePresenter;
import com.pelrodex.home.main.activity.fragments.fragmentmessage.fragmentmessageitem.AdapterMessageItem;
import com.pelrodex.home.vip.payment.PayCallback;
import com.pelrodex.home.vip.payment.PayHandler;
import com.pelrodex.home.vip.payment.PayManager;
import com.pelrodex.news.main.entity.NewsTypeBean;
import com.pelrodex.router.entity.ChoiceGameBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The game choice, and rules the jobs rest on: how a payment is routed by its channel, and
 * where ads go in the news list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Runs after every test and puts PayHandler's test answer back to PAY_CANCELLED, so an answer
     * changed by one test does not carry into the next.
     */
    @After
    public void unpaid() {
        PayHandler.answerForTest(PayHandler.PAY_CANCELLED);
    }

    /**
     * Every get returns the given order whatever the key, and every set records the state under
     * its key, so the returned map shows which channel keys were written and with what state. A
     * later call replaces the store, so call this before startPay.
     */
    private static Map<String, Integer> recordPayments(final Object order) {
        final Map<String, Integer> states = new HashMap<>();
        PayManager.setPayStore(new PayCallback() {
            @Override
            public Object get(String key) {
                return order;
            }

            @Override
            public void set(String key, int payState) {
                states.put(key, payState);
            }
        });
        return states;
    }

    @Test
    public void payment_isRoutedByChannel_andAnUnknownChannelIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Map<String, Integer> states = recordPayments("out_trade_no=VIP1");
        // Channel 2 writes under ali_pay; with the test answer still cancelled, the recorded state
        // is PAY_CANCELLED.
        PayManager.startPay(activity, 2);
        assertEquals(Integer.valueOf(PayHandler.PAY_CANCELLED), states.get("ali_pay"));

        // WeChat reads its order as a pay request: a text order is no order, so nothing is sent.
        PayManager.startPay(activity, 1);
        assertFalse(states.containsKey("we_pay"));

        // Channel 3 writes under the same ali_pay key and overwrites the earlier entry with 11001,
        // so the map holds only the latest state per key.
        PayManager.startPay(activity, 3);
        assertEquals(Integer.valueOf(11001), states.get("ali_pay"));
    }

    @Test
    public void newsList_adsGoInAtTheirPositions_andStopPastTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The tag is recorded before any ad is added; the three ads below share this tag and
        // differ only in position.
        AdCacheManager.getInstance().record("zixun_1");
        for (int position : new int[]{3, 7, 9}) {
            ADOneBean ad = new ADOneBean();
            ad.tag = "zixun_1";
            ad.position_list = position;
            AdCacheManager.getInstance().addAd(ad);
        }
        // The adapter is built with the same tag, and that tag is how it finds the three cached
        // ads.
        AdapterMessageItem list = new AdapterMessageItem(activity, "coc", "zixun_1");
        List<NewsTypeBean> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            items.add(new NewsTypeBean());
        }
        list.setData(items);
        list.onLoadFinished();

        // Five articles and ads at 3 and 7: the second ad lands right after the end; 9 is too far.
        List<NewsTypeBean> rows = list.getDataList();
        // Positions count from 1. Ad 3 goes in at index 2, giving six rows. Ad 7 needs index 6,
        // equal to the size, so it is appended as the seventh row. Ad 9 would need index 8, past
        // seven rows, so it is dropped.
        assertEquals(7, rows.size());
        assertEquals(3, rows.get(2).getBeanAd().advertOneBeans.get(0).position_list);
        assertEquals(7, rows.get(6).getBeanAd().advertOneBeans.get(0).position_list);
        // Loading again starts from the articles, so ads do not pile up.
        list.onLoadFinished();
        // Still 7, not 9: the second load rebuilds from the five articles instead of adding to the
        // merged rows.
        assertEquals(7, list.getDataList().size());
    }

    @Test
    public void gameChoice_presetUntilAChoiceIsCached_andTheChoiceIsSaved() throws Exception {
        StubServer server = ServerTestSupport.server();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            ChoiceGamePresenter presenter = new ChoiceGamePresenter();
            List<ChoiceGameBean> games = presenter.getChoiceGames(activity);
            // With nothing cached under choice_game/games, the presenter falls back to its preset
            // list of six.
            assertEquals(6, games.size());
            assertEquals("部落冲突", games.get(0).getGame_name());

            // Caching a JSON array under that store key makes the presenter read it instead, so
            // one cached entry yields exactly one game.
            GameDataStore.putString("choice_game", "games", "[{\"id\":\"3\",\"game_name\":\"荒野乱斗\"}]");
            games = presenter.getChoiceGames(activity);
            assertEquals(1, games.size());
            assertEquals("荒野乱斗", games.get(0).getGame_name());

            // The ids travel as one comma-separated string. The loop ORs a match over every row of
            // the home store's chosen_games table, so row order and extra rows do not matter.
            presenter.saveChoiceGames("1,3");
            boolean saved = false;
            for (com.google.gson.JsonObject row : server.store("home").table("chosen_games")) {
                saved |= "1,3".equals(stubserver.Store.text(row, "game_ids"));
            }
            assertTrue(saved);
        } finally {
            // Runs even when an assertion fails, so scheduler hooks changed during this test do
            // not reach other tests.
            io.reactivex.plugins.RxJavaPlugins.reset();
            io.reactivex.android.plugins.RxAndroidPlugins.reset();
        }
    }
}
