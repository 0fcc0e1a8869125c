// Stand-in for the Hyphenate SDK's EMCallBack: the result callback of login, logout and a message
// send.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
