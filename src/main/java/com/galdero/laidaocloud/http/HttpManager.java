/*
 * Returns the caller's method name: stack frame 1 is whichever method called recordMethodName.
 */
package com.galdero.laidaocloud.http;

public class HttpManager {
    /* 返回调用者的方法名，作为请求标记 */
    public static String recordMethodName() {
        return new Throwable().getStackTrace()[1].getMethodName();
    }
}
