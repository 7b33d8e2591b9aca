package com.pelrodex.home;

import android.app.Activity;

import com.pelrodex.home.vip.payment.PayCallback;
import com.pelrodex.home.vip.payment.PayHandler;
import com.pelrodex.home.vip.payment.PayManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the VIP purchase rests on: how a payment is routed by its channel.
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
}
