/*
 * Receives a failed request's integer code and message text.
 */
package com.renrilin.library.api;

/**
 * 请求失败回调
 */
public interface FailureListener {
    void failure(int code, String msg);
}
