/*
 * Contract through which a presenter reports loading, success with a typed result, or failure.
 */
package com.galdero.laidaocloud.mvp.view;

public interface MvpView<T> {

    void showLoading();

    void onSuccess(String info, T result);

    void onFailed(String info);

}
