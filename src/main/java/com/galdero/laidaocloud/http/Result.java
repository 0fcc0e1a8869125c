/*
 * Generic envelope of each reply: BaseObserver calls onSuccess with data and msg when code is 200,
 * otherwise onFailure with msg and code.
 */
package com.galdero.laidaocloud.http;

/**
 * 接口统一返回体：code为200时data有效，否则msg为错误信息
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * There is no setter: Gson fills data from the reply's "data" key, so it is null when that key
     * is missing.
     */
    public T getData() {
        return data;
    }
}
