package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an upload reply; path is the stored file's address, null when the key is absent.
 */
public class UploadFileResult {

    /**
     * The path is kept as returned; nothing here checks or completes it.
     */
    @SerializedName("path")
    private String path;

    public String getPath() {
        return path;
    }
}
