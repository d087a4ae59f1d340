// Stands in for the Alipay SDK's com.alipay.sdk.app.PayTask. Billing stand-in: no payment happens,
// and the answer is "6001" (the user cancelled) unless a test has called setAnswerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: true makes payV2 answer "9000" (paid).
     */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Answers with "resultStatus" ("9000" paid, "6001" cancelled), "memo" and "result".
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerPaid ? "9000" : "6001");
        result.put("memo", answerPaid ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
