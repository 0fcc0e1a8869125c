/*
 * Sets Accept: application/json on every outgoing request; header() replaces any Accept value
 * already set instead of adding a second one.
 */
package com.galdero.laidaocloud.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 统一请求头
 */
public class HeadInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
