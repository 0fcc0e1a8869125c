package com.galdero.laidaocloud.entity;

import java.util.Map;

/**
 * Wrapper of the map returned by Alipay's PayTask.payV2; it keeps only the "result" entry and is
 * never read or written by Gson.
 */
public class AliPayResult {

    private String result;

    /**
     * A null map or a missing "result" entry gives "", so the value can be logged as is.
     */
    public AliPayResult(Map<String, String> rawResult) {
        // Only the "result" entry is kept; other entries of the map are dropped.
        String value = rawResult == null ? null : rawResult.get("result");
        result = value == null ? "" : value;
    }

    /**
     * Never returns null.
     */
    public String getResult() {
        return result;
    }
}
