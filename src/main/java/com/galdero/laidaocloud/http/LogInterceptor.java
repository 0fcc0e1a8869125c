/*
 * Logs each request's method and URL with the start of the reply body at debug level, once the
 * call returns.
 */
package com.galdero.laidaocloud.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 打印请求地址与返回内容，不消耗返回体
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // peekBody copies up to 64 KiB without consuming the body, so the converter downstream
        // still reads all of it; only the logged copy is cut off.
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.peekBody(64 * 1024).string());
        return response;
    }
}
