// Stand-in for the Alipay SDK's PayTask: billing stand-in that never pays; payV2 always answers
// resultStatus "6001" (user cancelled) with a memo, so no order is ever marked paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** 结果键：resultStatus、result（空串，非 null）、memo */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Unlike the SDK, never starts payment.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Payment cancelled: Alipay is not available in this build");
        return result;
    }
}
