package com.tencent.h5game.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing service that takes the H5 games' payments (can't be had): every order
 * gets a bill number and is answered unpaid (result -6). Only a test's own call of
 * setPaidForTest may make it answer paid.
 */
public class GameBilling {
    private static int bills;
    private static boolean paidForTest;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    static synchronized JSONObject pay(JSONObject order) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("billno", "B" + (++bills) + "_" + order.optString("appId"));
            answer.put("result", paidForTest ? 0 : -6);
            answer.put("msg", paidForTest ? "paid" : "unpaid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer;
    }
}
