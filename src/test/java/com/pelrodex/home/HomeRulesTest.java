package com.pelrodex.home;

import android.app.Activity;

import com.google.gson.Gson;
import com.pelrodex.advertnew.ADOneBean;
import com.pelrodex.advertnew.AdCacheManager;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.AdapterRecommenMulti;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommen;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.BeanRecommenAdapterUse;
import com.pelrodex.home.main.activity.fragments.fragmentrecommen.model.AdPositionMarker;
import com.pelrodex.home.vip.payment.PayCallback;
import com.pelrodex.home.vip.payment.PayHandler;
import com.pelrodex.home.vip.payment.PayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Rules the home jobs rest on: how a payment is routed by channel, and how the recommend feed
 * turns sections into rows with ads between them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @After
    public void unpaid() {
        PayHandler.answerForTest(PayHandler.PAY_CANCELLED);
    }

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
        PayManager.startPay(activity, 2);
        assertEquals(Integer.valueOf(PayHandler.PAY_CANCELLED), states.get("ali_pay"));

        // WeChat reads its order as a pay request: a text order is no order, so nothing is sent.
        PayManager.startPay(activity, 1);
        assertFalse(states.containsKey("we_pay"));

        PayManager.startPay(activity, 3);
        assertEquals(Integer.valueOf(11001), states.get("ali_pay"));
    }

    private static BeanRecommen.FirstStageBean stage(String json) {
        return new Gson().fromJson(json, BeanRecommen.FirstStageBean.class);
    }

    @Test
    public void recommendFeed_dropsEmptySections_givesEachSubARow_andPutsAdsAtTheirPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        BeanRecommen.FirstStageBean two = stage("{title:'a',subs:[{type:'tool',items:[{id:'1'}]},{type:'tool',items:[]},{type:'square',items:[{id:'2'}]}]}");
        BeanRecommen.FirstStageBean empty = stage("{title:'b',subs:[{type:'tool',items:[]}]}");
        BeanRecommen.FirstStageBean one = stage("{title:'c',subs:[{type:'match',items:[{id:'3'}]}]}");
        AdCacheManager.getInstance().record("recommen");
        for (int position : new int[]{2, 9}) {
            ADOneBean ad = new ADOneBean();
            ad.tag = "recommen";
            ad.position_list = position;
            AdCacheManager.getInstance().addAd(ad);
        }

        AdapterRecommenMulti adapter = new AdapterRecommenMulti(activity);
        adapter.setData(new ArrayList<Object>(Arrays.asList(two, empty, one)));

        // The empty section is gone; the ad at 2 stands before the second section; 9 is past the end.
        assertEquals(Arrays.asList(two, one), adapter.dataList);
        List rows = adapter.getDataList();
        assertEquals(4, rows.size());
        assertSame(two, ((BeanRecommenAdapterUse) rows.get(0)).bean);
        assertEquals(2, ((BeanRecommenAdapterUse) rows.get(1)).position);
        assertEquals(2, ((AdPositionMarker) rows.get(2)).adPosition);
        assertSame(one, ((BeanRecommenAdapterUse) rows.get(3)).bean);
        assertTrue(adapter.isGroupStart(0));
        assertFalse(adapter.isGroupEnd(0));
        assertFalse(adapter.isGroupStart(1));
        assertTrue(adapter.isGroupEnd(1));
        assertTrue(adapter.isGroupStart(3));
    }
}
