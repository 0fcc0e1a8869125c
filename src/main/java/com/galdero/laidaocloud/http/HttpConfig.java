/*
 * Builds one shared OkHttp client and the Retrofit HttpAPI when the class first loads, and offers
 * a separate form POST helper. The static block runs top to bottom: the base URL reaches
 * EaseUserUtils first, then the Gson from buildGson is given to CustomConverterFactory for every
 * HttpAPI reply.
 */
package com.galdero.laidaocloud.http;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpConfig {
    /**
     * Taken from the laidaocloud.baseUrl system property when set. Retrofit's baseUrl rejects a
     * URL whose path does not end in '/'.
     */
    public static final String BASE_URL = System.getProperty("laidaocloud.baseUrl", "http://203.0.113.10:8888/");
    private static final int DEFAULT_TIME_OUT = 10;
    public static OkHttpClient client;
    public static HttpAPI httpAPI;

    static {
        EaseUserUtils.BASE_URL = BASE_URL;

        client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
                .addInterceptor(new HeadInterceptor())
                .build();

        httpAPI = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(CustomConverterFactory.create(buildGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpAPI.class);
    }

    public static void okHttpPOST(String url, Map<String, String> map, Callback callback) {
        // Builds a fresh client on every call, with only LogInterceptor and OkHttp's default
        // timeouts, so HeadInterceptor is not applied here.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor()).build();
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry:map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        // The path is joined as text: "api/x" gives BASE_URL + "api/x", and a leading slash would
        // produce "//".
        Request request = new Request.Builder().url(BASE_URL + url).post(builder.build()).build();
        // The callback runs on an OkHttp worker thread, not the caller's.
        okHttpClient.newCall(request).enqueue(callback);
    }

    private static Gson buildGson() {
        return new GsonBuilder()
                .serializeNulls()//序列化时保留null字段
                .registerTypeAdapter(Integer.class, new IntegerAdapter())
                .registerTypeAdapter(Double.class, new DoubleAdapter())
                .registerTypeAdapter(String.class, new StringAdapter())
                .registerTypeAdapter(Long.class, new LongAdapter())
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create();
    }
}
