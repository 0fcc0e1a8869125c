package com.galdero.laidaocloud.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the token reply of oauth/token; only the OAuth "access_token" is read, and it is
 * null when the key is absent.
 */
public class LoginResult {

    /**
     * Gson binds the snake_case key only through this annotation; the field name alone would not
     * match it.
     */
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
