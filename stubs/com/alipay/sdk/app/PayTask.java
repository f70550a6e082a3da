/*
 * Stand-in for the Alipay SDK's PayTask (the SDK is not served by any registry here). It never
 * pays: every payment answers as one the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String USER_CANCEL = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once without opening Alipay, unlike the real SDK.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", USER_CANCEL);
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
