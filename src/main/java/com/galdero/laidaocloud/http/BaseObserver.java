package com.galdero.laidaocloud.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 统一处理返回体：code为200回调onSuccess（附服务器的msg），其余与网络错误回调onFailure
 */
public abstract class BaseObserver<T> implements Observer<Result<T>> {
    /** MainPresenter names each request with a tag (its method name); it is not kept, onSuccess gets the server's msg. */
    public BaseObserver(String tag) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Result<T> result) {
        // Only 200 counts as success. Any other code passes the server's msg and code to
        // onFailure.
        if (result.getCode() == 200) {
            onSuccess(result.getData(), result.getMsg());
        } else {
            onFailure(result.getMsg(), result.getCode());
        }
    }

    @Override
    public void onError(Throwable e) {
        // -1 marks a thrown network or parse error rather than a reply, and its message may be
        // null.
        onFailure(e.getMessage(), -1);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T result, String msg);

    protected abstract void onFailure(String errorMsg, int code);
}
