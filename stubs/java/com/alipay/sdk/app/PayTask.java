// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android, a billing service): the served
// SDK pays through the Alipay app or its H5 cashier over the network, neither of which exists here, so
// payV2 answers unpaid (resultStatus "6002", network error) and charges nothing.
// Test hook: PayTask.answerPaidOnce() makes the next payV2 call (and only that one) answer paid
// (resultStatus "9000"); only a test calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidOnce;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers paid. */
    public static synchronized void answerPaidOnce() {
        paidOnce = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = paidOnce;
            paidOnce = false;
        }
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", paid ? "9000" : "6002");
        r.put("memo", paid ? "" : "网络连接出错");
        r.put("result", paid ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}" : "");
        return r;
    }
}
