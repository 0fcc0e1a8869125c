/*
 * Gives one transformer for compose(): the request subscribes on the RxJava IO pool, while
 * results, errors and completion are delivered on the Android main thread.
 */
package com.galdero.laidaocloud.http;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 统一线程处理：IO线程请求，主线程回调
 */
public class AppSchedulers {
    public static <T> ObservableTransformer<T, T> compose() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
