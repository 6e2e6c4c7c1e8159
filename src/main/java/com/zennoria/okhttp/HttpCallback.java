/*
 * Request callback in which subclasses must handle success data and errors, while onStart defaults
 * to doing nothing.
 */
package com.zennoria.okhttp;

public abstract class HttpCallback {

    /**
     * 请求网络开始前
     *
     */
    public void onStart() {
    }

    /**
     * 请求成功
     *
     */
    public abstract void onSuccess(String data);

    /**
     * 请求失败
     */
    public abstract void onError(Exception e);
}
