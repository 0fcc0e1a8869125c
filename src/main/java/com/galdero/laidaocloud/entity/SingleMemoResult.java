package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the memo-of-a-day reply, whose memo sits under "result" (not "data"); it is null
 * when the key is missing.
 */
public class SingleMemoResult {

    @SerializedName("result")
    private Memo result;

    /**
     * Callers must null-check this before calling getContext().
     */
    public Memo getResult() {
        return result;
    }

    /**
     * The memo; its text is in "context".
     */
    public static class Memo {

        /**
         * The memo text is under "context", the same key the chat-history rows use.
         */
        @SerializedName("context")
        private String context;

        public String getContext() {
            return context;
        }
    }
}
